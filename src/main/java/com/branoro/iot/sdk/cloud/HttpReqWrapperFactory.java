/*
 * One shared factory for cloud request wrappers. It keeps default body parameters and headers for
 * each server type, which wrappers read when they build a request. It also holds the one signer
 * they all use, and the sign secret and access token. getReqWrapper gives a new wrapper for each
 * host, bound to this factory, so parameters set later still apply to wrappers made earlier.
 */
package com.branoro.iot.sdk.cloud;

import com.branoro.iot.sdk.DefaultRequestSigner;
import com.branoro.iot.sdk.RequestSigner;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * 云端请求包装器工厂：按服务器类型保存默认参数与请求头，统一签名器
 */
public class HttpReqWrapperFactory {
    private static final HttpReqWrapperFactory INSTANCE = new HttpReqWrapperFactory();

    /**
     * Created once, and every wrapper's execute shares it.
     */
    public final RequestSigner signer = new DefaultRequestSigner();
    /**
     * EnumMap is not thread-safe, so every read and write of these maps goes through the
     * synchronized methods below.
     */
    public final Map<ServerType, HashMap<String, String>> defaultParams = new EnumMap<>(ServerType.class);
    public final Map<ServerType, HashMap<String, String>> headerMaps = new EnumMap<>(ServerType.class);
    public volatile String signSecret;
    public volatile String accessToken;

    public enum ServerType {
        Type_MAS, Type_TRANSPARENT
    }

    public static HttpReqWrapperFactory getInstance() {
        return INSTANCE;
    }

    public MideaHttpRequestWrapper getReqWrapper(ServerType type, String host) {
        // A new wrapper each call, holding this factory, not a snapshot of its maps.
        return new MideaHttpRequestWrapper(this, type, host);
    }

    public RequestSigner getSigner() {
        return signer;
    }

    public void setSignSecret(String signSecret) {
        this.signSecret = signSecret;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public synchronized void setHttpDefaultParams(ServerType type, HashMap<String, String> params) {
        // Replaces the whole map for this type; a null map is stored and later read back as empty.
        defaultParams.put(type, params);
    }

    public synchronized HashMap<String, String> getHttpDefaultParams(ServerType type) {
        HashMap<String, String> p = defaultParams.get(type);
        // Returns the stored map itself, so a caller that changes it changes the defaults; a
        // missing type gives a new empty map that is not stored.
        return p == null ? new HashMap<String, String>() : p;
    }

    public synchronized void setHttpHeaderMap(ServerType type, HashMap<String, String> headerMap) {
        headerMaps.put(type, headerMap);
    }

    public synchronized HashMap<String, String> getHttpHeaderMap(ServerType type) {
        HashMap<String, String> h = headerMaps.get(type);
        // Same rule as the default params: the stored map itself, or a new empty one.
        return h == null ? new HashMap<String, String>() : h;
    }
}
