// Stand-in for Weex's com.taobao.weex.bridge.WXModuleManager. Not the real class's API: the entry a
// JS call takes, for the launcher and tests. It finds the registered module, keeps one instance of
// it per page (with mWXSDKInstance set), finds the @JSMethod by alias or name, converts the
// arguments as the engine does, then runs the method: posted to the main thread for uiThread=true,
// on the calling ("JS") thread for uiThread=false.
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * A uiThread call returns null at once, and a failure inside it is thrown on the main thread
 * wrapped in RuntimeException. A JS-thread call returns the method's result and rethrows the
 * method's own Exception. Missing arguments count as null, which becomes false or zero for
 * primitives, and a non-callback value passed for a JSCallback parameter becomes null.
 */
public class WXModuleManager {

    public static Object callModuleMethod(WXSDKInstance instance, String moduleName, String methodName, Object... args)
            throws Exception {
        Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + moduleName);
        }
        WXModule module = instance.getModule(moduleName);
        if (module == null) {
            module = moduleClass.newInstance();
            module.mWXSDKInstance = instance;
            instance.putModule(moduleName, module);
        }
        final Method method = findMethod(moduleClass, methodName);
        if (method == null) {
            throw new IllegalArgumentException("no @JSMethod " + methodName + " in module " + moduleName);
        }
        Class<?>[] types = method.getParameterTypes();
        final Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            params[i] = convert(types[i], args != null && i < args.length ? args[i] : null);
        }
        final WXModule target = module;
        if (method.getAnnotation(JSMethod.class).uiThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, params);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            return null;
        }
        try {
            return method.invoke(target, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    private static Method findMethod(Class<?> moduleClass, String name) {
        for (Method method : moduleClass.getMethods()) {
            JSMethod annotation = method.getAnnotation(JSMethod.class);
            if (annotation == null) {
                continue;
            }
            String jsName = "_".equals(annotation.alias()) ? method.getName() : annotation.alias();
            if (jsName.equals(name)) {
                return method;
            }
        }
        return null;
    }

    /** The engine's conversion of one JS argument to the Java parameter type. */
    static Object convert(Class<?> type, Object value) {
        if (type == JSCallback.class) {
            return value instanceof JSCallback ? value : null;
        }
        if (value == null) {
            return type.isPrimitive() ? (type == boolean.class ? (Object) false : WXUtils.parsePrimitive(type, 0)) : null;
        }
        if (type == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
            return type == boolean.class || type == Boolean.class ? WXUtils.getBoolean(value, false)
                    : WXUtils.parsePrimitive(type, WXUtils.getDouble(value));
        }
        if (Map.class.isAssignableFrom(type)) {
            return value instanceof String ? JSON.parseObject((String) value)
                    : JSON.parseObject(JSON.toJSONString(value));
        }
        return JSON.parseObject(value instanceof String ? (String) value : JSON.toJSONString(value), type);
    }
}
