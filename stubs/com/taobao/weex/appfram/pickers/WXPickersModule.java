// Stand-in for Weex's com.taobao.weex.appfram.pickers.WXPickersModule, the built-in picker whose
// methods the app's PickerModule overrides.
package com.taobao.weex.appfram.pickers;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXPickersModule extends WXModule {

    /**
     * Empty; Weex shows a picker.
     */
    public void pick(Map<String, Object> options, JSCallback callback) {
    }

    public void pickDate(Map<String, Object> options, JSCallback callback) {
    }

    public void pickTime(Map<String, Object> options, JSCallback callback) {
    }
}
