/*
 * Binds ConnectingWiFiFailActivity's cancel text and retry button from the given root view by id
 * and type, failing if either is missing, and clears both fields on unbind.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ConnectingWiFiFailActivity_ViewBinding implements Unbinder {
  private ConnectingWiFiFailActivity target;

  @UiThread
  public ConnectingWiFiFailActivity_ViewBinding(ConnectingWiFiFailActivity target, View source) {
    this.target = target;

    target.iv_fail_cancel = Utils.findRequiredViewAsType(source, R.id.iv_fail_cancel, "field 'iv_fail_cancel'", TextView.class);
    target.btn_connect_again = Utils.findRequiredViewAsType(source, R.id.btn_connect_again, "field 'btn_connect_again'", QMUIRoundButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectingWiFiFailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of touching the activity again.
    this.target = null;

    target.iv_fail_cancel = null;
    target.btn_connect_again = null;
  }
}
