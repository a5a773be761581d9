/*
 * Holds process-wide SDK configuration and session state in one eagerly created instance. An
 * initOpenSDKWithAppID variant must run first: it stores the application context, the app
 * credentials and the host, starts network and system monitoring, and sets the flag that
 * getDeviceManager checks. initLogin and setDataIV decrypt the data key and IV with mAppKey, so
 * they depend on that earlier call, and decodeData then uses the results. The HTTP layer receives
 * the host, sign secret and access token through HttpReqWrapperFactory rather than reading these
 * fields.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.iot.sdk.cloud.HttpReqWrapperFactory;
import com.branoro.iot.sdk.cloud.MideaHttpJsonRequest;
import com.branoro.iot.sdk.cloud.MideaHttpRequestWrapper;
import com.branoro.iot.sdk.cloud.MideaResponseBody;
import com.branoro.iot.sdk.common.network.NetworkMonitor;
import com.branoro.iot.sdk.common.security.SecurityUtils;
import com.branoro.iot.sdk.entity.MideaErrorMessage;
import com.branoro.iot.sdk.event.MSmartEventCenter;
import com.branoro.iot.sdk.event.MSmartEventListener;
import com.branoro.iot.sdk.internal.SystemActionMonitor;
import com.branoro.iot.sdk.porting.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * MSmart开放平台 SDK主类
 * 对外提供SDK初始化接口，以及设备管理器的获取
 */

public final class MideaSDK {

    public String mAppId;

    public String mAppKey;

    public String mAppSrc;

    public String mDataKey;

    public String mSessionID;

    public String mIotCommonHost;

    public String mIotTransparentHost;

    /**
     * Every getInstance call returns this same object, so all fields below are shared by the whole
     * process.
     */
    public static final MideaSDK INSTANCE = new MideaSDK();

    public boolean mOnlyWan;

    public SoftReference<Context> mContext;

    /**
     * Set by the init methods and by initHttp; getDeviceManager returns null while it is false.
     */
    public boolean mInitialized = false;

    /**
     * Static, so setting it through any instance or init variant affects every caller.
     */
    public static boolean IS_OVERSEAS = false;

    /**
     * When true, setAccessToken keeps tokens without the "Bearer " prefix.
     */
    public static boolean IS_XIAOMEI = false;

    public String mDataIV;

    public MideaDeviceManager mDeviceManager;

    public MideaGlobalErrorHandler mGlobalErrorHandler = null;

    public String mClientType;

    public String mSignSecret;

    public MideaHttpRequestWrapper mMasRequestWrapper;

    public HashMap<String, String> loginExtra = null;

    public boolean needCheckRouterPassword = true;

    public String bleNameMatch = "(midea|bugu)";

    public String mRequestHeaderDataKey;

    public static MideaSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 数据解密
     */
    public String decodeData(String inputData) {
        // Uses the key and IV set by initLogin or setDataIV; both stay null until a login has been
        // handled.
        return SecurityUtils.decodeAES128(inputData, getDataKey(), getDataIV());
    }

    /**
     * 是否开启SDK底层日志，该log是控制台日志
     *
     * @param enable 是否开启
     */
    public synchronized void enableLog(boolean enable) {
        LogUtils.enableLog(enable);
        LogUtils.startSaveLogs();
    }

    public synchronized void enableXLog(boolean enable, String logPath, String logName) {
        LogUtils.enableXlog(enable, logPath, logName);
    }

    /**
     * 获得调用SDK分配的appId标识
     *
     * @return 分配的appId标识
     */
    public synchronized String getAppId() {
        return mAppId;
    }

    /**
     * 获取app的key，用于调用SDK一些加解密功能
     */
    public synchronized String getAppKey() {
        return mAppKey;
    }

    public String getAppSrc() {
        return mAppSrc;
    }

    public String getBleNameMatch() {
        return bleNameMatch;
    }

    public synchronized String getClientType() {
        return mClientType;
    }

    public synchronized Context getContext() {
        // mContext is assigned only by a successful initOpenSDKWithAppID. Because it is a soft
        // reference, this can also return null once the reference has been cleared.
        return mContext.get();
    }

    public String getDataIV() {
        return mDataIV;
    }

