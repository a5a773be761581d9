/*
 * Signs outgoing JSON HTTP requests by adding Authorization, ClientId, SignatureVersion and
 * Signature headers to the request in place. sign picks the scheme from the SDK overseas flag:
 * version 2.0 is an HMAC-SHA256 keyed with the app key, and version 2.1 is AES encryption keyed
 * from a hash of the session token. Both schemes sign the same string, made of the method, the
 * path without its query, the URL-decoded query and the JSON body text. The result is
 * Base64-encoded, and when signing fails the signature headers are left unset.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.branoro.iot.sdk.annotation.LDPProtect;
import com.branoro.iot.sdk.cloud.MideaHttpJsonBody;
import com.branoro.iot.sdk.cloud.MideaHttpJsonRequest;
import com.branoro.iot.sdk.cloud.MideaHttpMultipleRequest;
import com.branoro.iot.sdk.common.security.EncodeAndDecodeUtils;
import com.branoro.iot.sdk.porting.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 默认签名实现
 */
public class DefaultRequestSigner implements RequestSigner {

    @LDPProtect
    @Override
    public void sign(MideaHttpJsonRequest request) {
        // Overseas builds use the 2.1 AES scheme and all other builds use the 2.0 HMAC scheme.
        if (MideaSDK.IS_OVERSEAS) {
            signAesSha(request);
        } else {
            signHmacSha256(request);
        }
    }

    @LDPProtect
    public void signHmacSha256(MideaHttpJsonRequest request) {
        /**
         >>> signv2

         expect_sign_raw_content = method+path+param+body_data

         步骤：
         1. 用 appkey 作为 key, HMACSHA256求密文
         2. 再用 BASE64进一步编码

         headers 增加：
         ClientId: appId,
         SignatureVersion: "2.0",
         Signature:"" 签名数据
         */
        LogUtils.i("opensign", "signV2 " + request);
        // Authorization is set before any signing step, so it stays on the request even if signing
        // later gives up.
        String sid = MideaSDK.getInstance().getSessionID();
        if (sid != null) {
            request.getHeader().setHeader("Authorization", sid);
        }
        String appKey = MideaSDK.getInstance().getAppKey();
        String method = request.getMethod();
        MideaHttpJsonBody body = request.getBodyJson();
        JSONObject joBody = body != null ? body.getData() : null;
        String bodyData = joBody == null ? "" : joBody.toString();
        String apiUrl = request.getPath();
        // The path is given a leading slash so "v1/dev" and "/v1/dev" produce the same signed
        // string.
        if (!apiUrl.startsWith("/")) {
            apiUrl = "/" + apiUrl;
        }
        String paramString = null;
        // The query is split at the first "?", so "/v1/dev?id=7&x=a" gives apiUrl "/v1/dev" and
        // paramString "id=7&x=a".
        if (apiUrl != null && apiUrl.contains("?")) {
            paramString = apiUrl.substring(apiUrl.indexOf("?") + 1);
            apiUrl = apiUrl.substring(0, apiUrl.indexOf("?"));
        }
        try {
            // Percent-escapes are decoded, so "%20" is signed as a space, and a missing query
            // becomes the empty string.
            paramString = TextUtils.isEmpty(paramString) ? "" : URLDecoder.decode(paramString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            paramString = null;
        }
        String bodyDataSorted = TextUtils.isEmpty(bodyData) ? "" : bodyData;
        // Parts are joined with no separators: POST, "/v1/dev?id=7" and body {"a":1} give the
        // string POST/v1/devid=7{"a":1}.
        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append(apiUrl);
        sb.append(paramString);
        sb.append(bodyDataSorted);
        byte[] rawSign = null;
        try {
            // Any exception from the HMAC leaves rawSign null, which is handled just below.
            rawSign = EncodeAndDecodeUtils.HMACSHA256(sb.toString(), appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No ClientId, version or signature headers are added when the HMAC produced nothing.
        if (rawSign == null) {
            return;
        }
        // NO_WRAP keeps the Base64 on a single line, as a header value needs.
        final String sign = Base64.encodeToString(rawSign, Base64.NO_WRAP);
        LogUtils.i(sb.toString() + "->\"" + sign + "\"");
        request.getHeader().setHeader("ClientId", MideaSDK.getInstance().getAppId());
        request.getHeader().setHeader("SignatureVersion", "2.0");
        request.getHeader().setHeader("Signature", sign);
    }

    @LDPProtect
    public void signAesSha(MideaHttpJsonRequest request) {
        LogUtils.i("opensign", "signV2.1 " + request);
        String sid = MideaSDK.getInstance().getSessionID();
        if (sid != null) {
            request.getHeader().setHeader("Authorization", sid);
        }
        String method = request.getMethod();
        MideaHttpJsonBody body = request.getBodyJson();
        JSONObject joBody = body != null ? body.getData() : null;
        String bodyData = joBody == null ? "" : joBody.toString();
        String apiUrl = request.getPath();
        if (!apiUrl.startsWith("/")) {
            apiUrl = "/" + apiUrl;
        }
        String paramString = null;
        if (apiUrl != null && apiUrl.contains("?")) {
            paramString = apiUrl.substring(apiUrl.indexOf("?") + 1);
            apiUrl = apiUrl.substring(0, apiUrl.indexOf("?"));
        }
        try {
            paramString = TextUtils.isEmpty(paramString) ? "" : URLDecoder.decode(paramString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            paramString = null;
        }
        String bodyDataSorted = TextUtils.isEmpty(bodyData) ? "" : bodyData;
        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append(apiUrl);
        sb.append(paramString);
        sb.append(bodyDataSorted);
        byte[] rawSign = null;
        // The 2.1 key comes from the session token, so without a token the request gets no
        // signature headers.
        if (sid == null) {
            return;
        }
        // AES key: first 16 bytes of the SHA hash of the session token without its "Bearer " prefix
        final String key = sid.substring("Bearer ".length());
        // getBytes here uses the platform default charset.
        byte[] hashbiz = EncodeAndDecodeUtils.getInstance().encodeSHA(key.getBytes());
        byte[] aeskey = new byte[16];
        System.arraycopy(hashbiz, 0, aeskey, 0, 16);
        try {
            // The ciphertext of the signed string is itself the signature, and any failure leaves
            // rawSign null.
            rawSign = AesCipher.encrypt(aeskey, sb.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rawSign == null) {
            return;
        }
        final String sign = Base64.encodeToString(rawSign, Base64.NO_WRAP);
        request.getHeader().setHeader("ClientId", MideaSDK.getInstance().getAppId());
        // Version 2.1 marks the AES scheme, where the 2.0 value set by signHmacSha256 marks the
        // HMAC scheme.
        request.getHeader().setHeader("SignatureVersion", "2.1");
        request.getHeader().setHeader("Signature", sign);
    }

    @LDPProtect
    @Override
    public void signMultipleRequest(MideaHttpMultipleRequest request) {

    }

    @LDPProtect
    @Override
    public void signSignableRequest(SignableRequest request) {

    }
}
