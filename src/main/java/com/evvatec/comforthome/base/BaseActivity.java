/*
 * Common base for the app's screens. Each screen registers itself with ViewManager when created
 * and is removed again when destroyed. RxFragmentActivity supplies the lifecycle binding that
 * subclasses attach to their subscriptions. Subclasses must call super.onCreate first, because it
 * sets context and the orientation.
 */
package com.evvatec.comforthome.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.ViewManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 * @des 基类activity
 */

public abstract class BaseActivity extends RxFragmentActivity {

    protected final String tag = getClass().getSimpleName();
    protected Context context;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Light mode is set and then dark mode; the second call decides the final status bar
        // style.
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        // Portrait is forced on every release except API 26, where the call is skipped.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog so it does not outlive the screen that opened it.
        DialogUtil.dismissLoading();
        ViewManager.getInstance().finishActivity(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


}
