/*
 * Sets up process-wide services when the app starts. attachBaseContext installs multidex. onCreate
 * then sets the cache root, the Weex custom options and engine, the Weex modules and components,
 * the LitePal database, the SDK started by initMideaSdk, and Twitter. The class also keeps static
 * handles that other code reads: the application context, the latest activity through
 * getCurrentContext, and an index activity set from outside. AppConfig reads through
 * getCurrentContext, so its metadata getters depend on onCreate having set appContext.
 */
package com.evvatec.comforthome.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.j.WeexImageLoader;
import com.evvatec.comforthome.util.CacheDirUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.ViewManager;
import com.evvatec.comforthome.weex.activity.IndexActivity;
import com.evvatec.comforthome.weex.compontent.RichText;
import com.evvatec.comforthome.weex.module.BridgeModule;
import com.evvatec.comforthome.weex.module.MJNavigatorModule;
import com.evvatec.comforthome.weex.module.PickerModule;
import com.bribetec.weex.componentView.MSmartArcSlider;
import com.bribetec.weex.componentView.MSmartWXCombineChart;
import com.bribetec.weex.componentView.MSmartWXPieChart;
import com.bribetec.weex.componentView.MSmartWXSeekBar;
import com.branoro.iot.sdk.MideaSDK;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import java.lang.ref.WeakReference;

import org.litepal.LitePal;

/**
 * @des app类
 */

public class Application extends MultiDexApplication {

    /**
     * Set at the start of onCreate; getAppContext returns null before that.
     */
    private static Context appContext;
    /**
     * Written through setIndexActivity; nothing in this class clears it.
     */
    public static IndexActivity indexActivity;

    /**
     * Registers the arc slider class, built through its own creator, under the given tag name. A
     * WXException propagates to the catch in onCreate.
     */
    private static void registerArcSlider(String componentName) throws WXException {
        WXSDKEngine.registerComponent(new SimpleComponentHolder(MSmartArcSlider.class,
                new MSmartArcSlider.ArcSliderCreator()), false, componentName);
    }

    /**
     * Volatile so that the double-checked update in getCurrentContext is visible to other threads;
     * weak so that a finished activity can still be collected.
     */
    private static volatile WeakReference<Context> activityRef;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the latest tracked activity, or the application context if none; the cached
     * reference is rebuilt whenever it no longer points at the latest tracked activity.
     */
    public static Context getCurrentContext() {
        // Example: after activity B is opened over A, the cached reference still points at A. The
        // check fails, and the locked block rebuilds the reference for B.
        if (activityRef == null || activityRef.get() != ViewManager.getInstance().currentActivity()) {
            synchronized (Application.class) {
                // Checked again inside the lock, so two threads that both pass the outer test
                // build the reference only once.
                if (activityRef == null || activityRef.get() != ViewManager.getInstance().currentActivity()) {
                    //如果存在，重新赋值

                    BaseActivity currentActivity = ViewManager.getInstance().currentActivity();
                    if (currentActivity != null)
                        activityRef = new WeakReference<Context>(currentActivity);

                    else {
                        // With no tracked activity the application context is cached instead. The
                        // next call replaces it once an activity appears.
                        activityRef = new WeakReference<Context>(appContext);
                    }

                }
            }
        }

        return activityRef.get();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Production and test builds keep their files under different root folders.
        CacheDirUtil.setRootDir(AppConfig.isProdEnv() ?  "ComfortHomeFile/" : "comforthome/");

        String customEvn = AppConfig.isProdEnv() ? "prod" : "sit";

        // These options are passed to Weex pages: the environment name, the status bar height as a
        // string, and the locale code.
        WXSDKEngine.addCustomOptions("appEnv", customEvn);
        WXSDKEngine.addCustomOptions("statusBarHeight", QMUIDisplayHelper.getStatusBarHeight(this) + "");
        WXSDKEngine.addCustomOptions("language", LocaleUtils.getLocaleCode(appContext));

        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new WeexImageLoader())
                .setHttpAdapter(new DefaultWXHttpAdapter())
                .build();
        // The engine is set up with the image loader and the default HTTP adapter before the
        // modules and components are added.
        WXSDKEngine.initialize(this, config);


        // A WXException from any registration skips the rest of this block, so the later
        // components stay unregistered, but startup continues.
        try {
            WXSDKEngine.registerModule("bridgeModule", BridgeModule.class);
            WXSDKEngine.registerModule("picker", PickerModule.class);
            WXSDKEngine.registerModule("navigator", MJNavigatorModule.class);
            WXSDKEngine.registerComponent("richText", RichText.class, false);
            WXSDKEngine.registerComponent("midea-piechart-view", MSmartWXPieChart.class);
            WXSDKEngine.registerComponent("midea-combinechart-view", MSmartWXCombineChart.class);

            // the arc slider is registered under both spellings
            registerArcSlider("mdiea-arc-slider");
            registerArcSlider("midea-arc-slider");
            WXSDKEngine.registerComponent("midea-seek-bar", MSmartWXSeekBar.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // Database setup comes before the SDK start, which uses values from AppConfig.
        LitePal.initialize(this);

        initMideaSdk();
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.logger(new DefaultLogger(Log.DEBUG));
        // Key and secret come from manifest metadata, read through the context passed in rather
        // than getCurrentContext.
        builder.twitterAuthConfig(new TwitterAuthConfig(AppConfig.getTwitterKey(this), AppConfig.getTwitterSecret(this)));
        builder.debug(true);
        Twitter.initialize(builder.build());
    }

    public void initMideaSdk() {
        // Passes the app id, API key and server address from AppConfig, plus a fixed "39"
        // argument. getAppId and getApiKey resolve through getCurrentContext, which falls back to
        // appContext here because no activity exists yet.
        MideaSDK.getInstance().initOverseasSDKWithAPPID(appContext, AppConfig
                .getAppId(), AppConfig.getApiKey(), AppConfig.getMappUrl(), "39");
    }

    public static void setIndexActivity(IndexActivity activity) {
        indexActivity = activity;
    }
}
