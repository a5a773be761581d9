/*
 * Edits an appliance name taken from the intent extras and saves it with a signed request.
 * createIntent writes the appliance_id and appliance_name extras, and onCreate reads them back.
 * The save button trims the text and passes it to saveName. An empty name is refused and an
 * unchanged name closes the screen without a request. Otherwise the server call runs off the main
 * thread; on success the screen posts the new name, returns RESULT_OK and closes.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.ApplianceModifyApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.event.KeyValuePair;
import com.evvatec.comforthome.net.LoadingSubscriber;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Renames an appliance: saves the new name on the server, then tells the other screens with a
 * KeyValuePair(applianceId, newName).
 */
public class ModifyDeviceNameActivity extends BaseActivity {

    private String applianceId;
    private String applianceName;
    private EditText etDeviceName;

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String applianceId, String applianceName) {
        Intent intent = new Intent(context, ModifyDeviceNameActivity.class);
        intent.putExtra("appliance_id", applianceId);
        intent.putExtra("appliance_name", applianceName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_modify_device_name);
        applianceId = getIntent().getStringExtra("appliance_id");
        applianceName = getIntent().getStringExtra("appliance_name");
        QMUITopBar topBar = findViewById(R.id.topbar);
        etDeviceName = findViewById(R.id.et_device_name);
        topBar.setTitle(getString(R.string.my_device_modify_device_name_title));
        topBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightTextButton(getString(R.string.modify_device_name_save), R.id.qmui_topbar_item_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName(etDeviceName.getText().toString().trim());
            }
        });
        // Puts the cursor after the current name. The null check covers a missing extra, which
        // leaves the field empty.
        etDeviceName.setText(applianceName);
        if (applianceName != null) {
            etDeviceName.setSelection(applianceName.length());
        }
    }

    private void saveName(final String newName) {
        // Empty covers text that was only spaces, since the caller trims it.
        if (TextUtils.isEmpty(newName)) {
            DialogUtil.showToast(getString(R.string.input_device_name));
            return;
        }
        // For example, "  Heater " trimmed to "Heater" against an old name "Heater" closes the
        // screen with no request and no RESULT_OK.
        if (newName.equals(applianceName)) {
            finish();
            return;
        }
        // Each value is computed once and used both in the signed map and in the call below, so
        // the signature and the request agree.
        String sessionId = IOTUserSession.getSessionId();
        String stamp = TimeUtil.getStamp();
        String language = LocaleUtils.getLocaleCode(this);
        Map<String, String> fields = new HashMap<>();
        fields.put("src", "39");
        fields.put("sessionId", sessionId);
        fields.put("stamp", stamp);
        fields.put("applianceId", applianceId);
        fields.put("applianceName", newName);
        fields.put("language", language);
        // The map exists only to build the signature over these fields and the endpoint path. The
        // values themselves go to the API positionally.
        String sign = WifiUtils.buildSignedQuery(fields, "/v1/appliance/info/modify");
        DialogUtil.showLoading(this);
        ApplianceModifyApi.gson().modifyAppliance("39", sessionId, stamp, applianceId, newName, language, sign)
                .compose(this.<BaseResponse>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        if (response.isSuccessful()) {
                            // Other screens receive the id and the new name.
                            EventBus.getDefault().post(new KeyValuePair(applianceId, newName));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The screen stays open, so the user can correct the name and save
                            // again.
                            DialogUtil.showToast(response.getMessage());
                        }
                    }
                });
    }
}
