/*
 * Binds the eleven view fields of EnterWifiActivity by id from the given root view and nulls all
 * of them again in unbind. Each lookup checks that the view exists and has the expected class.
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

public class EnterWifiActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the bindings as cleared.
   */
  private EnterWifiActivity target;

  @UiThread
  public EnterWifiActivity_ViewBinding(EnterWifiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description when the id is not found or
    // the view is not of the given class, so a layout missing any of these ids fails at bind time.
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.btn_got_it = Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btn_got_it'", Button.class);
    target.wifi_account = Utils.findRequiredViewAsType(source, R.id.wifi_account, "field 'wifi_account'", TextView.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", AppCompatEditText.class);
    target.iv_eye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'iv_eye'", ImageView.class);
    target.lin_havawifi = Utils.findRequiredViewAsType(source, R.id.lin_havawifi, "field 'lin_havawifi'", LinearLayout.class);
    target.lin_nowifi = Utils.findRequiredViewAsType(source, R.id.lin_nowifi, "field 'lin_nowifi'", LinearLayout.class);
    target.btn_no_wifi = Utils.findRequiredViewAsType(source, R.id.btn_no_wifi, "field 'btn_no_wifi'", Button.class);
    target.img_ico = Utils.findRequiredViewAsType(source, R.id.img_ico, "field 'img_ico'", ImageView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.text_none = Utils.findRequiredViewAsType(source, R.id.text_none, "field 'text_none'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterWifiActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset, so the activity no longer references these views after
    // unbinding.
    target.iv_close = null;
    target.btn_got_it = null;
    target.wifi_account = null;
    target.et_password = null;
    target.iv_eye = null;
    target.lin_havawifi = null;
    target.lin_nowifi = null;
    target.btn_no_wifi = null;
    target.img_ico = null;
    target.text_title = null;
    target.text_none = null;
  }
}
