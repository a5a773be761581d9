/*
 * Shows the about screen. onCreate makes the status bar translucent, sets the layout and binds the
 * views, then sets up the top bar and the version label; both helpers use the bound fields, so
 * they must run after ButterKnife.bind.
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

public class AboutActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.txt_version)
    TextView mTxtVersion;

    /**
     * The label gets a fixed string written here, not one read from the package info.
     */
    private void showVersion() {
        mTxtVersion.setText("v2.1");
    }

    /**
     * 初始化topbar
     */
    private void initTopBar() {
        mTopBar.setTitle(getResources().getString(R.string.about));
        // The back button only finishes this activity.
        mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_about);
        //绑定界面
        ButterKnife.bind(this);
        /* 初始化导航条 */
        initTopBar();
        showVersion();
    }

}
