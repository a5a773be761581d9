/*
 * Wires IndexActivity's tip view and progress bar fields to views found in source, failing if
 * either is missing, and unbind clears them again.
 */
package com.evvatec.comforthome.weex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.comforthome.R;

public class IndexActivity_ViewBinding implements Unbinder {
    private IndexActivity target;

    @UiThread
    public IndexActivity_ViewBinding(IndexActivity target, View source) {
        this.target = target;

        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexActivity target = this.target;
        // unbind works only once: target is cleared before the fields are, so a second call throws
        // instead of touching a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTipView = null;
        target.mProgressBar = null;
    }
}
