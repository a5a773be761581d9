/*
 * Fills RetrievePasswordActivity's eight bound view fields from a root view and clears them again.
 * The constructor looks up each id in source and casts it to the field's declared type. unbind
 * sets every field to null and drops its target, so it can run only once per binding.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.view.ClearableEditText;

public class RetrievePasswordActivity_ViewBinding implements Unbinder {
  private RetrievePasswordActivity target;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target, View source) {
    this.target = target;

    target.title_desc_retrieve = Utils.findRequiredViewAsType(source, R.id.title_desc_retrieve, "field 'title_desc_retrieve'", TextView.class);
    target.iv_back_retrieve = Utils.findRequiredViewAsType(source, R.id.iv_back_retrieve, "field 'iv_back_retrieve'", ImageView.class);
    target.iv_logo_retrieve = Utils.findRequiredViewAsType(source, R.id.iv_logo_retrieve, "field 'iv_logo_retrieve'", ImageView.class);
    target.btn_next_retrieve = Utils.findRequiredViewAsType(source, R.id.btn_next_retrieve, "field 'btn_next_retrieve'", Button.class);
    target.email_retrieve = Utils.findRequiredViewAsType(source, R.id.email_retrieve, "field 'email_retrieve'", ClearableEditText.class);
    target.et_code_retrieve = Utils.findRequiredViewAsType(source, R.id.et_code_retrieve, "field 'et_code_retrieve'", AppCompatEditText.class);
    target.tv_get_code_retrieve = Utils.findRequiredViewAsType(source, R.id.tv_get_code_retrieve, "field 'tv_get_code_retrieve'", TextView.class);
    target.lin_code_num_retrieve = Utils.findRequiredViewAsType(source, R.id.lin_code_num_retrieve, "field 'lin_code_num_retrieve'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_desc_retrieve = null;
    target.iv_back_retrieve = null;
    target.iv_logo_retrieve = null;
    target.btn_next_retrieve = null;
    target.email_retrieve = null;
    target.et_code_retrieve = null;
    target.tv_get_code_retrieve = null;
    target.lin_code_num_retrieve = null;
  }
}
