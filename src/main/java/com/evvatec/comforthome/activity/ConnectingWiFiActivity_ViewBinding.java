/*
 * Connects ConnectingWiFiActivity's layout to its eight view fields and releases them. The
 * constructor finds each required view by id inside source, checks it against the field's type and
 * assigns it, so a layout that lacks any of these ids, or holds a different view type, fails
 * during binding. unbind nulls the same fields and drops the activity reference, and calling it a
 * second time throws IllegalStateException.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;

public class ConnectingWiFiActivity_ViewBinding implements Unbinder {
  private ConnectingWiFiActivity target;

  @UiThread
  public ConnectingWiFiActivity_ViewBinding(ConnectingWiFiActivity target, View source) {
    this.target = target;

    // iv_connect_cancel is bound as a TextView despite its prefix, so the layout element must be a
    // TextView or a subclass of it.
    target.iv_connect_cancel = Utils.findRequiredViewAsType(source, R.id.iv_connect_cancel, "field 'iv_connect_cancel'", TextView.class);
    target.img_device = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'img_device'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.iv_loading_1 = Utils.findRequiredViewAsType(source, R.id.iv_loading_1, "field 'iv_loading_1'", ImageView.class);
    target.iv_loading_2 = Utils.findRequiredViewAsType(source, R.id.iv_loading_2, "field 'iv_loading_2'", ImageView.class);
    target.iv_loading_3 = Utils.findRequiredViewAsType(source, R.id.iv_loading_3, "field 'iv_loading_3'", ImageView.class);
    target.tv_device_networking = Utils.findRequiredViewAsType(source, R.id.tv_device_networking, "field 'tv_device_networking'", TextView.class);
    target.tv_bind_account = Utils.findRequiredViewAsType(source, R.id.tv_bind_account, "field 'tv_bind_account'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectingWiFiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_connect_cancel = null;
    target.img_device = null;
    target.pb_loading = null;
    target.iv_loading_1 = null;
    target.iv_loading_2 = null;
    target.iv_loading_3 = null;
    target.tv_device_networking = null;
    target.tv_bind_account = null;
  }
}
