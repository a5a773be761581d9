/*
 * Binding object that ButterKnife creates when MyDeviceDetailActivity calls ButterKnife.bind. The
 * constructor looks up the top bar, name label and name row by id and stores them in the
 * activity's fields, and unbind clears them again.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class MyDeviceDetailActivity_ViewBinding implements Unbinder {
  private MyDeviceDetailActivity target;

  @UiThread
  public MyDeviceDetailActivity_ViewBinding(MyDeviceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.vDeviceNameContainer = Utils.findRequiredViewAsType(source, R.id.v_device_name_container, "field 'vDeviceNameContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDeviceDetailActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.tvDeviceName = null;
    target.vDeviceNameContainer = null;
  }
}
