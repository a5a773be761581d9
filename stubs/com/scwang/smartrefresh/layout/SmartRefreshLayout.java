// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a FrameLayout
// around the content. Pulling down from the top of the content (or autoRefresh()) starts a refresh and calls
// the listener; finishRefresh ends it. Obfuscated members keep the names the callers use.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.c.d_2;

public class SmartRefreshLayout extends FrameLayout implements i {
    private d_2 refreshListener;
    private boolean refreshing;
    private float downY = -1;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setRefreshHeader */
    public SmartRefreshLayout a(RefreshHeader header) {
        return this;
    }

    /** setEnableLoadMore */
    public SmartRefreshLayout c(boolean enabled) {
        return this;
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout a(d_2 listener) {
        this.refreshListener = listener;
        return this;
    }

    /** finishRefresh */
    @Override
    public SmartRefreshLayout b() {
        refreshing = false;
        return this;
    }

    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.a(this);
        }
        return true;
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = contentAtTop() ? ev.getY() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0) {
            return ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = ev.getY() - downY;
            downY = -1;
            if (pulled > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                autoRefresh();
            }
            return true;
        }
        return downY >= 0 || super.onTouchEvent(ev);
    }
}