    public synchronized String getDataKey() {
        return mDataKey;
    }

    /**
     * 获取设备管理器单例
     *
     * @return 返回设备管理器单例
     */
    public synchronized MideaDeviceManager getDeviceManager() {
        LogUtils.i("MideaDeviceManager mInitialized:" + mInitialized);
        if (mInitialized) {
            // The manager is created on first use after initialisation and reused for all later
            // calls; before initialisation nothing is created.
            if (mDeviceManager == null) {
                mDeviceManager = new DeviceManagerImpl();
            }
            return mDeviceManager;
        } else {
            return null;
        }
    }

    public synchronized MideaGlobalErrorHandler getGlobalErrorHandler() {
        return mGlobalErrorHandler;
    }

    public synchronized String getIotCommonHost() {
        return mIotCommonHost;
    }

    public synchronized String getIotTransparentHost() {
        return mIotTransparentHost;
    }

    public MideaHttpJsonRequest getJsonMasRequest(String method) {
        // The wrapper is built once, from the host current at the first call, and then reused. A
        // host changed later by initHttp does not reach it.
        if (mMasRequestWrapper == null) {
            mMasRequestWrapper = HttpReqWrapperFactory.getInstance().getReqWrapper(HttpReqWrapperFactory.ServerType.Type_MAS, mIotCommonHost);
        }

        MideaHttpJsonRequest jsonRequest = mMasRequestWrapper.getJsonRequest(method);
        // Each request starts from the wrapper's base body as its JSON.
        jsonRequest.setBodyJson(mMasRequestWrapper.getBaseBody());
        return jsonRequest;
    }

    public String getLoginExtra(String key) {
        // loginExtra is set only by the four-argument initLogin, and only when its access token
        // decrypts.
        if (loginExtra != null) {
            return loginExtra.get(key);
        }
        return null;
    }

    public static String getVersion() {
        return "overseas-7.7.15";
    }

    public static int getVersionCode() {
        // Encodes 7.7.15 as 7×10,000,000 + 7×10,000 + 15 = 70070015.
        return 70070015;
    }

    public String getRequestHeaderDataKey() {
        return mRequestHeaderDataKey;
    }

    public synchronized String getSessionID() {
        return mSessionID;
    }

    public String getSignSecret() {
        return mSignSecret;
    }

    /**
     * 设定设备搜索超时时间。
     *
     * @param findTime 搜索时间
     */
    @Deprecated
    public void setDeviceFindTime(int findTime) {
    }

    public synchronized MideaSDK initSDK(Context context) {
        return null;
    }

    public synchronized MideaSDK initSDKWithAppID(Context context, String appId, String appKey, String iotCommonHos,
                                                  String signSecret, String requestHeaderDataKey) {
        return null;
    }

