// Stand-in for SmartRefreshLayout 1.x: listener.OnRefreshListener (obfuscated as c.d).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.i;

public interface d_2 {
    /** onRefresh(RefreshLayout) */
    void a(i refreshLayout);
}
