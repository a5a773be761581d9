// Stand-in for Weex's com.taobao.weex.ui.SimpleComponentHolder: builds the component (through the
// given creator or the 3-argument constructor) and maps @WXComponentProp names to public setters.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The setter map is built once, on the first lookup, from one-parameter methods only, and unknown
 * names give null. Each created component gets this holder bound, which its property updates rely
 * on.
 */
public class SimpleComponentHolder implements IFComponentHolder {
    private final Class<? extends WXComponent> clz;
    private final ComponentCreator creator;
    private Map<String, Method> propertyInvokers;

    public SimpleComponentHolder(Class<? extends WXComponent> clz) {
        this(clz, null);
    }

    public SimpleComponentHolder(Class<? extends WXComponent> clz, ComponentCreator creator) {
        this.clz = clz;
        this.creator = creator;
    }

    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData data)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        WXComponent component;
        if (creator != null) {
            component = creator.createInstance(instance, parent, data);
        } else {
            try {
                component = clz.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                        .newInstance(instance, parent, data);
            } catch (NoSuchMethodException e) {
                throw new InstantiationException(clz.getName() + " has no (WXSDKInstance, WXVContainer, BasicComponentData) constructor");
            }
        }
        component.bindHolder(this);
        return component;
    }

    @Override
    public synchronized Method getPropertyInvoker(String name) {
        if (propertyInvokers == null) {
            propertyInvokers = new HashMap<>();
            for (Method method : clz.getMethods()) {
                WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
                if (prop != null && method.getParameterTypes().length == 1) {
                    propertyInvokers.put(prop.name(), method);
                }
            }
        }
        return propertyInvokers.get(name);
    }
}
