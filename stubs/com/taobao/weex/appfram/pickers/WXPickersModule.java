// Stand-in for Weex's com.taobao.weex.appfram.pickers.WXPickersModule, the built-in picker that the
// app's PickerModule overrides; the stand-in has no dialog and answers "cancel".
package com.taobao.weex.appfram.pickers;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXPickersModule extends WXModule {

    @JSMethod
    public void pick(Map<String, Object> options, JSCallback callback) {
        cancel(callback);
    }

    @JSMethod
    public void pickDate(Map<String, Object> options, JSCallback callback) {
        cancel(callback);
    }

    @JSMethod
    public void pickTime(Map<String, Object> options, JSCallback callback) {
        cancel(callback);
    }

    private void cancel(JSCallback callback) {
        Map<String, Object> result = new HashMap<>(1);
        result.put("result", "cancel");
        callback.invoke(result);
    }
}
