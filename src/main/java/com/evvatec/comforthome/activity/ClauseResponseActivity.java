/*
 * Shows a terms screen the user must accept. The privacy-policy and user-agreement names inside a
 * sentence are coloured and made clickable. A checkbox switches the agree button's background, and
 * agree only proceeds while the box is checked. Accepting stores false under "isClause" and
 * finishes with RESULT_OK. Back is ignored, so the screen can only be left through agree or exit;
 * exit finishes all tracked activities and kills the process shortly afterwards.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.ViewManager;
import com.evvatec.comforthome.view.LinkSpan;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * @Description 用户使用条款
 */

public class ClauseResponseActivity extends BaseActivity {

    @BindView(R.id.txt_clause)
    TextView mTxtClause;
    @BindView(R.id.txt_agree)
    TextView mTxtAgree;
    @BindView(R.id.check_free)
    CheckBox mCheckFree;
    @BindView(R.id.txt_tip)
    TextView mTxtTip;
    @BindView(R.id.txt_content)
    TextView mTxtContent;

    /**
     * Both names are formatted into privacy_terms_agree and then located with indexOf, so each
     * span covers the first occurrence of its name, and the formatted text must contain both
     * names. Example: in "Agree to Privacy and Terms" with privacy "Privacy", indexOf gives 9 and
     * the span runs from 9 to 16.
     */
    private void applyClauseSpans(Context context) {
        String privacy = getResources().getString(R.string.privacy_policy);
        String terms = getResources().getString(R.string.soft_user_agreement);
        String content = context.getResources().getString(R.string.privacy_terms_agree, privacy, terms);
        SpannableString span = new SpannableString(content);

        //设置文字颜色
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.clause_link));
        // Each range gets its own span object, because attaching one span instance to a Spannable
        // a second time moves it instead of adding a copy.
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.clause_link));
        span.setSpan(colorSpan1, content.indexOf(privacy), content.indexOf(privacy) + privacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(colorSpan2, content.indexOf(terms), content.indexOf(terms) + terms.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置文字的单击事件
        span.setSpan(new LinkSpan(context, privacy), content.indexOf(privacy), content.indexOf(privacy) + privacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new LinkSpan(context, terms), content.indexOf(terms), content.indexOf(terms) + terms.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //设置文字
        mTxtClause.setText(span);
        //必须要设置，否则点击无效
        mTxtClause.setMovementMethod(LinkMovementMethod.getInstance());
        //设置点击后的高亮颜色
        mTxtClause.setHighlightColor(context.getResources().getColor(R.color.clause_highlight));
    }

    private void initViews() {
        // The tip and body strings both take the app name as their format argument.
        mTxtTip.setText(getResources().getString(R.string.welcome_app_tip, getResources().getString(R.string.app_name)));
        mTxtContent.setText(getResources().getString(R.string.welcome_app_content, getResources().getString(R.string.app_name)));
        applyClauseSpans(this);

        //CheckBox状态改变监听
        mCheckFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //在这里处理CheckBox状态改变之后的业务逻辑
                Log.e("isChecked:", "isChecked状态为:" + isChecked);
                // The background only mirrors the checkbox. Whether agree proceeds is decided
                // again from isChecked when the button is clicked.
                mTxtAgree.setBackground(getResources().getDrawable( isChecked ?
                        R.drawable.bg_agree_checked : R.drawable.bg_agree_unchecked));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_clause_response);
        //绑定界面
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Left empty so the back key cannot bypass the terms; the user has to choose agree or exit.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick({R.id.txt_agree, R.id.txt_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_agree:
                if (mCheckFree.isChecked()) {
                    // Writes false under the "isClause" key, then returns RESULT_OK to the
                    // activity that started this one for a result.
                    LoginPrefs.putLoginPref("isClause", false);
                    // 设置活动结果
                    setResult(RESULT_OK);
                    this.finish();
                } else {
                    DialogUtil.showToast(getResources().getString(R.string.read_and_agree));
                }
                break;
            case R.id.txt_exit:
                // Finishes this screen and every activity tracked by ViewManager, then kills the
                // process after a 200 ms delay, so the finish calls are issued before the process
                // ends.
                finish();
                ViewManager.getInstance().finishAllActivity();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                };
                handler.postDelayed(runnable, 200);
                break;
        }
    }
}
