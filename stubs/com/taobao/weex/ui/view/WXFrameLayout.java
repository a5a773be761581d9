// Stand-in for Weex's com.taobao.weex.ui.view.WXFrameLayout: the host view of a <div>.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.WXDiv;

public class WXFrameLayout extends FrameLayout {
    public WXFrameLayout(Context context) {
        super(context);
    }

    /**
     * Keeps nothing here; Weex's layout holds a reference to the div.
     */
    public void holdComponent(WXDiv component) {
    }
}
