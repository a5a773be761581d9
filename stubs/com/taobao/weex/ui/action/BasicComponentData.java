// Stand-in for Weex's com.taobao.weex.ui.action.BasicComponentData.
package com.taobao.weex.ui.action;

/**
 * Keeps only the ref, unlike Weex, which also keeps type and parent.
 */
public class BasicComponentData {
    private final String ref;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
