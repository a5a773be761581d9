/*
 * Row tap and long-press callback that receives the item and its data index; onItemLongClick
 * returns whether the press is consumed.
 */
package com.evvatec.comforthome.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * @describe recycler view item click listener
 */

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T item, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
}
