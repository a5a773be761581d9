/*
 * Weex image adapter that resolves an image URL against the current plugin directory before
 * handing it to ImageLoaderUtils. setImage reads the plugin path saved in LoginPrefs under
 * "current_plugin_path", then posts the work to the UI thread. There, each of several relative
 * prefixes is rewritten to pluginPath plus the remaining path. Any other URL is passed to the
 * loader unchanged.
 */
package com.evvatec.comforthome.j;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.util.ImageLoaderUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageLoader implements IWXImgLoaderAdapter {
    public WeexImageLoader() {
        //获取插件路径
        String pluginPath = Environment.getExternalStorageDirectory() + "/ComfortHomeFile/plugin/";
    }

    @Override
    public void setImage(final String url, final ImageView imageView, WXImageQuality
            quality, WXImageStrategy strategy) {
        // Only null is rejected here; an empty string still goes to the UI thread, where it clears
        // the image.
        if (url == null)
            return;

        // The path is read on the calling thread, so the posted task uses the value stored at call
        // time. An empty default makes every rewritten URL just the stripped relative path.
        String pluginPath = (String) LoginPrefs.getLoginPref("current_plugin_path", "");

        // View work has to run on the UI thread; the delay of 0 queues it without waiting.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views without layout params are skipped entirely, so nothing is loaded or
                // cleared for them.
                if (imageView != null && imageView.getLayoutParams() != null) {

                    // An empty URL clears any earlier bitmap instead of leaving a stale image in a
                    // reused view.
                    if (TextUtils.isEmpty(url)) {
                        imageView.setImageBitmap(null);
                        return;
                    }
                    String absoluteUrl = pluginPath+url;
                    //相对路径按当前插件目录解析
                    if (url.startsWith("/img")) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(pluginPath + url);
                        ImageLoaderUtils.loadImage(Application.getAppContext(), stringBuffer.toString(), imageView);
                        return;
                    }
                    // String.replace drops every occurrence of the marker, not only the leading
                    // one. For example, "/./img/a.png" with pluginPath "/p" becomes
                    // "/p/img/a.png".
                    if (url.startsWith("/./img")) {
                        String replace = url.replace("/.", "");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(pluginPath + replace);
                        ImageLoaderUtils.loadImage(Application.getAppContext(), stringBuffer.toString(), imageView);
                        return;
                    }
                    if (url.startsWith("/./assets")) {
                        String replace = url.replace("/.", "");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(pluginPath + replace);
                        ImageLoaderUtils.loadImage(Application.getAppContext(), stringBuffer.toString(), imageView);
                        return;
                    }
                    // The "/..", "/..." and "/...." forms each strip their own marker and resolve
                    // into the same plugin directory, so "/../img/a.png" also becomes pluginPath +
                    // "/img/a.png".
                    if (url.startsWith("/../img")) {
                        String replace = url.replace("/..", "");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(pluginPath + replace);
                        ImageLoaderUtils.loadImage(Application.getAppContext(), stringBuffer.toString(), imageView);
                        return;
                    }
                    if (url.startsWith("/.../img")) {
                        String replace = url.replace("/...", "");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(pluginPath + replace);
                        ImageLoaderUtils.loadImage(Application.getAppContext(), stringBuffer.toString(), imageView);
                        return;
                    }
                    if (url.startsWith("/..../img")) {
                        String replace = url.replace("/....", "");
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(pluginPath + replace);
                        ImageLoaderUtils.loadImage(Application.getAppContext(), stringBuffer.toString(), imageView);
                        return;
                    }

                    // URLs matching none of the prefixes, such as full network or file URLs, are
                    // loaded exactly as given.
                    ImageLoaderUtils.loadImage(Application.getAppContext(), url, imageView);
                }
            }
        }, 0);
    }
}
