/*
 * Wires the views of ConnectEleAppActivity's layout into its fields and clears them again. The
 * constructor looks up each required view by id inside the given root and casts it to the field's
 * type. unbind nulls the same three fields and forgets the activity, so it is meant to run once,
 * after binding.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class ConnectEleAppActivity_ViewBinding implements Unbinder {
  private ConnectEleAppActivity target;

  @UiThread
  public ConnectEleAppActivity_ViewBinding(ConnectEleAppActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.ca_modify_passwd_topbar, "field 'mTopBar'", QMUITopBar.class);
    target.btn_set_up_wifi = Utils.findRequiredViewAsType(source, R.id.btn_set_up_wifi, "field 'btn_set_up_wifi'", Button.class);
    target.mTxtWifiName = Utils.findRequiredViewAsType(source, R.id.txt_wifi_name, "field 'mTxtWifiName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectEleAppActivity target = this.target;
    // A second unbind finds target already null and fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btn_set_up_wifi = null;
    target.mTxtWifiName = null;
  }
}
