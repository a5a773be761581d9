// Stand-in for Weex's com.taobao.weex.ui.component.WXComponent: creates its host view and applies
// props the way the engine does (setProperty first, else the holder's @WXComponentProp setter with
// the value converted to the setter's parameter type).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * createView asks initComponentHostView once, and the default gives no host view. The default
 * setProperty claims only a null key, so other props go to the holder's setter. A prop with no
 * setter is skipped, and a failing setter only prints its stack trace. Non-string values become
 * strings through String.valueOf, and other types go through a JSON round trip.
 */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData basicComponentData;
    private IFComponentHolder holder;
    private T host;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.basicComponentData = basicComponentData;
    }

    public String getInstanceId() {
        return instance.getInstanceId();
    }

    public String getRef() {
        return basicComponentData == null ? null : basicComponentData.getRef();
    }

    public Context getContext() {
        return instance.getContext();
    }

    public void bindHolder(IFComponentHolder holder) {
        this.holder = holder;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public final void createView() {
        if (host == null) {
            host = initComponentHostView(getContext());
        }
    }

    public T getHostView() {
        return host;
    }

    protected boolean setProperty(String key, Object param) {
        return key == null;
    }

    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            if (setProperty(entry.getKey(), entry.getValue()) || holder == null) {
                continue;
            }
            Method invoker = holder.getPropertyInvoker(entry.getKey());
            if (invoker == null) {
                continue;
            }
            try {
                invoker.invoke(this, parseArgument(invoker.getParameterTypes()[0], entry.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static Object parseArgument(Class<?> type, Object value) {
        if (type == String.class) {
            return value == null || value instanceof String ? value : String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return WXUtils.getInt(value);
        } else if (type == long.class || type == Long.class) {
            return (long) WXUtils.getDouble(value);
        } else if (type == float.class || type == Float.class) {
            return (float) WXUtils.getDouble(value);
        } else if (type == double.class || type == Double.class) {
            return WXUtils.getDouble(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return WXUtils.getBoolean(value, false);
        } else if (value instanceof String || type.isInstance(value)) {
            return value;
        }
        return JSON.parseObject(JSON.toJSONString(value), type);
    }
}
