/*
 * ButterKnife binding for NickNameActivity. The constructor finds the top bar and the
 * ClearableEditText by id and writes them into the activity's fields, and unbind sets them back to
 * null.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.view.ClearableEditText;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class NickNameActivity_ViewBinding implements Unbinder {
  private NickNameActivity target;

  @UiThread
  public NickNameActivity_ViewBinding(NickNameActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.nickname_edit = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'nickname_edit'", ClearableEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NickNameActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.nickname_edit = null;
  }
}
