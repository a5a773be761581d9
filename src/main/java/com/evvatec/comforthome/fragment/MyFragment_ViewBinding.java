/*
 * Binds MyFragment's view fields by id and routes clicks on two layout rows to its toMyDeviceList
 * method, then undoes both on unbind. The two clickable views are kept in fields so unbind can
 * detach their listeners. A second unbind throws because the target is already cleared.
 */
package com.evvatec.comforthome.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the next field does the same for
   * the other row.
   */
  private View view2131231024;

  private View view2131231053;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Reused for each method-bound lookup; only its click listener matters, so no type check is
    // needed.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.detailView = Utils.findRequiredViewAsType(source, R.id.detail_view, "field 'detailView'", ImageView.class);
    target.my_device = Utils.findRequiredViewAsType(source, R.id.my_device, "field 'my_device'", TextView.class);
    target.sharingDevice = Utils.findRequiredViewAsType(source, R.id.sharing_device, "field 'sharingDevice'", TextView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", LinearLayout.class);
    target.myAbout = Utils.findRequiredViewAsType(source, R.id.myabout, "field 'myAbout'", LinearLayout.class);
    target.my_edtext = Utils.findRequiredViewAsType(source, R.id.my_edtext, "field 'my_edtext'", LinearLayout.class);
    target.sharingDevicesPress = Utils.findRequiredViewAsType(source, R.id.sharing_device_list, "field 'sharingDevicesPress'", LinearLayout.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", QMUIRadiusImageView.class);
    target.me_name = Utils.findRequiredViewAsType(source, R.id.me_name, "field 'me_name'", TextView.class);
    target.setting_press = Utils.findRequiredViewAsType(source, R.id.setting_press, "field 'setting_press'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_my_device, "method 'toMyDeviceList'");
    view2131231024 = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap does not open
    // MyDeviceActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyDeviceList();
      }
    });
    // Second id bound to the same handler, so either row opens the device list.
    view = Utils.findRequiredView(source, R.id.my_device_layout, "method 'toMyDeviceList'");
    view2131231053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyDeviceList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views that belong to a destroyed
    // layout.
    target.mTopBar = null;
    target.detailView = null;
    target.my_device = null;
    target.sharingDevice = null;
    target.help = null;
    target.myAbout = null;
    target.my_edtext = null;
    target.sharingDevicesPress = null;
    target.iv_logo = null;
    target.me_name = null;
    target.setting_press = null;

    // Detaching the listeners stops these views from holding the fragment through the anonymous
    // listeners that capture target.
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    view2131231053.setOnClickListener(null);
    view2131231053 = null;
  }
}
