// Stand-in for PinnedSectionItemDecoration (com.oushangfeng): callback.OnHeaderClickAdapter (obfuscated as
// b.a), a listener with empty defaults for clicks on a pinned header.
package com.oushangfeng.pinnedsectionitemdecoration.b;

import android.view.View;

public class a_2 {
    /** onHeaderClick(View view, int id, int position) */
    public void b(View view, int id, int position) {
    }
}
