// Stand-in for Weex's com.taobao.weex.WXSDKEngine (Weex is not served; no JS engine here):
// a registry of modules and components that WXModuleManager and WXSDKInstance use.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.SimpleComponentHolder;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps static maps from name to module class and from name to component holder. Registering a
 * name again replaces its entry, and unknown names give null. initialize only stores the config;
 * unlike Weex, it starts no JS framework.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static final Map<String, IFComponentHolder> components = new HashMap<>();
    private static InitConfig initConfig;

    /** The options go to the pages' JS (weex.config.env); no JS runs here. */
    public static void addCustomOptions(String key, String value) {
    }

    public static void initialize(Application app, InitConfig config) {
        initConfig = config;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        return registerComponent(new SimpleComponentHolder(clazz), appendTree, type);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        return registerComponent(type, clazz, false);
    }

    public static boolean registerComponent(IFComponentHolder holder, boolean appendTree, String... names) throws WXException {
        if (holder == null || names == null || names.length == 0) {
            throw new WXException("component holder or name is null");
        }
        for (String name : names) {
            components.put(name, holder);
        }
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }

    public static IFComponentHolder getComponentHolder(String type) {
        return components.get(type);
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }
}
