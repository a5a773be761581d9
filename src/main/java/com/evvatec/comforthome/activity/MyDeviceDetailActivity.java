/*
 * Shows one appliance's name and lets the user rename or delete it. The appliance id and name
 * arrive as intent extras from createIntent. Tapping the name row opens ModifyDeviceNameActivity,
 * and a KeyValuePair event on EventBus updates the label when that name changes. Deleting runs
 * three requests in a chain: a signed session update, a signed appliance delete, then a
 * user-appliance delete, and each step starts the next only when its response reports success. One
 * loading dialog stays up across the chain and closes on any error, on a failed reply in the first
 * two steps, or when the last request completes.
 */
package com.evvatec.comforthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeleteApplianceRequest;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.callback.ValueCallback;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.KeyValuePair;
import com.evvatec.comforthome.event.DeletedDeviceEvent;
import com.evvatec.comforthome.net.RequestSigner;
import com.evvatec.comforthome.api.ApplianceDeleteApi;
import com.evvatec.comforthome.api.DeviceUserDeleteApi;
import com.evvatec.comforthome.api.SessionUpdateApi;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;

import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Key of this screen's appliance; it selects which name-change events apply and is sent in
     * both delete requests.
     */
    private String applianceId;
    /**
     * Name taken from the intent, used for the title, the name label and the rename screen.
     */
    private String applianceName;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.v_device_name_container)
    LinearLayout vDeviceNameContainer;
    /**
     * The extras are read before the views are bound. initTopBar and initDeviceName run only after
     * ButterKnife.bind has filled the view fields they use. Registering with EventBus last means
     * name events can arrive only once the label is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        applianceId = getIntent().getStringExtra("appliance_id");
        applianceName = getIntent().getStringExtra("appliance_name");
        setContentView(R.layout.activity_my_device_detail);
        ButterKnife.bind(this);
        initTopBar();
        initDeviceName();
        EventBus.getDefault().register(this);
    }
    private void initTopBar() {
        mTopBar.setTitle(applianceName);
        View backButton = mTopBar.addLeftImageButton(R.mipmap.ic_topbar_back, R.id.qmui_topbar_item_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The delete button does not delete directly: it first refreshes the session, and the
        // appliance requests run only if that refresh succeeds.
        View deleteButton = mTopBar.addRightTextButton(
                R.string.appliance_delete,
                R.id.qmui_topbar_item_title_right
        );
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAfterRefresh();

            }
        });


        }
    /**
     * Unregisters from EventBus to match the registration in onCreate, so no further name events
     * reach this finished screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Handles only the name row, whose listener is set in initDeviceName; the top bar buttons use
     * their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_device_name_container:
                startActivity(ModifyDeviceNameActivity.createIntent(this, applianceId, applianceName));
                break;

        }
    }

    public void initDeviceName(){
        tvDeviceName.setText(applianceName);
        vDeviceNameContainer.setOnClickListener(this);
    }
    /**
     * Builds the intent read by onCreate; the keys "appliance_id" and "appliance_name" must match
     * the ones read there.
     */
    public static Intent createIntent(Context packageContext, String applianceId, String applianceName) {
        Intent intent = new Intent(packageContext, MyDeviceDetailActivity.class);
        intent.putExtra("appliance_id", applianceId);
        intent.putExtra("appliance_name", applianceName);
        return intent;
    }

    private void showLoading() {
        DialogUtil.showLoading(this);
    }
    private void hideLoading() {
        DialogUtil.dismissLoading();
    }


    /**
     * Runs on the main thread because it writes to a view. Events for other appliances are ignored
     * by comparing the key with applianceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotEventApplianceNameChangedEvent(KeyValuePair event) {
        if (event.getKey().equals(this.applianceId))
            this.tvDeviceName.setText(event.getValue());
    }


    /**
     * Posts a session update signed over the src, sessionId, stamp and language fields. The dialog
     * shown here is left open on success so the caller's next request keeps it. On an error or a
     * failed reply it is closed, a toast shows the message, and the callback is not called. With a
     * null callback a successful refresh does nothing further.
     */
    public void refreshSession(ValueCallback<Object> callback) {
        this.showLoading();
        Map<String, String> fields = new HashMap<>();
        fields.put("src", "39");
        fields.put("sessionId", IOTUserSession.getSessionId());
        fields.put("stamp", TimeUtil.getStamp());
        fields.put("language", LocaleUtils.getLocaleCode(this));
        // The sign is computed before "sign" is put into the map, because the argument is
        // evaluated first, so the signature covers only the four fields above.
        fields.put("sign", WifiUtils.buildSignedQuery(fields, "/v1/user/session/update"));
        SessionUpdateApi.gson().updateSession(fields).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.showToast(e.getMessage());
                hideLoading();
            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    DialogUtil.showToast(response.getMessage());
                    hideLoading();
                }
            }


        });
    }


    /**
     * First step of the delete chain; requestDeleteSigned runs only from the success callback.
     */
    private void deleteAfterRefresh() {
        refreshSession(new ValueCallback<Object>() {
            @Override
            public void onResult(Object arg) {
                requestDeleteSigned();

            }
        });
    }
    /**
     * Second step: signs the request through RequestSigner with the api key as suffix, the request
     * path as prefix, the session, the stamp and two parameters, then sends the same values along
     * with the signature. A successful reply moves on to deleteAppliance without closing the
     * dialog.
     */
    private void requestDeleteSigned() {
        String sessionId = IOTUserSession.getSessionId();
        String stamp = TimeUtil.getStamp();
        String language = LocaleUtils.getLocaleCode(this);
        RequestSigner.SignBuilder signBuilder = RequestSigner.newBuilder();
        signBuilder.setSuffix(AppConfig.getApiKey());
        signBuilder.setSource("39");
        signBuilder.setSessionId(sessionId);
        signBuilder.setPrefix("/v1/appliance/delete");
        signBuilder.setStamp(stamp);
        signBuilder.addParam("applianceId", applianceId);
        signBuilder.addParam("language", language);
        String sign = signBuilder.sign();
        ApplianceDeleteApi.gson().deleteAppliance("39", sessionId, stamp, applianceId, language, sign).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
                DialogUtil.showToast(e.getMessage());
                hideLoading();
            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccessful()) {
                    deleteAppliance();
                } else {
                    DialogUtil.showToast(response.getMessage());
                    hideLoading();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

   /**
    * Last step: asks to remove the link between the stored user id and this appliance. Success
    * posts a sticky DeletedDeviceEvent, so a subscriber that registers later still receives it,
    * then returns RESULT_OK and finishes. On a failed reply only a toast is shown here, and
    * closing the dialog is left to onCompleted.
    */
   private void deleteAppliance() {
        DeleteApplianceRequest deleteApplianceRequest = new DeleteApplianceRequest();
        deleteApplianceRequest.setUserId(IOTUserSession.getUserId());
        deleteApplianceRequest.setApplianceId(applianceId);

        DeviceUserDeleteApi.gson().deleteAppliance(deleteApplianceRequest).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                // The loading dialog is hidden on completion, and by onError after an error in
                // this last step.
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                DialogUtil.showToast(e.getMessage());
                hideLoading();
            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().postSticky(new DeletedDeviceEvent (applianceId));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    DialogUtil.showToast(response.getMessage());
                }

            }
        });
    }


}
