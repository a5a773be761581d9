/*
 * Connects the nine views of a PutPasswordActivity to its fields and releases them later. The
 * constructor fills every field from the given root view. unbind clears them once when the screen
 * is done.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;

public class PutPasswordActivity_ViewBinding implements Unbinder {
  private PutPasswordActivity target;

  @UiThread
  public PutPasswordActivity_ViewBinding(PutPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has another type.
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", AppCompatEditText.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_eye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'iv_eye'", ImageView.class);
    target.repet_password = Utils.findRequiredViewAsType(source, R.id.repet_password, "field 'repet_password'", AppCompatEditText.class);
    target.repiv_eye = Utils.findRequiredViewAsType(source, R.id.repiv_eye, "field 'repiv_eye'", ImageView.class);
    target.lin_password = Utils.findRequiredViewAsType(source, R.id.lin_password, "field 'lin_password'", LinearLayout.class);
    target.lin_reppassword = Utils.findRequiredViewAsType(source, R.id.lin_reppassword, "field 'lin_reppassword'", LinearLayout.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PutPasswordActivity target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first and then nulling each field leaves the activity holding no view
    // references.
    this.target = null;

    target.iv_logo = null;
    target.et_password = null;
    target.iv_back = null;
    target.iv_eye = null;
    target.repet_password = null;
    target.repiv_eye = null;
    target.lin_password = null;
    target.lin_reppassword = null;
    target.btn_next = null;
  }
}
