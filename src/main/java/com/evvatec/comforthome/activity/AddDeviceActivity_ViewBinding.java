/*
 * Looks up AddDeviceActivity's close icon and got-it button by id in a root view and assigns them
 * to its fields, then nulls both on unbind. A missing or wrongly typed view causes an error at
 * construction.
 */
package com.evvatec.comforthome.activity;

import android.widget.ImageView;

import butterknife.Unbinder;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  @android.support.annotation.UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target, android.view.View source) {
    this.target = target;

    target.iv_close = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.btn_got_it = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_got_it, "field 'btn_got_it'", QMUIRoundButton.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // A second unbind is rejected, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.btn_got_it = null;
  }
}
