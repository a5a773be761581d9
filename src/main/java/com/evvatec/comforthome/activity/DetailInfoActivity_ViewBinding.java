/*
 * Binds the account detail screen's views into DetailInfoActivity fields and clears them again.
 * The constructor looks up eleven views by id in the source view and casts each to its field type,
 * and unbind() nulls the same eleven fields. No click listeners are attached here, so the only
 * thing this object holds on to is the target reference.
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class DetailInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); its null value is what marks the bindings
   * as cleared.
   */
  private DetailInfoActivity target;

  @UiThread
  public DetailInfoActivity_ViewBinding(DetailInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the quoted field when the id is
    // not in the layout or the view is of another class, so a layout change surfaces here when the
    // screen opens.
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", QMUIRadiusImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.portrait_linearLayout = Utils.findRequiredViewAsType(source, R.id.portrait_linearLayout, "field 'portrait_linearLayout'", LinearLayout.class);
    target.nickname_linearLayout = Utils.findRequiredViewAsType(source, R.id.nickname_linearLayout, "field 'nickname_linearLayout'", LinearLayout.class);
    target.gender_linearLayout = Utils.findRequiredViewAsType(source, R.id.gender_linearLayout, "field 'gender_linearLayout'", LinearLayout.class);
    target.modify_email_account_linearLayout = Utils.findRequiredViewAsType(source, R.id.modify_email_account_linearLayout, "field 'modify_email_account_linearLayout'", LinearLayout.class);
    target.change_password_linearLayout = Utils.findRequiredViewAsType(source, R.id.change_password_linearLayout, "field 'change_password_linearLayout'", LinearLayout.class);
    target.Account_cancelation_linearLayout = Utils.findRequiredViewAsType(source, R.id.Account_cancelation_linearLayout, "field 'Account_cancelation_linearLayout'", LinearLayout.class);
    target.lin_logout = Utils.findRequiredViewAsType(source, R.id.lin_logout, "field 'lin_logout'", LinearLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailInfoActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means any later call fails the check above.
    this.target = null;

    // Nulling the fields releases the activity's hold on its views; after this, any code in the
    // activity that reads these fields gets null.
    target.iv_logo = null;
    target.tvNickname = null;
    target.tvGender = null;
    target.portrait_linearLayout = null;
    target.nickname_linearLayout = null;
    target.gender_linearLayout = null;
    target.modify_email_account_linearLayout = null;
    target.change_password_linearLayout = null;
    target.Account_cancelation_linearLayout = null;
    target.lin_logout = null;
    target.mTopBar = null;
  }
}
