// Stand-in for PinnedSectionItemDecoration (com.oushangfeng): callback.OnHeaderClickAdapter, a listener
// with empty defaults for clicks on a pinned header.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public class OnHeaderClickAdapter {
    public void onHeaderClick(View view, int id, int position) {
    }
}
