/*
 * Gets the SSID of the phone's current Wi‑Fi and its password before device setup. onCreate asks
 * for location permission, shows either the Wi‑Fi form or the no‑Wi‑Fi panel, and enables the
 * connect button only when both the SSID and the password have text. Confirming stores the SSID,
 * the password (keyed by SSID) and the network's security string, then opens DeviceListActivity
 * and finishes. isActive makes every resume after the first one refresh the form.
 * returnedFromSettings makes a restart close the screen if location is still denied after the app
 * settings page. A global layout listener hides the header while the keyboard is up.
 */
package com.evvatec.comforthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocationUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SettingsIntentUtils;
import com.evvatec.comforthome.util.WifiUtils;
import com.evvatec.comforthome.widget.PermissionDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class EnterWifiActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.btn_got_it)
    Button btn_got_it;

    @BindView(R.id.wifi_account)
    TextView wifi_account;

    @BindView(R.id.et_password)
    AppCompatEditText et_password;

    @BindView(R.id.iv_eye)
    ImageView iv_eye;

    @BindView(R.id.lin_havawifi)
    LinearLayout lin_havawifi;

    @BindView(R.id.lin_nowifi)
    LinearLayout lin_nowifi;

    @BindView(R.id.btn_no_wifi)
    Button btn_no_wifi;

    @BindView(R.id.img_ico)
    ImageView img_ico;

    @BindView(R.id.text_title)
    TextView text_title;

    @BindView(R.id.text_none)
    TextView text_none;

    /**
     * Obtained in refreshWifi only when a Wi‑Fi network is detected, or lazily in
     * onActivityResult. It stays null otherwise.
     */
    private WifiManager wifiManager;
    /**
     * Set true in onCreate and false in every onPause, and never set true again. The first
     * onResume therefore skips refreshWifi, which onCreate already ran, and each later resume runs
     * it.
     */
    private boolean isActive = false;
    /**
     * Set true just before opening the app settings page after a permanent denial. onRestart
     * checks it and does not reset it.
     */
    private boolean returnedFromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_enter_wifi);
        ButterKnife.bind(this);
        isActive = true;

        requestLocationPermission();

        // Listeners are attached before refreshWifi, so filling in a saved password fires
        // afterTextChanged.
        bindListeners();

        refreshWifi();

        // Covers the case where no password was filled in: with an SSID but an empty password the
        // button stays disabled.
        updateConnectButton();
    }

    private void bindListeners() {
        btn_got_it.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_eye.setOnClickListener(this);
        wifi_account.setOnClickListener(this);
        btn_no_wifi.setOnClickListener(this);
        et_password.addTextChangedListener(this);
        img_ico.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void refreshWifi() {
        // A result of 1 shows the SSID and password form. Any other value shows the no‑Wi‑Fi
        // panel.
        if(WifiUtils.getNetworkType(this) == 1){
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.startScan();

            lin_havawifi.setVisibility(View.VISIBLE);
            lin_nowifi.setVisibility(View.GONE);

            String localWifi = WifiUtils.getCurrentSsid(this, wifiManager);
            wifi_account.setText(localWifi);

            // Looks up a password saved earlier for this SSID. If one exists, it is filled in with
            // the cursor at the end.
            String password = IOTUserSession.getWifiPW(wifi_account.getText().toString());
            if(!TextUtils.isEmpty(password)){
                et_password.setText(password);
                et_password.setSelection(password.length());
            }

            et_password.setFocusable(true);
            et_password.setFocusableInTouchMode(true);
            et_password.requestFocus();

            // The location settings prompt appears only on the Wi‑Fi path, when location services
            // are off.
            if(!LocationUtils.isLocationEnabled(this)){
                showLocationSettingsDialog();
            }
        }else{
            lin_havawifi.setVisibility(View.GONE);
            lin_nowifi.setVisibility(View.VISIBLE);
        }
    }

    private void showLocationSettingsDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(getResources().getString(R.string.prompt));
        TextView txtDesc = view.findViewById(R.id.txtDesc);
        txtDesc.setText(getResources().getString(R.string.open_gps));
        Button btnTrue = view.findViewById(R.id.btnTrue);
        btnTrue.setText(getResources().getString(R.string.open));

        final  AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_bg);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width, for example 864 px on a 1080 px wide screen,
        // with wrapping height.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        btnTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Request code 887 is matched in onActivityResult, which starts a new Wi‑Fi scan
                // after the user returns.
                startActivityForResult(intent, 887);
                dialog.dismiss();
            }
        });

    }

    private void requestLocationPermission() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        // With fine location already granted, nothing happens. Otherwise an explanation dialog is
        // shown first, and cancelling it closes the screen.
        if (rxPermissions.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {

        }else {
            returnedFromSettings = false;
            DialogUtil.showPermissionDialog(EnterWifiActivity.this, getResources().getString(R.string.permission_location), new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onConfirm() {
                    // requestEach emits one Permission per requested name, so the consumer below
                    // runs separately for each one, and either one can close the screen.
                    rxPermissions.requestEach(android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_WIFI_STATE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {

                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied, but the system can still ask again, so the screen simply
                                // closes.
                                finish();

                            } else {
                                // Permanently denied. On the first such time (the pref defaults to
                                // true) the flag is cleared and the screen closes. On later times
                                // the app settings page opens and onRestart checks the result.
                                boolean isFirstWIFI = (boolean)LoginPrefs.getLoginPref("isFirstWIFI", true);
                                if (isFirstWIFI){
                                    LoginPrefs.putLoginPref("isFirstWIFI", false);
                                    finish();
                                }else{
                                    Intent intent = SettingsIntentUtils.getSettingsIntent(EnterWifiActivity.this);
                                    returnedFromSettings = true;
                                    startActivity(intent);
                                }

                            }
                        }
                    });
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        }
    }

    private void updateConnectButton(){
        // The button is enabled only when both the SSID text and the password text are non-empty.
        // It is disabled and restyled otherwise.
        if(!wifi_account.getText().toString().equals("") && !et_password.getText().toString().equals("")){
            btn_got_it.setBackgroundResource(R.drawable.shape_button_enable);
            btn_got_it.setTextColor(getResources().getColor(R.color.btn_text_enabled));
            btn_got_it.setEnabled(true);
        }else{
            btn_got_it.setBackgroundResource(R.drawable.shape_button_unable);
            btn_got_it.setTextColor(getResources().getColor(R.color.btn_text_disabled));
            btn_got_it.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-evaluated after every edit to the password field, which is the only field this
        // watcher is attached to.
        updateConnectButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 887){
            if(wifiManager != null) {
                wifiManager.startScan();
            }else {
                // Covers the case where refreshWifi found no Wi‑Fi and never created the manager.
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.startScan();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.btn_got_it:
                // The password is stored through IOTUserSession keyed by the SSID text, which is
                // the same key refreshWifi uses to restore it.
                LoginPrefs.putLoginPref("wifi_account", wifi_account.getText().toString());
                IOTUserSession.setWifiPW(wifi_account.getText().toString(), et_password.getText().toString());
                String capabilities = WifiUtils.getCurrentSecurity(this, wifiManager);
                // The security string is stored per SSID by appending the SSID to the key, for
                // example "wifi_encrypt" + "Home" gives "wifi_encryptHome".
                LoginPrefs.putLoginPref("wifi_encrypt" + wifi_account.getText().toString(), capabilities);
                Log.e("test", "WiFi加密方式:" + capabilities);
                IntentUtils.startActivity(context, DeviceListActivity.class);
                finish();
                break;

            case R.id.wifi_account:
            // Both open the system Wi‑Fi settings. Coming back triggers onResume, which refreshes
            // the form because isActive is false after the pause.
            case R.id.btn_no_wifi:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;

            case R.id.iv_eye:
                // Selected means the password is currently shown in plain text, so a tap on a
                // selected eye masks it again and a tap on an unselected eye reveals it.
                if (iv_eye.isSelected()) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                String pwd = et_password.getText().toString();
                // After changing the transformation, the cursor is put back at the end of the text
                // and the field keeps focus.
                if (pwd.length() > 0) {
                    et_password.setSelection(pwd.length());
                    et_password.setFocusable(true);
                    et_password.setFocusableInTouchMode(true);
                    et_password.requestFocus();
                }
                iv_eye.setSelected(!iv_eye.isSelected());
                break;
        }
    }

    // Hides the header views while the soft keyboard covers the lower part of the screen
    @Override
    public void onGlobalLayout() {
        // heightDifference is the root view height minus the bottom of the visible frame, for
        // example 1920 − 1100 = 820, which is over 300 and hides the header. The tag marks the
        // hidden state, so each branch runs only once per transition, and a difference of exactly
        // 300 changes nothing.
        Rect r = new Rect();
        img_ico.getWindowVisibleDisplayFrame(r);
        int screenHeight = img_ico.getRootView().getHeight();
        int heightDifference = screenHeight - r.bottom;
        if (heightDifference > 300 && img_ico.getTag() == null) {
            img_ico.setTag(true);
            text_none.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            img_ico.setVisibility(View.GONE);
            text_title.setVisibility(View.GONE);
        } else if (heightDifference < 300 && img_ico.getTag() != null) {
            img_ico.setTag(null);
            text_none.setVisibility(View.GONE);
            img_ico.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            text_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once cleared, this flag makes every later onResume call refreshWifi.
        isActive = false;
        Log.e("test","暂停");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only after returning from the app settings page opened for a permanent denial: if fine
        // location is still not granted, the screen closes.
        if (returnedFromSettings) {
            final RxPermissions rxPermissions = new RxPermissions(this);
            if (!rxPermissions.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreate already refreshed the form.
        if(!isActive)
            refreshWifi();
    }
}
