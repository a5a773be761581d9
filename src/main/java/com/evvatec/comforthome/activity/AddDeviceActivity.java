/*
 * Shows an add-device prompt with two exits. The close icon only finishes this activity; the
 * got-it button starts EnterWifiActivity and then finishes. initListeners runs after
 * ButterKnife.bind, because it dereferences both bound fields.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.util.IntentUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class AddDeviceActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.btn_got_it)
    QMUIRoundButton btn_got_it;




    private void initListeners() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_got_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startActivity(context, EnterWifiActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_add_device);
        //绑定界面
        ButterKnife.bind(this);

        initListeners();
    }

}
