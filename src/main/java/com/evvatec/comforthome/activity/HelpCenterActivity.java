/*
 * Shows the help screen: a top bar whose back button finishes the activity, and three question
 * entries that use this activity as their click listener. ButterKnife.bind must run after
 * setContentView and before initTopBar and the listener calls, because the fields stay null until
 * they are bound. The onClick switch has no cases, so tapping an entry runs no action.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.mTopBar)
    QMUITopBar mTopBar;

    @BindView(R.id.why_cannot_add_a_device)
    TextView why_cannot_add_a_device;

    @BindView(R.id.how_to_add_a_device)
    TextView how_to_add_a_device;

    @BindView(R.id.how_to_remote_control)
    TextView how_to_remote_control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_help_center);
        ButterKnife.bind(this);
        initTopBar();
        why_cannot_add_a_device.setOnClickListener(this);
        how_to_add_a_device.setOnClickListener(this);
        how_to_remote_control.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initTopBar() {
        // The title comes from the R.string.me resource.
        mTopBar.setTitle(getResources().getString(R.string.me));
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.topbar_left_customize_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
