// Stand-in for Weex's com.taobao.weex.adapter.IWXHttpAdapter (the app only hands one to InitConfig).
package com.taobao.weex.adapter;

public interface IWXHttpAdapter {
}
