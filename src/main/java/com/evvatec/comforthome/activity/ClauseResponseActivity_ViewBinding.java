/*
 * Connects ClauseResponseActivity to its layout. Five view fields are looked up by id, and the
 * agree and exit views both get debouncing click listeners that forward to onViewClicked. The two
 * extra view fields keep those clickable views so unbind can remove their listeners. unbind also
 * nulls the activity's fields and throws if it is called a second time.
 */
package com.evvatec.comforthome.activity;

import android.view.View;

import butterknife.Unbinder;

import com.evvatec.comforthome.R;

public class ClauseResponseActivity_ViewBinding implements Unbinder {
  private ClauseResponseActivity target;

  /**
   * Holds the agree view so its click listener can be removed in unbind.
   */
  private View view2131231286;

  /**
   * Holds the exit view, which has no field in the activity, so its listener can be removed in
   * unbind.
   */
  private View view2131231292;

  @android.support.annotation.UiThread
  public ClauseResponseActivity_ViewBinding(ClauseResponseActivity target,
      android.view.View source) {
    this.target = target;

    View view;
    target.mTxtTip = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'mTxtTip'", android.widget.TextView.class);
    target.mTxtContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mTxtContent'", android.widget.TextView.class);
    target.mCheckFree = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.check_free, "field 'mCheckFree'", android.widget.CheckBox.class);
    target.mTxtClause = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_clause, "field 'mTxtClause'", android.widget.TextView.class);
    // The agree view is fetched untyped first and then cast for the field, because the same view
    // also receives the click listener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.txt_agree, "field 'mTxtAgree' and method 'onViewClicked'");
    target.mTxtAgree = butterknife.internal.Utils.castView(view, R.id.txt_agree, "field 'mTxtAgree'", android.widget.TextView.class);
    view2131231286 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a fast
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.txt_exit, "method 'onViewClicked'");
    view2131231292 = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    ClauseResponseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtTip = null;
    target.mTxtContent = null;
    target.mCheckFree = null;
    target.mTxtClause = null;
    target.mTxtAgree = null;

    // The listeners are removed before the references are dropped; the anonymous listener classes
    // hold the target activity.
    view2131231286.setOnClickListener(null);
    view2131231286 = null;
    view2131231292.setOnClickListener(null);
    view2131231292 = null;
  }
}
