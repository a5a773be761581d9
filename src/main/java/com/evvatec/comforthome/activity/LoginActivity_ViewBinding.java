/*
 * Wires LoginActivity's fields and click handlers to the login layout and undoes both in unbind().
 * The constructor finds nine views for fields and five clickable views whose clicks call
 * appAccountLogin, facebookLogin, twitterLogin, toRegister and toResetPassword; the login button
 * is both a field and a click source. Each clickable view is also kept in a field of its own, so
 * that unbind() can remove its listener after it has nulled the target's fields.
 */
package com.evvatec.comforthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.view.ClearableEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept apart from target.mBtnLogin, because unbind() nulls that field but still needs this view
   * to detach its listener.
   */
  private View viewBtnLogin;

  /**
   * The other four clickable views have no activity field, so these references are the only way
   * unbind() can reach them.
   */
  private View viewLoginButton;

  private View viewTwitterLoginButton;

  private View viewTextRegister;

  private View viewRetrievePasswordText;

  /**
   * target is final because the anonymous listeners capture it; they call the activity directly,
   * not through this.target.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // A scratch variable reused for each clickable view in turn.
    View view;
    target.user_email = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'user_email'", ClearableEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'et_password'", AppCompatEditText.class);
    target.remember_password = Utils.findRequiredViewAsType(source, R.id.remember_password, "field 'remember_password'", AppCompatCheckBox.class);
    // Lookup and cast are split so the untyped view can receive the listener while the cast one is
    // stored in mBtnLogin; the quoted text names both the field and the method in any error.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'appAccountLogin'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    viewBtnLogin = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap calls appAccountLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appAccountLogin();
      }
    });
    target.mCheckFree = Utils.findRequiredViewAsType(source, R.id.check_free, "field 'mCheckFree'", CheckBox.class);
    target.txt_tip = Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'txt_tip'", TextView.class);
    target.mTxtClause = Utils.findRequiredViewAsType(source, R.id.txt_clause, "field 'mTxtClause'", TextView.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.iv_eye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'iv_eye'", ImageView.class);
    // This view is needed only for its click, so it is found but never cast or stored in the
    // activity.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'facebookLogin'");
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_login_button, "method 'twitterLogin'");
    viewTwitterLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitterLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_register, "method 'toRegister'");
    viewTextRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.retrieve_password_text, "method 'toResetPassword'");
    viewRetrievePasswordText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toResetPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind() throws instead of detaching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_email = null;
    target.et_password = null;
    target.remember_password = null;
    target.mBtnLogin = null;
    target.mCheckFree = null;
    target.txt_tip = null;
    target.mTxtClause = null;
    target.iv_logo = null;
    target.iv_eye = null;

    // Each listener captures the activity, so a view that outlived the activity with its listener
    // still set would keep the activity reachable; clearing them here breaks that link.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    viewTwitterLoginButton.setOnClickListener(null);
    viewTwitterLoginButton = null;
    viewTextRegister.setOnClickListener(null);
    viewTextRegister = null;
    viewRetrievePasswordText.setOnClickListener(null);
    viewRetrievePasswordText = null;
  }
}
