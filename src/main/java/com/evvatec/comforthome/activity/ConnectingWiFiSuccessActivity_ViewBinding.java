/*
 * Looks up the three views of the success screen in the inflated layout and assigns them to the
 * activity's fields, then clears those fields again on unbind.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ConnectingWiFiSuccessActivity_ViewBinding implements Unbinder {
  private ConnectingWiFiSuccessActivity target;

  @UiThread
  public ConnectingWiFiSuccessActivity_ViewBinding(ConnectingWiFiSuccessActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.et_devicename = Utils.findRequiredViewAsType(source, R.id.et_devicename, "field 'et_devicename'", AppCompatEditText.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", QMUIRoundButton.class);
    target.subtitle_name = Utils.findRequiredViewAsType(source, R.id.subtitle_name, "field 'subtitle_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectingWiFiSuccessActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_devicename = null;
    target.btn_sure = null;
    target.subtitle_name = null;
  }
}
