/*
 * Binds the views of a UserAgreeActivity layout into the activity's fields and clears them again.
 * The constructor looks up the top bar, two buttons and two linear layouts under the given source
 * view. unbind sets those same five fields back to null. The binder holds the target until unbind
 * runs, so each instance can be unbound only once.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class UserAgreeActivity_ViewBinding implements Unbinder {
  private UserAgreeActivity target;

  @UiThread
  public UserAgreeActivity_ViewBinding(UserAgreeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class. The quoted text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.disagree = Utils.findRequiredViewAsType(source, R.id.disagree, "field 'disagree'", Button.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", Button.class);
    target.lin_disagree = Utils.findRequiredViewAsType(source, R.id.lin_disagree, "field 'lin_disagree'", LinearLayout.class);
    target.lin_agree = Utils.findRequiredViewAsType(source, R.id.lin_agree, "field 'lin_agree'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreeActivity target = this.target;
    // A second unbind finds target already cleared and fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.disagree = null;
    target.agree = null;
    target.lin_disagree = null;
    target.lin_agree = null;
  }
}
