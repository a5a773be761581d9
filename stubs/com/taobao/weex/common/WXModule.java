// Stand-in for Weex's com.taobao.weex.common.WXModule: the base of the app's modules; WXModuleManager
// creates one per page instance and sets mWXSDKInstance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
