/*
 * Keeps the logged-in user's session as static state shared by the whole process, backed by
 * LoginPrefs. Values such as the access token, session ID and nickname are cached in a field. Each
 * is loaded lazily from a preference keyed by its name plus the current user ID, and written
 * through on every set. The user ID, email, password and Wi-Fi passwords are not cached: they are
 * stored under newer keys with a trailing salted signature, and passwords are also encrypted. On
 * first read, an empty newer key triggers migration from the legacy key. The current device ID,
 * subtype and device list live only in memory.
 */
package com.evvatec.comforthome.bean;

import android.text.TextUtils;

import com.evvatec.comforthome.util.CryptoUtil;
import com.evvatec.comforthome.util.LoginPrefs;
import com.evvatec.comforthome.util.SignUtil;

public class IOTUserSession {
    private static String accessToken;
    private static String currentDeviceID;
    private static String currentDeviceSubType;
    private static DeviceListInfoResponse.ResultBean DeviceListInfo;
    private static String leftCount;
    private static String nickname;
    private static String originPrivateVersion;
    private static String randomData;
    private static String sessionId;
    /**
     * Appended to every value before signing and used to derive the encryption key and IV, so
     * changing it makes values stored with the old salt fail the signature check and read back as
     * empty.
     */
    public static String salt = "SALT_PLACEHOLDER";//加盐
    private static String versionCode;

    // 校验末尾64位签名，通过则返回原文，否则返回空串
    public static String decode(String src) {
        String key = "";
        // A value shorter than the 64-character signature cannot carry one, so it yields the empty
        // string; for example, a 67-character input splits into a 3-character text and a
        // 64-character signature.
        if (src.length() < 64) {
            return key;
        }
        String sign = src.substring(src.length() - 64, src.length());
        String pass = src.substring(0, src.length() - 64);
        // Recomputes the signature from the text plus salt, the same input encode signs, so a
        // round trip passes only while SignUtil.sign returns exactly 64 characters.
        if (SignUtil.sign(pass + salt).equals(sign)) {
            key = pass;
        }
        return key;
    }

    // 在原文后追加加盐签名
    public static String encode(String src) {
        return src + SignUtil.sign(src + salt);
    }

    // 密码类的值签名后再加密保存，不以原文落盘
    private static String encodeSecret(String src) {
        return CryptoUtil.encrypt(encode(src), CryptoUtil.getKey(salt), CryptoUtil.getIv(salt));
    }

    // 解密后校验签名；旧版只签名未加密的值仍按原样读出
    private static String decodeSecret(String src) {
        String key = decode(CryptoUtil.decrypt(src, CryptoUtil.getKey(salt), CryptoUtil.getIv(salt)));
        // If the decrypted text fails the signature check, the raw stored value is checked
        // instead; when both fail, the result is empty.
        return TextUtils.isEmpty(key) ? decode(src) : key;
    }

    public static String getAccessToken() {
        // Null means not loaded yet; an empty preference is cached as "", so the preference is
        // read at most once per process unless setAccessToken replaces it. The key depends on
        // getUserId at load time.
        if (accessToken == null) {
            accessToken = (String) LoginPrefs.getLoginPref("accessToken" + getUserId(), "");
        }
        return accessToken;
    }

    public static String getCurrentDeviceID() {
        return currentDeviceID;
    }

    public static String getCurrentDeviceSubType() {
        return currentDeviceSubType;
    }

    public static DeviceListInfoResponse.ResultBean getDeviceListInfo() {
        return DeviceListInfo;
    }

    public static String getEmail() {
        String email = (String) LoginPrefs.getLoginPref("login_username_new", "");
        // An empty newer key means the address was never migrated, so the legacy plain value is
        // re-stored signed through setEmail and returned as is. A stored value whose signature
        // fails comes back as "".
        if (TextUtils.isEmpty(email)) {
            email = (String) LoginPrefs.getLoginPref("login_username", "");
            setEmail(email);
            return email;
        } else {
            return decode(email);
        }

    }

    public static String getLeftCount() {
        if (leftCount == null) {
            leftCount = (String) LoginPrefs.getLoginPref("leftCount" + getUserId(), "");
        }
        return leftCount;
    }

    public static String getNickname() {
        if (nickname == null) {
            nickname = (String) LoginPrefs.getLoginPref("nickname" + getUserId(), "");
        }
        return nickname;
    }

