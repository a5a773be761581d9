// Stand-in for Weex's com.taobao.weex.adapter.DefaultWXHttpAdapter.
package com.taobao.weex.adapter;

public class DefaultWXHttpAdapter implements IWXHttpAdapter {
}
