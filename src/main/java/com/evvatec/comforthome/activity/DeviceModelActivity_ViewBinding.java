package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Fills DeviceModelActivity's top bar, device image, step text and Next button fields from the
 * layout, and nulls them in unbind(). No listener is attached here, because the activity registers
 * its own click handler on btn_next.
 */
public class DeviceModelActivity_ViewBinding implements Unbinder {
  /**
   * Null only after unbind(), which makes a second call throw.
   */
  private DeviceModelActivity target;

  @UiThread
  public DeviceModelActivity_ViewBinding(DeviceModelActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBar.class);
    target.img_device = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'img_device'", ImageView.class);
    target.txt_steps = Utils.findRequiredViewAsType(source, R.id.txt_steps, "field 'txt_steps'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceModelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.img_device = null;
    target.txt_steps = null;
    target.btn_next = null;
  }
}
