/*
 * Shows the signed-in user's portrait, nickname and gender, which arrive as intent extras and are
 * kept across recreation, and lets the user change them or leave the account. A portrait change is
 * a chain of activity results: a permission check, then the gallery or camera, then a crop into a
 * cache file, then Luban compression and a multipart upload whose returned URL is stored and
 * posted on the event bus. Gender changes and logout sort their parameters into a key=value string
 * and sign it with the path and the API key. Logout results reach the main thread through the
 * handler, which clears the session, posts a logout event and closes the screen.
 */
package com.evvatec.comforthome.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.base.BaseActivity;
import com.evvatec.comforthome.bean.ApiResult;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.bean.IOTUserSession;
import com.evvatec.comforthome.bean.UploadPortraitResponse;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.event.ActionNames;
import com.evvatec.comforthome.event.PortraitUrlHolder;
import com.evvatec.comforthome.event.GenderChangedEvent;
import com.evvatec.comforthome.api.LogoutApi;
import com.evvatec.comforthome.api.PortraitUploadApi;
import com.evvatec.comforthome.api.UserInfoModifyApi;
import com.evvatec.comforthome.net.RequestSigner.SignBuilder;
import com.evvatec.comforthome.util.CacheDirUtil;
import com.evvatec.comforthome.util.DimenUtil;
import com.evvatec.comforthome.util.DialogUtil;
import com.evvatec.comforthome.util.ImageFileUtil;
import com.evvatec.comforthome.util.ImageLoaderUtils;
import com.evvatec.comforthome.util.ImagePicker;
import com.evvatec.comforthome.util.IntentUtils;
import com.evvatec.comforthome.util.LocaleUtils;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;
import com.evvatec.comforthome.util.TimeUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class DetailInfoActivity extends BaseActivity implements View.OnClickListener{


    @BindView(R.id.iv_logo)
    QMUIRadiusImageView iv_logo;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.portrait_linearLayout)
    LinearLayout portrait_linearLayout;
    @BindView(R.id.nickname_linearLayout)
    LinearLayout nickname_linearLayout;
    @BindView(R.id.gender_linearLayout)
    LinearLayout gender_linearLayout;
    @BindView(R.id.modify_email_account_linearLayout)
    LinearLayout modify_email_account_linearLayout;
    @BindView(R.id.change_password_linearLayout)
    LinearLayout change_password_linearLayout;
    @BindView(R.id.Account_cancelation_linearLayout)
    LinearLayout Account_cancelation_linearLayout;
    @BindView(R.id.lin_logout)
    LinearLayout lin_logout;
    @BindView(R.id.mTopBar)
    QMUITopBar mTopBar;

    /**
     * Camera output target. It is created once per activity instance and reused for every capture,
     * so its name keeps the timestamp of the first capture.
     */
    private File mCameraFile;
    /**
     * Holds the picker of the step in progress. It is replaced by the crop picker once a gallery
     * or camera result arrives, and onActivityResult ignores picture results while it is null.
     */
    ImagePicker picker;
    /**
     * Crop output target, created once like mCameraFile; the finished crop in this file is what
     * compressImage receives.
     */
    private File mCacheFile;
    Disposable disposable;

    /**
     * These three values are what the screen shows. They come from the extras or the saved state
     * in onCreate and change only after a successful edit.
     */
    private String nickname;
    private String portraitUrl;
    private String gender;
    /**
     * Kept so that onDestroy can cancel an upload that is still running.
     */
    Subscription uploadSubscription = null;

    /**
     * The handler is created while the activity is constructed, so it runs on that thread's
     * looper. The logout subscriber runs on the io scheduler and hands its results here: what 1
     * carries the Throwable of a failed call, and what 2 carries the server response.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:{
                    //接口访问失败
                    Throwable e = (Throwable) msg.obj;
                    DialogUtil.showToast(e.getMessage());
                    // Even a failed call ends the session locally: the logout event is posted and
                    // the screen closes.
                    EventBus.getDefault().post(ActionNames.ACTION_LOGOUT);
                    finish();
                    break;
                }
                case 2:{
                    GeneralResponseBean response = (GeneralResponseBean) msg.obj;
                    // Only error code "0" sets the stored session fields to empty strings. Any
                    // other code shows the server message, and the logout event and finish follow
                    // in both cases.
                    if(response.getErrorCode().equals("0")){
                        IOTUserSession.setUserId("");
                        IOTUserSession.setAccessToken("");
                        IOTUserSession.setNickname("");
                        IOTUserSession.setOriginPrivateVersion("");
                        IOTUserSession.setSessionId("");
                        IOTUserSession.setVersionCode("");
                        IOTUserSession.setLeftCount("");
                        IOTUserSession.setRandomData("");
                    }else{
                        DialogUtil.showToast(response.getMsg());
                    }
                    EventBus.getDefault().post(ActionNames.ACTION_LOGOUT);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The millisecond timestamp gives each new cache file its own name. The name has no leading
     * separator; createCacheFile makes it a file inside the cache directory.
     */
    private String generatePortraitCacheName() {
        return "user-portrait-upload-cache_" + System.currentTimeMillis();
    }

    /**
     * Creates the crop file on first use and deletes any earlier file at that path, so the cropper
     * always writes into an empty target. The same File object stays in mCacheFile for the
     * compress step.
     */
    private File getCropFile() {
        if (mCacheFile == null) {
            mCacheFile = createCacheFile();
        }
        if (mCacheFile.exists()) {
            mCacheFile.delete();
        }
        return mCacheFile;
    }

    /**
     * Follows the same rule as getCropFile: one File per activity instance, emptied before each
     * capture so no old photo can be read back.
     */
    private File getCameraFile() {
        if (mCameraFile == null) {
            mCameraFile = createCacheFile();
        }
        if (mCameraFile.exists()) {
            mCameraFile.delete();
        }
        return mCameraFile;
    }

    /**
     * Needs the bound views and the three values that onCreate reads. Gender "1" shows male and
     * "2" shows female; any other value leaves the layout's own text. Gender must not be null,
     * because equals is called on it.
     */
    private void initView() {
        mTopBar.setTitle(getResources().getString(R.string.account_information));
        mTopBar.addLeftImageButton(R.mipmap.nav_back, R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageLoaderUtils.loadImageWithPlaceholder(this, portraitUrl, iv_logo, R.mipmap.nav_search);
        tvNickname.setText(nickname);
        if(gender.equals("1")){
            tvGender.setText(getResources().getString(R.string.male));
        }else if(gender.equals("2")){
            tvGender.setText(getResources().getString(R.string.female));
        }
    }

    private void hideLoading() {
        DialogUtil.dismissLoading();
    }

    private void showGenderDialog(){
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_gender, null);
        dialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The dialog is the screen width minus 16dp: a 1080px screen at density 3 gives 1080 - 48
        // = 1032px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DimenUtil.dp2px(this, 16.0F);
        layoutParams.bottomMargin = DimenUtil.dp2px(this, 8.0F);
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        dialog.findViewById(R.id.gender_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Choosing the gender that is already set only closes the dialog; a request is
                // sent only for a different value.
                if(!gender.equals("1")) modifyGender("1");
            }
        });

        dialog.findViewById(R.id.gender_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(!gender.equals("2")) modifyGender("2");
            }
        });

        dialog.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                dialog.dismiss();
            }
        });
    }

    private void showLoading() {
        DialogUtil.showLoading(this);
    }

    private void showAvatarDialog(){
        final Dialog dialog = new Dialog(this, R.style.BottomDialog_New);
        View contentView = View.inflate(this, R.layout.dialog_content_avatar, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation_New);
        // Full width and wrapped height, so the sheet spans the bottom edge of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.findViewById(R.id.item_popupwindows_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择相册
                dialog.dismiss();
                // Code 1 selects the gallery in requestPermission and PermissionResultConsumer.
                // Any other code, here 2, selects the camera.
                requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        dialog.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermission(2, Manifest.permission.CAMERA);
            }
        });

        dialog.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                dialog.dismiss();
            }
        });
    }

    final void openCamera() {
        // Request code 1002 comes back to onActivityResult, which reads the photo from mCameraFile
        // and not from the result intent. getCameraFile empties that file before the capture
        // starts.
        picker = ImagePicker.create(1002);
        ImagePicker.CameraCapture cameraCapture = picker.camera();
        cameraCapture.setOutputPath(getCameraFile().getAbsolutePath());
        cameraCapture.start(this);
    }

    final void openGallery() {
        // For code 1001 the picker itself resolves the chosen image's path from the returned
        // intent.
        picker = ImagePicker.create(1001);
        ImagePicker.GalleryPicker gallery = picker.gallery();
        gallery.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled pick, crop or nickname edit leaves every field
        // and view as it was.
        if(Activity.RESULT_OK == resultCode){
            if(requestCode == 2001){
                if(data != null){
                    // The nickname screen returns its value under "new_nickname". If that extra is
                    // missing, getStringExtra gives null, and both the field and the label take
                    // it.
                    nickname = data.getStringExtra("new_nickname");
                    tvNickname.setText(nickname);
                }
            }else if(requestCode == 1001 || requestCode == 1002) {
                if (picker != null) {
                    String path = null;
                    if (requestCode == 1001) {
                        path = picker.handleActivityResult(this, requestCode, resultCode, data);
                    } else {
                        path = mCameraFile.getAbsolutePath();
                    }
                    if (path != null) {
                        // The picker field now holds the crop picker, whose result returns with
                        // 1003. The crop reads from the chosen path and writes a 400x400 image
                        // into the emptied crop file.
                        picker = ImagePicker.create(1003);
                        ImagePicker.CropBuilder cropBuilder = picker.crop();
                        cropBuilder.setPaths(path, getCropFile().getAbsolutePath());
                        cropBuilder.setAspectRatio(9998, 9999);
                        cropBuilder
                                .setOutputSize(400, 400);
                        cropBuilder.start(this);
                    }
                }
            }else if (requestCode == 1003) {
                // The crop has written mCacheFile, so that file is compressed and then uploaded.
                compressImage(mCacheFile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.portrait_linearLayout:
                showAvatarDialog();
                break;
            case R.id.nickname_linearLayout:
                // The new nickname returns with code 2001 and is handled in onActivityResult.
                startActivityForResult(NickNameActivity.createIntent(this,nickname), 2001);
                break;
            case R.id.gender_linearLayout:
                showGenderDialog();
                break;
            case R.id.modify_email_account_linearLayout:

                break;
            case R.id.change_password_linearLayout:
                IntentUtils.startActivity(this, ModifyPasswordActivity.class);
                break;
            case R.id.Account_cancelation_linearLayout:
                IntentUtils.startActivity(this,AccountCancellationActivity.class);
                break;
            case R.id.lin_logout:

                // Logout starts only after the user confirms in the dialog.
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.qmuiteam.qmui.util.QMUIStatusBarHelper.translucent(this);
        // The extras are read first. Saved state then overrides them, with each extra as the
        // default when its key is absent. This has to happen before initView, which shows these
        // values.
        nickname = getIntent().getStringExtra("user_nickname");
        portraitUrl = getIntent().getStringExtra("user_portrait");
        gender = getIntent().getStringExtra("user_gender");
        if (savedInstanceState != null) {
            nickname = savedInstanceState.getString("user_nickname", nickname);
            portraitUrl = savedInstanceState.getString("user_portrait", portraitUrl);
            gender = savedInstanceState.getString("user_gender", gender);
        }
        setContentView(R.layout.avtivity_detail_info);
        // Binding must come before initView and before the listener calls, because both use the
        // bound views.
        ButterKnife.bind(this);
        initView();
        portrait_linearLayout.setOnClickListener(this);
        nickname_linearLayout.setOnClickListener(this);
        gender_linearLayout.setOnClickListener(this);
        modify_email_account_linearLayout.setOnClickListener(this);
        change_password_linearLayout.setOnClickListener(this);
        Account_cancelation_linearLayout.setOnClickListener(this);
        lin_logout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && (!disposable.isDisposed())){
            disposable.dispose();
        }
        // Unsubscribing stops the upload callbacks from updating this screen after it is
        // destroyed.
        if(uploadSubscription != null && !uploadSubscription.isUnsubscribed()){
            uploadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the fields are refreshed here. The views already show these same saved values,
        // because onCreate read them from the same bundle.
        if (savedInstanceState != null) {
            nickname = savedInstanceState.getString("user_nickname", nickname);
            portraitUrl = savedInstanceState.getString("user_portrait", portraitUrl);
            gender = savedInstanceState.getString("user_gender", gender);
        }
    }

    /**
     * This override is the one-argument variant, which every recreation calls. The values are
     * written into outState before the call to super.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("user_nickname", nickname);
            outState.putString("user_portrait", portraitUrl);
            outState.putString("user_gender", gender);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds only a path inside the app's cache directory; new File does not create anything on
     * disk.
     */
    private File createCacheFile() {
        return new File(CacheDirUtil.getInstance(this).getCacheDir(),
                generatePortraitCacheName());
    }

    public void showLogoutDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_logout, null);
        Button btn_submit = dialogView.findViewById(R.id.submit_btn);
        Button btn_cancel = dialogView.findViewById(R.id.cancel_btn);

        TextView tv = dialogView.findViewById(R.id.title_text);
        tv.setText(getResources().getString(R.string.confirm_logout));

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .show();

        // Back dismisses the dialog without logging out.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.common_button_bg_disable);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 80% of the display width: a 1080px wide display gives 864px.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before logout, which shows its own loading indicator.
                dialog.dismiss();
                logout();
            }
        });
    }


    public void logout(){
        StringBuilder param = new StringBuilder();
        String sessionId = IOTUserSession.getSessionId();
        String stamp = TimeUtil.getStamp();
        String language = LocaleUtils.getLocaleCode(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("src", "39");
        map.put("sessionId", sessionId);
        map.put("stamp", stamp);
        map.put("language", language);
        List<String> keys = new ArrayList<String>();
        keys.add("src");
        keys.add("sessionId");
        keys.add("stamp");
        keys.add("language");

        //排序、拼接参数
        Collections.sort(keys);
        // Keys are sorted in natural String order and joined as key=value with "&", with nothing
        // between the path and the first key. For example, with language en, session abc and stamp
        // 123 this gives "/v1/user/logoutlanguage=en&sessionId=abc&src=39&stamp=123", followed by
        // the API key.
        for (int i = 0; i < keys.size(); i++) {
            //拼上key值
            String key = keys.get(i);
            //拼上value值
            String value = map.get(key);
            if (i != keys.size() - 1) {
                param.append(keys.get(i)).append("=").append(value).append("&");//如果不是最后一个参数
            } else {
                param.append(keys.get(i)).append("=").append(value);//如果是最后一个参数
            }
        }
        //拼接url
        String url = "/v1/user/logout" + param + AppConfig.getApiKey();
        String sign = SignUtil.sign(url);

        showLoading();

        // The same four values are sent next to the sign, so they must be the ones that were
        // signed. Results are observed on the io scheduler and are passed on to the handler.
        LogoutApi.gson().logout("39",sessionId,stamp,language,sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<GeneralResponseBean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("test","登录返回");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading indicator and passes the error on as what 1, which
                        // still ends the session locally.
                        hideLoading();
                        Log.e("test",""+e);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = e;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onNext(GeneralResponseBean bean) {
                        // Every response goes on as what 2; the handler decides by the response's
                        // error code whether to clear the session.
                        hideLoading();
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }
                });

    }

    /**
     * Reads the compressed image into a string. That string is signed by SignBuilder, with the
     * path as prefix and the API key as suffix, and is also sent as the last form part. An
     * exception thrown while the request is built is only printed.
     */
    private void uploadPortrait(File file) {
        PortraitUploadApi.PortraitUploadService service = PortraitUploadApi.gson();
        try {
            String sessionId = IOTUserSession.getSessionId();
            String content;
            content = ImageFileUtil.fileToString(file
                    .getAbsolutePath());
            String picCode = "2";
            String currLanguage = LocaleUtils.getLocaleCode(this);
            String stamp = TimeUtil.getStamp();
            SignBuilder sb = SignBuilder.create();
            sb.setSource("39");
            sb.setSuffix(AppConfig.getApiKey());
            sb.setPrefix("/v1/user/profile/pic/upload");
            sb.setSessionId(sessionId);
            sb.setStamp(stamp);
            sb.addParam("pic", content);
            sb.addParam("picCode", picCode);
            sb.addParam("language", currLanguage);
            String signValue = sb.sign();
            // Each part is a form-data RequestBody, passed by position in this order: source,
            // session, language, stamp, picCode, sign, content. Results are observed on the main
            // thread, so the callbacks can touch the views.
            uploadSubscription = service.uploadPortrait(com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), "39"),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), sessionId),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), currLanguage),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), stamp),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), picCode),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), signValue),
                    com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("form-data"), content))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new rx.Observer<ApiResult<UploadPortraitResponse>>() {
                        @Override
                        public void onCompleted() {
                            // The loading dialog is hidden on completion, and on the error path
                            // below before its message.
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            hideLoading();
                            DialogUtil.showToast(getString(R.string.portrait_upload_failed));
                        }

                        @Override
                        public void onNext(ApiResult<UploadPortraitResponse> uploadPortraitResult) {
                            // A success that carries a result updates the field, the image and the
                            // stored login pref, and posts the new URL on the event bus. A
                            // failure, or a success without a result, only shows the failure
                            // toast.
                            if(uploadPortraitResult.isSuccess()){
                                if (uploadPortraitResult.getResult() != null){
                                    portraitUrl = uploadPortraitResult.getResult().getProfilePicUrl();
                                    ImageLoaderUtils.loadImage(DetailInfoActivity.this, portraitUrl, iv_logo);
                                    LoginPrefs.putLoginPref("user_portrait", portraitUrl);
                                    EventBus.getDefault().post(new PortraitUrlHolder(portraitUrl));
                                }else{
                                    DialogUtil.showToast(getString(R.string.portrait_upload_failed));
                                }
                            }else{
                                DialogUtil.showToast(getString(R.string.portrait_upload_failed));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra keys match the ones onCreate reads. Gender must be "1" or "2" for initView to show
     * a label.
     */
    public static Intent newIntent(Context context, String nickname, String portraitUrl, String gender){
        Intent intent = new Intent(context, DetailInfoActivity.class);
        intent.putExtra("user_nickname", nickname);
        intent.putExtra("user_portrait", portraitUrl);
        intent.putExtra("user_gender", gender);
        return intent;
    }

    /**
     * If the permission is already granted, the picker opens at once. Otherwise an explanation
     * dialog appears, and PermissionRequestListener asks the system only when the user confirms.
     * Code 1 means gallery; any other code means camera.
     */
    private void requestPermission( int requestCode, String permission) {
        RxPermissions permissions = new RxPermissions(this);
        if (permissions.isGranted(permission)) {
            if (requestCode == 1) {
                openGallery();
            } else {
                openCamera();
            }
        } else {
            String message;
            if (requestCode == 1) {
                message = getResources().getString(R.string.get_permission_read_external_storage);
            } else {
                message = getResources().getString(R.string.get_permission_camera);
            }
            PermissionRequestListener listener = new PermissionRequestListener(this, permissions, permission, requestCode);
            DialogUtil.showPermissionDialog(this, message, listener);
        }
    }

    /**
     * The loading indicator shown here stays up through the upload. It is hidden by a compression
     * error or when the upload finishes or fails.
     */
    private void compressImage(File file){
        showLoading();
        Log.d("set_portrait", "compress：" + file.getAbsolutePath());
        Luban.Builder compressBuilder = Luban.with(this);
        compressBuilder.load(file);
        // Luban leaves files smaller than 200 KB uncompressed.
        compressBuilder.ignoreBy(200);
        // The output goes to the same cache directory as the camera and crop files.
        compressBuilder.setTargetDir(CacheDirUtil.getInstance(this).getCacheDir().getAbsolutePath());
        compressBuilder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // uploadPortrait hides the loading indicator when the upload ends.
                uploadPortrait(file);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                DialogUtil.showToast(getString(R.string.portrait_upload_failed));
            }
        });
        compressBuilder.launch();
    }

    /**
     * Sends the new sex together with the current nickname, signed the same way as logout. The six
     * sorted keys give, for example,
     * "/v1/user/info/modifylanguage=en&nickname=nick&sessionId=abc&sex=2&src=39&stamp=123",
     * followed by the API key.
     */
    public void modifyGender(String sex) {
        StringBuilder param = new StringBuilder();

        String sessionId = IOTUserSession.getSessionId();
        String stamp = TimeUtil.getStamp();
        String language = LocaleUtils.getLocaleCode(this);

        Map<String, String> map = new HashMap<String, String>();
        map.put("src", "39");
        map.put("sessionId", sessionId);
        map.put("stamp", stamp);
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("language", language);
        List<String> keys = new ArrayList<String>();
        keys.add("src");
        keys.add("sessionId");
        keys.add("stamp");
        keys.add("nickname");
        keys.add("sex");
        keys.add("language");

        //排序、拼接参数
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            //拼上key值
            String key = keys.get(i);
            //拼上value值
            String value = map.get(key);
            if (i != keys.size() - 1) {
                param.append(keys.get(i)).append("=").append(value).append("&");//如果不是最后一个参数
            } else {
                param.append(keys.get(i)).append("=").append(value);//如果是最后一个参数
            }
        }
        //拼接url
        String url = "/v1/user/info/modify" + param + AppConfig.getApiKey();
        String sign = SignUtil.sign(url);

        // The loading indicator stays up until onCompleted or onError hides it.
        showLoading();

        // The seven values passed here must be the ones signed above. Results are observed on the
        // main thread, so onNext updates the label directly.
        UserInfoModifyApi.gson().modifyUserInfo("39",sessionId,stamp,nickname,sex,language,sign)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("test",""+e);
                        hideLoading();
                        DialogUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfoBean> modifyInfoBase) {
                        // A refused change only shows the server's message and keeps the gender.
                        if (!modifyInfoBase.isSuccessful()) {
                            DialogUtil.showToast(modifyInfoBase.getMessage());
                            return;
                        }
                        // Any value other than "1" is shown as female. The label and the stored
                        // gender change only after the server accepted the change.
                        if(sex.equals("1")){
                            tvGender.setText(R.string.male);
                        }else{
                            tvGender.setText(R.string.female);
                        }
                        gender = sex;
                        LoginPrefs.putLoginPref("user_gender", sex);
                        EventBus.getDefault().post(new GenderChangedEvent(sex));

                        DialogUtil.showToast(modifyInfoBase.getMessage());
                    }
                });

    }

}
