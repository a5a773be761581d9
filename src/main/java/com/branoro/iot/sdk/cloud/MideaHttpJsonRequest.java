/*
 * Describes one cloud JSON call: method, host, path, an ordered header map and an optional body.
 * getUrl joins host and path with exactly one slash between them. The header map is final and
 * filled in place.
 */
package com.branoro.iot.sdk.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云端JSON请求：HTTP方法、主机、路径（可带?参数）、请求头与请求体
 */
public class MideaHttpJsonRequest {
    public final String method;
    public final String host;
    public final String path;
    public final Header header = new Header();
    /**
     * Null means execute sends no body.
     */
    public MideaHttpJsonBody bodyJson;

    public MideaHttpJsonRequest(String method, String host, String path) {
        this.method = method;
        this.host = host;
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        String h = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return h + (path.startsWith("/") ? path : "/" + path);
    }

    public Header getHeader() {
        return header;
    }

    public MideaHttpJsonBody getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(MideaHttpJsonBody bodyJson) {
        this.bodyJson = bodyJson;
    }

    @Override
    public String toString() {
        // Leaves out the host and body; used in log lines.
        return method + " " + path;
    }

    /**
     * 请求头
     */
    public static class Header {
        /**
         * Keeps insertion order; setting a name again replaces its value in place.
         */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public void setHeader(String name, String value) {
            headers.put(name, value);
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