    /**
     * 初始化SDK的核心接口，必须传入AppId、AppKey和HostName
     *
     * @param context      上下文
     * @param iotCommonHos 服务域名
     */
    public synchronized MideaSDK initOpenSDKWithAppID(Context context, String appId, String appKey, String iotCommonHos, String requestHeaderDataKey) {
        // Only the first successful call takes effect; later calls return this unchanged, even with different
        // parameters.
        if (!mInitialized) {
            // The flag is set before validation and cleared again when it fails, so a corrected
            // retry is not ignored.
            mInitialized = true;
            // requestHeaderDataKey is not validated, so the empty string passed by the shorter
            // overloads is accepted.
            if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(iotCommonHos)) {
                mInitialized = false;
                throw new IllegalArgumentException("Initializing SDK failed,params should not be null!");
            }
            // Keeps the application context rather than the caller's context, so that the caller's
            // component is not retained.
            mContext = new SoftReference<>(context.getApplicationContext());
            mAppId = appId;
            mAppKey = appKey;
            mIotCommonHost = iotCommonHos;
            // The transparent host starts out equal to the common host; only initHttp changes both
            // again.
            mIotTransparentHost = mIotCommonHost;
            this.mRequestHeaderDataKey = requestHeaderDataKey;
            NetworkMonitor.getInstance().startMonitoring(mContext.get());
            SystemActionMonitor.getInstance(context).startMonitoring();
        }
        return this;
    }

    public synchronized MideaSDK initOpenSDKWithAppID(Context context, String appId, String appKey, String iotCommonHos) {
        // Delegates with an empty header data key.
        initOpenSDKWithAppID(context, appId, appKey, iotCommonHos, "");
        return this;
    }

    /**
     * @param context              上下文
     * @param appId                id
     * @param appKey               header参入密钥
     * @param iotCommonHos         host
     * @param signSecret           登录接口大密钥
     * @param requestHeaderDataKey 小密钥
     * @return 实例
     */
    public synchronized MideaSDK initOpenSDKWithXiaomeiID(Context context, String appId, String appKey, String iotCommonHos, String signSecret, String requestHeaderDataKey) {
        // Runs the guarded init first; if it throws, the Xiaomei flag and secret are not applied.
        // When the SDK was already initialised, only the flag and secret change.
        initOpenSDKWithAppID(context, appId, appKey, iotCommonHos, requestHeaderDataKey);
        IS_XIAOMEI = true;
        mSignSecret = signSecret;
        HttpReqWrapperFactory.getInstance().setSignSecret(mSignSecret);
        return this;
    }

    /**
     * @param context 上下文
     * @param appId   id
     * @param appKey  header参入密钥
     * @return 返回实例
     */
    public synchronized MideaSDK initOverseasSDKWithAPPID(Context context, String appId, String appKey, String iotCommonHos, String appSrc) {
        // Passes an empty header data key.
        MideaSDK sdk = initOpenSDKWithAppID(context, appId, appKey, iotCommonHos, "");
        IS_OVERSEAS = true;
        LogUtils.i("initOverseasSDKWithAPPIDinitOverseasSDKWithAPPID", "obj=" + sdk + "   isovers=" + IS_OVERSEAS);
        mAppSrc = appSrc;
        // Forwards whatever mSignSecret holds at this point; this method does not assign it
        // itself.
        HttpReqWrapperFactory.getInstance().setSignSecret(mSignSecret);
        return this;
    }

    public boolean isNeedCheckRouterPassword() {
        return needCheckRouterPassword;
    }

    /**
     * 是否仅通过wan或者domain连接设备,默认false
     *
     * @return 返回
     */
    public synchronized boolean isOnlyWan() {
        return mOnlyWan;
    }


    public void registerSDKEventListener(MSmartEventListener listener) {
        // Null listeners are ignored rather than passed to the event center.
        if (listener != null) {
            MSmartEventCenter.getInstance().registerSDKEvent(listener);
        }
    }

    public void removeSDKEventListener(MSmartEventListener listener) {
        if (listener != null) {
            MSmartEventCenter.getInstance().unRegisterSDKEvent(listener);
        }
    }

    private void handleExtraData(HashMap extras) {
    }

    /**
     * Bypasses the once-only guard of initOpenSDKWithAppID, replacing the hosts, the secret and
     * the client type, and restarting monitoring on every call. mContext must already be set by an
     * earlier init.
     */
    public void initHttp(String host, String signSecret, String requestHeaderDataKey, HashMap extras) {
        mIotCommonHost = host;
        mIotTransparentHost = host;
        mSignSecret = signSecret;
        mRequestHeaderDataKey = requestHeaderDataKey;

        HttpReqWrapperFactory.getInstance().setSignSecret(mSignSecret);
        mClientType = "1";

        NetworkMonitor.getInstance().startMonitoring(mContext.get());
        mInitialized = true;
        SystemActionMonitor.getInstance(mContext.get()).startMonitoring();

        LogUtils.i("MideaSDK initHttp");
    }

    public void initLogin(String accessToken, String dataKey, String iv, HashMap extra) {
        LogUtils.d("The accessToken and dataKey received");
        // The layout of the arguments is chosen by whether accessToken decrypts with the app key.
        // If it does, accessToken carries the data key, iv carries the session token and dataKey
        // carries the IV, and the extras are kept. Otherwise each parameter is used as its name
        // says and extra is ignored.
        if (SecurityUtils.decodeAES128WithAppKey(accessToken, mAppKey) != null) {
            mSessionID = iv;
            HttpReqWrapperFactory.getInstance().setAccessToken(iv);
            mDataKey = SecurityUtils.decodeAES128WithAppKey(accessToken, mAppKey);
            setDataIV(dataKey);
            loginExtra = extra;
        } else {
            mSessionID = accessToken;
            HttpReqWrapperFactory.getInstance().setAccessToken(accessToken);
            mDataKey = SecurityUtils.decodeAES128WithAppKey(dataKey, mAppKey);
            setDataIV(iv);
            LogUtils.i("MideaSDK initLogin v=" + getVersion());
        }
    }

    /**
     * 设置mas平台登录反馈信息，用于http的接口请求
     *
     * @param accessToken 登录反馈信息
     */
    public synchronized MideaSDK initLogin(String accessToken, String dataKey) {
        LogUtils.d("The accessToken and dataKey received");
        mSessionID = accessToken;
        HttpReqWrapperFactory.getInstance().setAccessToken(accessToken);
        // The IV is left unchanged here; callers that need decodeData must also call setDataIV.
        mDataKey = SecurityUtils.decodeAES128WithAppKey(dataKey, mAppKey);

        LogUtils.d("The mSessionID and mDataKey updated");
        return this;
    }

    public void initSDK(Context context, String appId, String appKey, WorkMode mode, HashMap extra) {
    }

    public synchronized void setAccessToken(String accessToken) {
        LogUtils.d("The accessToken updated");
        // For example, "abc" becomes "Bearer abc", while "Bearer abc" stays the same. In Xiaomei
        // mode the token is stored as given. accessToken must be non-null unless IS_XIAOMEI is
        // set.
        if (!IS_XIAOMEI && !accessToken.startsWith("Bearer ")) {
            accessToken = "Bearer " + accessToken;
        }
        mSessionID = accessToken;
        HttpReqWrapperFactory.getInstance().setAccessToken(accessToken);
    }

    public void setBleNamePrefix(String name) {
        bleNameMatch = name;
    }

    public void setDataIV(String dataIV) {
        // The argument is ciphertext and is decrypted with mAppKey, so it needs the app key from
        // initialisation.
        mDataIV = SecurityUtils.decodeAES128WithAppKey(dataIV, mAppKey);
    }

    public void setHttpDefaultParams(HttpReqWrapperFactory.ServerType serverType, HashMap<String, String> params) {
        HttpReqWrapperFactory.getInstance().setHttpDefaultParams(serverType, params);
    }

    public void setHttpHeaderMap(HttpReqWrapperFactory.ServerType serverType, HashMap<String, String> headerMap) {
        HttpReqWrapperFactory.getInstance().setHttpHeaderMap(serverType, headerMap);
    }

    public void setIsOverseas(boolean isOverseas) {
        // Changes the static flag for the whole process, just as initOverseasSDKWithAPPID does.
        IS_OVERSEAS = isOverseas;
    }

    public void setNeedCheckRouterPassword(boolean needCheckRouterPassword) {
        this.needCheckRouterPassword = needCheckRouterPassword;
    }

    /**
     * 设定是否仅通过wan或者domain连接设备
     *
     * @param onlyWan 是与否
     * @return 返回当前实例，可链式调用
     */
    public synchronized MideaSDK setOnlyWan(boolean onlyWan) {
        mOnlyWan = onlyWan;
        return this;
    }

    public void setRequestHeaderDataKey(String requestHeaderDataKey) {
        this.mRequestHeaderDataKey = requestHeaderDataKey;
    }

    public synchronized MideaSDK setServerErrorHandler(MideaGlobalErrorHandler errorHandler) {
        mGlobalErrorHandler = errorHandler;
        return this;
    }

    public synchronized MideaSDK unInitLogin() {
        // Clears only these two fields; mDataIV, loginExtra and the token already given to
        // HttpReqWrapperFactory keep their values.
        mSessionID = null;
        mDataKey = null;
        return this;
    }

    public enum WorkMode {
        INLAND, OVERSEAS,
    }

    public interface MideaGlobalErrorHandler {
        /**
         * Installed with setServerErrorHandler and returned by getGlobalErrorHandler.
         */
        boolean handleError(MideaErrorMessage errorMessage, MideaHttpJsonRequest request, MideaDataCallback<MideaResponseBody> callback);
    }
}
