/*
 * Answers a share invitation that arrives as a JSON extra. onCreate reads applianceId, the
 * inviter's email and applianceName from it and fills the invitation text. Both buttons go to
 * respond, which sends a signed request with accept set to "1" or "0". On success the screen
 * closes; after an acceptance it also posts AddedDeviceEvent first. On failure it shows the server
 * message and stays open.
 */
package com.evvatec.comforthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.api.ShareResponseApi;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.event.AddedDeviceEvent;
import com.evvatec.comforthome.net.LoadingSubscriber;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.TimeUtil;
import com.evvatec.comforthome.util.WifiUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Answers a share invitation (opened from the push notification, extra jsonValue: the invitation as
 * JSON with applianceId, applianceName and the inviter's email). Accepting adds the appliance to
 * this user's home list.
 */
public class ShareResponseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays "" when the invitation has no usable applianceId, and that value is what respond
     * sends.
     */
    private String applianceId = "";

    private static String text(JsonObject json, String key) {
        // Returns "" for a missing key or a JSON null. For example, {"email":null} gives "" for
        // both email and applianceId.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_share_response);
        String jsonValue = getIntent().getStringExtra("jsonValue");
        // A missing or empty extra becomes an empty object, so every field reads as "".
        JsonObject invitation = jsonValue == null || jsonValue.isEmpty() ? new JsonObject()
                : new JsonParser().parse(jsonValue).getAsJsonObject();
        applianceId = text(invitation, "applianceId");
        ((TextView) findViewById(R.id.txt_content)).setText(getString(R.string.share_invite_content,
                text(invitation, "email"), text(invitation, "applianceName")));
        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two answer buttons use this listener, and any id other than agree counts as a
        // decline.
        respond(v.getId() == R.id.agree);
    }

    private void respond(final boolean accept) {
        Map<String, String> fields = new HashMap<>();
        fields.put("src", "39");
        fields.put("sessionId", IOTUserSession.getSessionId());
        fields.put("stamp", TimeUtil.getStamp());
        fields.put("applianceId", applianceId);
        fields.put("accept", accept ? "1" : "0");
        fields.put("language", LocaleUtils.getLocaleCode(this));
        // The signature covers the fields added so far. It is then put into the same map, so the
        // request sends the fields and their sign together.
        fields.put("sign", WifiUtils.buildSignedQuery(fields, "/v1/appliance/user/share/response"));
        DialogUtil.showLoading(this);
        ShareResponseApi.gson().respondToShare(fields).compose(this.<BaseResponse>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubscriber<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse response) {
                        if (response.isSuccessful()) {
                            if (accept) {
                                // The home list reloads on this event, as after adding an appliance.
                                EventBus.getDefault().post(new AddedDeviceEvent());
                            }
                            // A successful decline only closes the screen.
                            finish();
                        } else {
                            DialogUtil.showToast(response.getMessage());
                        }
                    }
                });
    }
}
