// Stand-in for Weex's com.taobao.weex.ui.IFComponentHolder: creates a component and finds its
// @WXComponentProp setters.
package com.taobao.weex.ui;

import java.lang.reflect.Method;

public interface IFComponentHolder extends ComponentCreator {
    Method getPropertyInvoker(String name);
}
