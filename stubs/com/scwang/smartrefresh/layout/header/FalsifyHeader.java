// Stand-in for SmartRefreshLayout 1.x: header.FalsifyHeader, an empty header that takes no room.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class FalsifyHeader extends View implements RefreshHeader {
    public FalsifyHeader(Context context) {
        super(context);
    }
}
