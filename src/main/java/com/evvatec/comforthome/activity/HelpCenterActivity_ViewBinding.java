/*
 * Binds HelpCenterActivity's top bar and its three question text views from the root view,
 * checking that each id exists and has the expected class. unbind nulls them again.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  private HelpCenterActivity target;

  @UiThread
  public HelpCenterActivity_ViewBinding(HelpCenterActivity target, View source) {
    // The target is kept so that unbind can clear the same activity's fields later.
    this.target = target;

    // Throws with the quoted field description if the id is missing or the view is of another
    // class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBar.class);
    target.why_cannot_add_a_device = Utils.findRequiredViewAsType(source, R.id.why_cannot_add_a_device, "field 'why_cannot_add_a_device'", TextView.class);
    target.how_to_add_a_device = Utils.findRequiredViewAsType(source, R.id.how_to_add_a_device, "field 'how_to_add_a_device'", TextView.class);
    target.how_to_remote_control = Utils.findRequiredViewAsType(source, R.id.how_to_remote_control, "field 'how_to_remote_control'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCenterActivity target = this.target;
    // unbind can run only once per binding. The second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.why_cannot_add_a_device = null;
    target.how_to_add_a_device = null;
    target.how_to_remote_control = null;
  }
}
