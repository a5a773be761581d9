/*
 * Connects StartActivity's scan image, result text and OK button fields to their layout views and
 * clears them again in unbind. No listeners are set here; StartActivity.setupListeners adds them
 * after binding.
 */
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

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    target.tv_scan_result = Utils.findRequiredViewAsType(source, R.id.tv_scan_result, "field 'tv_scan_result'", TextView.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // The first call sets target to null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_scan = null;
    target.tv_scan_result = null;
    target.btn_ok = null;
  }
}
