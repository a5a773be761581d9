/*
 * Wraps an Android SeekBar as a Weex component. The props set its range and position, and the
 * listener attached in initComponentHostView fires user drags back to the page through
 * WXSDKManager. Each event also carries a DOM change that sets the component's progress attribute
 * to the same value, so the page's attribute follows the bar.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.SeekBar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex component "midea-seek-bar". Nothing but its registration names it, so its props and events
 * follow the arc slider's: "max" and "progress" set the bar, and a drag by the user fires
 * "onProgress" while moving and "endProgress" on release, with {progress, timeStamp}.
 */
public class MSmartWXSeekBar extends WXComponent<SeekBar> {

    public MSmartWXSeekBar(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "max")
    public void setMax(int max) {
        getHostView().setMax(max);
    }

    @WXComponentProp(name = "progress")
    public void setProgress(int progress) {
        getHostView().setProgress(progress);
    }

    /**
     * progress is sent as a string, both in the event data and in the attrs change. timeStamp is
     * epoch milliseconds as a long.
     */
    private void notifyToWeex(String eventName, int progress) {
        Map<String, Object> data = new HashMap<>(2);
        data.put("progress", String.valueOf(progress));
        data.put("timeStamp", System.currentTimeMillis());

        Map<String, Object> domChanges = new HashMap<>();
        Map<String, Object> attrsChanges = new HashMap<>();
        attrsChanges.put("progress", String.valueOf(progress));
        domChanges.put("attrs", attrsChanges);

        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), eventName, data, domChanges);
    }

    @Override
    protected SeekBar initComponentHostView(@NonNull Context context) {
        SeekBar seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check filters out changes made by setProgress, so a value the page
                // pushes does not come back as onProgress.
                if (fromUser) {
                    notifyToWeex("onProgress", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Fires on every release, even when the thumb never moved, and reports the bar's
                // value at that moment.
                notifyToWeex("endProgress", bar.getProgress());
            }
        });
        return seekBar;
    }
}
