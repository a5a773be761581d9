// Stand-in for Weex's com.taobao.weex.common.WXException.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
