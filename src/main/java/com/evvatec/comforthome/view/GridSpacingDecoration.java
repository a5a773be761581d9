/*
 * Gives grid items offsets so columns stay equal in width and gaps equal spacing; the column is
 * position modulo spanCount, and includeEdge decides whether the outer borders and the first row's
 * top also get spacing.
 */
package com.evvatec.comforthome.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表网格修饰类
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount; //列数
    private int spacing; //间隔
    private boolean includeEdge; //是否计算边缘距离

    /**
     * 构造器
     *
     * @param spanCount   列数
     * @param spacing     间隔
     * @param includeEdge 是否计算边缘距离
     */
    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //获取item position
        int column = position % spanCount; //item所在列

        if (includeEdge) {
            // With spanCount 3 and spacing 30, left/right come out as 30/10, 20/20 and 10/30, so
            // each column uses 40 and each inner gap is 10+20=30.
            outRect.left = spacing - column * spacing / spanCount; //左边等于总边距减去当前列的边距
            outRect.right = (column + 1) * spacing / spanCount; //右边等于下一列的边距
            if (position < spanCount) { //如果是头部，则top要加间隔
                outRect.top = spacing;
            }
            outRect.bottom = spacing; //底部等于间隔
        } else {
            // The same numbers give 0/20, 10/10 and 20/0: no outer margin, and inner gaps are
            // still 30.
            outRect.left = column * spacing / spanCount; //左边等于当前列的边距
            outRect.right = spacing - (column + 1) * spacing / spanCount; //右边等于总边距减去下一列的边距
            if (position >= spanCount) { //如果不是首行，则top要加间隔
                outRect.top = spacing;
            }
        }
    }

}
