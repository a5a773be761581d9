// Stand-in for PinnedSectionItemDecoration (com.oushangfeng): PinnedHeaderItemDecoration (obfuscated as a)
// and its Builder (a.b). Draws the section header of the first visible row pinned at the top of the list
// and hands clicks inside it to the header click listener. Obfuscated members keep the callers' names.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class a_2 extends RecyclerView.ItemDecoration {
    private final int pinnedHeaderType;
    private final boolean enableDivider;
    private final int[] clickIds;
    private final com.oushangfeng.pinnedsectionitemdecoration.b.a_2 headerClickListener;
    private RecyclerView.ViewHolder pinnedHolder;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    private a_2(b_2 builder) {
        this.pinnedHeaderType = builder.pinnedHeaderType;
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
                    headerClickListener.b(child, id, pinnedPosition);
                    return true;
                }
            }
        }
        headerClickListener.b(header, View.NO_ID, pinnedPosition);
        return true;
    }

    /** PinnedHeaderItemDecoration.Builder */
    public static class b_2 {
        private final int pinnedHeaderType;
        private boolean enableDivider;
        private int[] clickIds;
        private com.oushangfeng.pinnedsectionitemdecoration.b.a_2 headerClickListener;

        public b_2(int pinnedHeaderType) {
            this.pinnedHeaderType = pinnedHeaderType;
        }

        /** enableDivider */
        public b_2 a(boolean enableDivider) {
            this.enableDivider = enableDivider;
            return this;
        }

        /** setClickIds */
        public b_2 a(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        /** setHeaderClickListener */
        public b_2 a(com.oushangfeng.pinnedsectionitemdecoration.b.a_2 listener) {
            this.headerClickListener = listener;
            return this;
        }

        /** create */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
