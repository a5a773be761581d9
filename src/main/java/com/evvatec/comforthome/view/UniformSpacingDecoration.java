/*
 * Puts the same space on all four sides of every item whatever its position, so neighbouring items
 * end up 2*space apart while outer edges get space once.
 */
package com.evvatec.comforthome.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 统一间隔修饰类
 */

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public UniformSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }

}
