/*
 * A RecyclerView layout manager that places items in rows that wrap within the padded width. Each
 * layout pass scraps the attached views and lays out every item from position 0, so all items are
 * bound and measured at once. Auto-measure lets RecyclerView take its size from that result.
 */
package com.evvatec.comforthome.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right and starts a new row when the next item does not fit (no scrolling:
 * the list is short and grows the view's height).
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Wraps only when the item overflows and the row already holds something, so an item
            // wider than the space still gets a row to itself. Example: with right edge 300, left
            // 220 and width 100, the item moves to a new row and top grows by the tallest height
            // in the row just closed.
            if (left + width > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, left, top, left + width, top + height);
            left += width;
            // Tracks the tallest item in the current row, which becomes the step down at the next
            // wrap.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
