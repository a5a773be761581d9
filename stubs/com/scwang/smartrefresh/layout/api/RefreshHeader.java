// Stand-in for SmartRefreshLayout 1.x: api.RefreshHeader, the header view shown while pulling.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
