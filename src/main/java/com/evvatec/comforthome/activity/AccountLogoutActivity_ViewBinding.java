/*
 * Binds the four view fields AccountLogoutActivity uses (top bar, logout button, password box and
 * email label) from a root view, and releases them on unbind. Each lookup requires the id to exist
 * with the stated type, so renaming or retyping one of these views in the layout makes
 * construction fail instead of leaving a null field.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class AccountLogoutActivity_ViewBinding implements Unbinder {
  private AccountLogoutActivity target;

  @UiThread
  public AccountLogoutActivity_ViewBinding(AccountLogoutActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.btn_logout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btn_logout'", QMUIRoundButton.class);
    target.logout_password = Utils.findRequiredViewAsType(source, R.id.logout_password, "field 'logout_password'", EditText.class);
    target.account_cancelation_email = Utils.findRequiredViewAsType(source, R.id.account_cancelation_email, "field 'account_cancelation_email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLogoutActivity target = this.target;
    // Target is cleared first, so calling unbind a second time throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btn_logout = null;
    target.logout_password = null;
    target.account_cancelation_email = null;
  }
}
