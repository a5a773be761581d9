// Stand-in for Weex's com.taobao.weex.common.WXImageStrategy (a type only, here).
package com.taobao.weex.common;

public class WXImageStrategy {
}
