/*
 * Connects SharedFollowingUserActivity's top bar and list fields to their layout views and routes
 * taps on btn_add to onViewClicked; unbind undoes the same links and may run only once.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class SharedFollowingUserActivity_ViewBinding implements Unbinder {
  private SharedFollowingUserActivity target;

  private View viewAdd;

  @UiThread
  public SharedFollowingUserActivity_ViewBinding(final SharedFollowingUserActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The add button is kept in viewAdd so unbind can remove its listener;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharedFollowingUserActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mRecyclerView = null;

    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
