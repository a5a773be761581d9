// Stand-in for SmartRefreshLayout 1.x: api.RefreshLayout (obfuscated as a.i), the layout handed to refresh listeners.
package com.scwang.smartrefresh.layout.a;

public interface i {
    /** finishRefresh() */
    i b();
}
