/*
 * Row holder that caches child views by id. getView looks a child up under the root once and
 * returns the cached view after that; setText and getImageView build on it. create either inflates
 * a new row or reuses the holder stored in an existing view's tag, which the constructor sets.
 */
package com.evvatec.comforthome.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
	
	private SparseArray<View> views;
	private View rootView;
	/**
	 * Written only when create reuses a holder; the constructor does not store its viewType
	 * argument.
	 */
	private int viewType;

	public CommonViewHolder(Context context, View rootView, ViewGroup parent, int viewType) {
		super(rootView);
		this.rootView = rootView;
		this.views = new SparseArray<>();
		// setTag
		this.rootView.setTag(this);
	}

	public static CommonViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId,
			int viewType) {
		if (convertView == null) {
			// attachToRoot is false so that RecyclerView can add the row itself.
			View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			return new CommonViewHolder(context, itemView, parent, viewType);
		} else {
			CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
			holder.viewType = viewType;
			return holder;
		}
	}

	/**
	 * 通过viewId获取控件
	 * 
	 * @param viewId
	 * @return
	 */
	public <T extends View> T getView(int viewId) {
		// A missing id is cached as null, so later calls repeat the lookup. The cast below is
		// unchecked, so a wrong T fails at the caller's assignment.
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 设置文字
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public CommonViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	/**
	 * 获取ImageView
	 * 
	 * @param viewId
	 * @return
	 */
	public ImageView getImageView(int viewId) {
		return getView(viewId);
	}

	public void bindPosition(int position) {
	}
}
