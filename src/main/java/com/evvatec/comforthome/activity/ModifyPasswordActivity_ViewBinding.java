/*
 * Connects ModifyPasswordActivity's eight view fields to the inflated layout and releases them
 * again. The constructor looks up each view by id and type. unbind sets all eight fields to null
 * and can run only once.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {

  /**
   * Holds the activity between binding and unbind. Null means the bindings are already released.
   */
  private ModifyPasswordActivity target;

  /**
   * Each lookup fails with the quoted field name if the id is missing from the layout or has a
   * different type.
   */
  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBar.class);
    target.btn_account_next = Utils.findRequiredViewAsType(source, R.id.btn_account_next, "field 'btn_account_next'", Button.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", AppCompatEditText.class);
    target.new_password = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'new_password'", AppCompatEditText.class);
    target.et_password_two = Utils.findRequiredViewAsType(source, R.id.et_password_two, "field 'et_password_two'", AppCompatEditText.class);
    target.iv_eye_old = Utils.findRequiredViewAsType(source, R.id.iv_eye_old, "field 'iv_eye_old'", ImageView.class);
    target.iv_eye_new = Utils.findRequiredViewAsType(source, R.id.iv_eye_new, "field 'iv_eye_new'", ImageView.class);
    target.iv_eye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'iv_eye'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btn_account_next = null;
    target.password = null;
    target.new_password = null;
    target.et_password_two = null;
    target.iv_eye_old = null;
    target.iv_eye_new = null;
    target.iv_eye = null;
  }
}
