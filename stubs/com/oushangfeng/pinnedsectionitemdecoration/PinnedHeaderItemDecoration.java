// Stand-in for PinnedSectionItemDecoration (com.oushangfeng): PinnedHeaderItemDecoration and its Builder.
// Draws the section header of the first visible row pinned at the top of the list and hands clicks inside
// it to the header click listener.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickAdapter;

/**
 * On each draw it walks back from the first visible row to the nearest row of the pinned view
 * type, binds one lazily made holder to it and draws it at the top padding. An ACTION_UP within
 * the header's height goes to the listener: to the first click-id child under the touch, else to
 * the header with View.NO_ID.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int pinnedHeaderType;
    private final boolean enableDivider;
    private final int[] clickIds;
    private final OnHeaderClickAdapter headerClickListener;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(Builder builder) {
        this.pinnedHeaderType = builder.pinnedHeaderType;
        // enableDivider is kept but never read, so no dividers are drawn; the library draws item
        // dividers with it.
        this.enableDivider = builder.enableDivider;
        this.clickIds = builder.clickIds;
        this.headerClickListener = builder.headerClickListener;
    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        pinnedPosition = RecyclerView.NO_POSITION;
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        for (int position = first; position >= 0; position--) {
            if (adapter.getItemViewType(position) == pinnedHeaderType) {
                pinnedPosition = position;
                break;
            }
        }
        if (pinnedPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (pinnedHolder == null) {
            pinnedHolder = adapter.createViewHolder(parent, pinnedHeaderType);
            parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return handleHeaderTouch(e);
                }
            });
        }
        adapter.bindViewHolder(pinnedHolder, pinnedPosition);
        View header = pinnedHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop());
        header.draw(c);
        c.restore();
    }

    private boolean handleHeaderTouch(MotionEvent e) {
        if (pinnedHolder == null || pinnedPosition == RecyclerView.NO_POSITION
                || e.getActionMasked() != MotionEvent.ACTION_UP || headerClickListener == null) {
            return false;
        }
        View header = pinnedHolder.itemView;
        if (e.getY() > header.getHeight()) {
            return false;
        }
        if (clickIds != null) {
            for (int id : clickIds) {
                View child = header.findViewById(id);
                if (child != null && e.getX() >= child.getLeft() && e.getX() <= child.getRight()
                        && e.getY() >= child.getTop() && e.getY() <= child.getBottom()) {
                    headerClickListener.onHeaderClick(child, id, pinnedPosition);
                    return true;
                }
            }
        }
        headerClickListener.onHeaderClick(header, View.NO_ID, pinnedPosition);
        return true;
    }

    public static class Builder {
        private final int pinnedHeaderType;
        private boolean enableDivider;
        private int[] clickIds;
        private OnHeaderClickAdapter headerClickListener;

        public Builder(int pinnedHeaderType) {
            this.pinnedHeaderType = pinnedHeaderType;
        }

        public Builder enableDivider(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        public Builder setHeaderClickListener(OnHeaderClickAdapter listener) {
            this.headerClickListener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
