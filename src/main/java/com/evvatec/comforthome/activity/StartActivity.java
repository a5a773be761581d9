/*
 * Reads a device code from a QR scan and checks it with the server before login. onCreate binds
 * the views, installs the scan and OK listeners and may show ClauseResponseActivity on top. A scan
 * result comes back through onActivityResult into tv_scan_result, and OK sends that text to
 * requestDeviceIcon. requestDeviceIcon stores the brand and logo URL in LoginPrefs and opens
 * LoginActivity only when a logo URL is returned. Setting isFirst true at that point is what makes
 * SplashActivity skip this screen on later launches.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.DeviceIconApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceIconResponse;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.ImageLoaderUtils;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.ToastUtil;
import com.elitech.zxing.activity.MipcaActivityCapture;

import rx.schedulers.Schedulers;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_scan)
    ImageView iv_scan;

    @BindView(R.id.tv_scan_result)
    TextView tv_scan_result;

    @BindView(R.id.btn_ok)
    Button btn_ok;

    /**
     * The isClause preference defaults to true, so the clause screen appears on every start until
     * a false value is stored; this method never writes it.
     */
    private void showClauseIfNeeded() {
        boolean isClause =(boolean) LoginPrefs.getLoginPref("isClause",true);
        if (isClause){
            Intent intent = new Intent(this, ClauseResponseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (resultCode == RESULT_OK) {
            // Request code 1 matches the scan launch in setupListeners; other codes and non-OK
            // results leave the text unchanged.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                //显示扫描到的内容
                if (bundle != null && bundle.containsKey("result")){
                    String  content = bundle.getString("result", "");
                    tv_scan_result.setText(content);
                } else {
                    Log.i(tag, "data is null!");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // An empty code shows a tip and sends no request.
                if(TextUtils.isEmpty(tv_scan_result.getText().toString())){
                    ToastUtil.show(this,getResources().getString(R.string.empty_dsn_tip));
                    return;
                }
                requestDeviceIcon(tv_scan_result.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        setupListeners();
        showClauseIfNeeded();
    }

    private void setupListeners() {
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 here is the code onActivityResult checks for the scan result.
                IntentUtils.startActivityMaybeForResult(context, MipcaActivityCapture.class, true, 1);
            }
        });
        btn_ok.setOnClickListener(this);
    }

    /**
     * The code is sent as the device brand, together with a request for the brand logo; the
     * loading dialog shown here is dismissed in onNext or onError.
     */
    public void requestDeviceIcon(String dsn){
        DialogUtil.showLoading(this);
        DeviceIconRequest deviceIconRequest = new DeviceIconRequest();
        deviceIconRequest.setDeviceBrand(dsn);
        deviceIconRequest.setIsNeedBrandLogo(true);
        DeviceIconApi.gson()
                .getDeviceIcon(deviceIconRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<DeviceIconResponse>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(final Throwable e) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(e.getLocalizedMessage());
                    }
                    @Override
                    public void onNext(final DeviceIconResponse bean) {
                        DialogUtil.dismissLoading();
                        //0成功
                        if (bean.getStatusCode().equals("0")){
                            // An empty or missing brand is stored as "" so an earlier value is
                            // overwritten.
                            LoginPrefs.putLoginPref("deviceBrand", TextUtils.isEmpty(bean.getData().getDeviceBrand()) ? "" : bean.getData().getDeviceBrand());
                            // The logo preference is written before the check below can stop the
                            // flow, so an empty URL still replaces any earlier one with "".
                            if (TextUtils.isEmpty(bean.getData().getDeviceBrandLogoIconURL())) {
                                LoginPrefs.putLoginPref("deviceIcon", "");
                            } else {
                                // 预取产商LOGO
                                ImageLoaderUtils.prefetchImage(context, bean.getData().getDeviceBrandLogoIconURL());
                                LoginPrefs.putLoginPref("deviceIcon", bean.getData().getDeviceBrandLogoIconURL());
                            }
                            // Without a logo URL the code is treated as unbound: a tip is shown,
                            // isFirst stays unchanged and the user stays here to scan again.
                            if (TextUtils.isEmpty(bean.getData().getDeviceBrandLogoIconURL())) {
                                DialogUtil.showToast(getResources().getString(R.string.unbound_device_tips));
                                return;
                            }
                            IntentUtils.startActivity(context, LoginActivity.class);
                            // Written after LoginActivity starts but before finish, so on later
                            // launches SplashActivity routes past this screen.
                            LoginPrefs.putLoginPref("isFirst", true);
                            finish();
                        }else{
                            // For a status other than "0", the server message is shown with a
                            // fixed suffix and no preference is written.
                            DialogUtil.showToast(bean.getMessage()+getResources().getString(R.string.empty_icon_tip));
                        }
                    }
                });
    }
}