    public static String getOriginPrivateVersion() {
        if (originPrivateVersion == null) {
            originPrivateVersion = (String) LoginPrefs.getLoginPref("originPrivateVersion" + getUserId(), "");
        }
        return originPrivateVersion;
    }

    public static String getPassword() {
        String password = (String) LoginPrefs.getLoginPref("encrypted_password_new", "");
        if (TextUtils.isEmpty(password)) {
            password = (String) LoginPrefs.getLoginPref("encrypted_password", "");
            // Migration stores the legacy value encrypted; when the legacy key is empty too,
            // setPassword writes "" and this branch runs again on the next call.
            setPassword(password);
            return password;
        } else {
            return decodeSecret(password);
        }
    }

    public static String getRandomData() {
        if (randomData == null) {
            randomData = (String) LoginPrefs.getLoginPref("randomData" + getUserId(), "");
        }
        return randomData;
    }

    public static String getSessionId() {
        if (sessionId == null) {
            sessionId = (String) LoginPrefs.getLoginPref("sessionId" + getUserId(), "");
        }
        return sessionId;
    }

    public static String getUserId() {
        String userId = (String) LoginPrefs.getLoginPref("userIdNew", "");
        if (TextUtils.isEmpty(userId)) {
            userId = (String) LoginPrefs.getLoginPref("userId", "");
            setUserId(userId);
            return userId;
        } else {
            return decode(userId);
        }
    }

    public static String getVersionCode() {
        if (versionCode == null) {
            versionCode = (String) LoginPrefs.getLoginPref("versionCode" + getUserId(), "");
        }
        return versionCode;
    }

    public static String getWifiPW(String ssid) {
        // The SSID is appended to the key, giving each network its own stored password.
        String WifiPW = (String) LoginPrefs.getLoginPref("wifi_password_new" + ssid, "");
        if (TextUtils.isEmpty(WifiPW)) {
            WifiPW = (String) LoginPrefs.getLoginPref("wifi_password" + ssid, "");
            setWifiPW(ssid, WifiPW);
            return WifiPW;
        } else {
            return decodeSecret(WifiPW);
        }

    }

    public static void setAccessToken(String str) {
        accessToken = str;
        // The key is built from the user ID current at this moment, so the user ID must be stored
        // first for the token to be found under that user later.
        LoginPrefs.putLoginPref("accessToken" + getUserId(), str);
    }

    public static void setCurrentDeviceID(String str) {
        // Memory only: lost when the process ends and not tied to any user ID.
        currentDeviceID = str;
    }

    public static void setCurrentDeviceSubType(String str) {
        currentDeviceSubType = str;
    }

    public static void setDeviceListInfo(DeviceListInfoResponse.ResultBean resultBean) {
        DeviceListInfo = resultBean;
    }

    public static void setEmail(String str) {
        // Null or empty is stored as plain "" without a signature, which makes the next getEmail
        // fall back to the legacy key.
        LoginPrefs.putLoginPref("login_username_new", TextUtils.isEmpty(str) ? "" : encode(str));
    }

    public static void setLeftCount(String str) {
        leftCount = str;
        LoginPrefs.putLoginPref("leftCount" + getUserId(), str);
    }

    public static void setNickname(String str) {
        nickname = str;
        LoginPrefs.putLoginPref("nickname" + getUserId(), str);

    }

    public static void setOriginPrivateVersion(String str) {
        originPrivateVersion = str;
        LoginPrefs.putLoginPref("originPrivateVersion" + getUserId(), str);
    }

    public static void setPassword(String str) {
        LoginPrefs.putLoginPref("encrypted_password_new", TextUtils.isEmpty(str) ? "" : encodeSecret(str));
    }

    public static void setRandomData(String str) {
        randomData = str;
        LoginPrefs.putLoginPref("randomData" + getUserId(), str);
    }

    public static void setSessionId(String str) {
        sessionId = str;
        LoginPrefs.putLoginPref("sessionId" + getUserId(), str);
    }

    public static void setUserId(String str) {
        LoginPrefs.putLoginPref("userIdNew", TextUtils.isEmpty(str) ? "" : encode(str));
    }

    public static void setVersionCode(String str) {
        versionCode = str;
        LoginPrefs.putLoginPref("versionCode" + getUserId(), str);
    }

    public static void setWifiPW(String ssid, String str) {
        LoginPrefs.putLoginPref("wifi_password_new" + ssid, TextUtils.isEmpty(str) ? "" : encodeSecret(str));
    }
}
