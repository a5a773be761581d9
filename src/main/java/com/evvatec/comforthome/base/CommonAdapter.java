/*
 * Base RecyclerView adapter. A subclass supplies one layout id and a convert method. The adapter
 * inflates that layout into a CommonViewHolder for each row and passes each row its item. Clicks
 * and long clicks on a row's root go to a single OnItemClickListener. hasHeader shifts click
 * positions down by one, while getItemCount and onBindViewHolder use the list positions unchanged.
 */
package com.evvatec.comforthome.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @describe 所有recyclerview adapter的基类
 */

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context context;
    protected int layoutId;
    /**
     * Kept as passed in, not copied; changes show only after the caller notifies the adapter.
     */
    protected List<T> data;
    private OnItemClickListener listener;
    /**
     * Set false by the constructor. A subclass sets it when its first adapter position is not a
     * data item.
     */
    protected boolean hasHeader;

    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
        this.hasHeader = false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layoutId; viewType only decides whether clicks are
        // wired up.
        CommonViewHolder holder = CommonViewHolder.create(context, null, parent, layoutId, -1);
        bindClickListeners(parent, holder, viewType);
        return holder;
    }

    protected int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    protected void bindClickListeners(final ViewGroup parent, final CommonViewHolder holder, final int viewType) {
        if (!isItemClickable(viewType))
            return;
        //整个item的绑定事件
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int position = getPosition(holder);
                    if (hasHeader) {
                        // Example: with a header, adapter position 3 maps to data index 2.
                        --position;
                    }
                    // Positions outside the data are logged and ignored. This covers the header
                    // row and NO_POSITION (-1), which getAdapterPosition returns for a row being
                    // removed.
                    if (position >= 0 && position <= getItemCount() - 1) {
                        listener.onItemClick(parent, v, data.get(position), position);
                    } else {
                        Log.e("CommonAdapter", "item position not exists");
                    }

                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    int position = getPosition(holder);
                    if (hasHeader) {
                        --position;
                    }
                    if (position >= 0 && position <= getItemCount() - 1) {
                        return listener.onItemLongClick(parent, v, data.get(position), position);
                    } else {
                        Log.e("CommonAdapter", "item position not exists");
                    }
                }
                // Returns false so the long press is not consumed when nothing handled it.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.bindPosition(position);
        convert(holder, data.get(position));
    }

    public abstract void convert(CommonViewHolder holder, T item);

    /**
     * Subclasses return false for view types whose rows should get no click handlers.
     */
    protected boolean isItemClickable(int viewType) {
        return true;
    }
}
