/*
 * Builds and sends JSON requests to one cloud host, for one server type. getJsonRequest makes a
 * POST carrying the factory's headers for that type. getBaseBody builds the common body fields,
 * which callers attach with setBodyJson. execute signs the request with the factory's signer,
 * sends it over HttpURLConnection and returns the status code and UTF-8 body text. It blocks on
 * network I/O.
 */
package com.branoro.iot.sdk.cloud;

import com.branoro.iot.sdk.MideaSDK;
import com.branoro.iot.sdk.porting.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 一个云端主机的请求包装：生成带公共参数的请求，签名后发送
 */
public class MideaHttpRequestWrapper {
    public final HttpReqWrapperFactory factory;
    public final HttpReqWrapperFactory.ServerType type;
    public final String host;

    public MideaHttpRequestWrapper(HttpReqWrapperFactory factory, HttpReqWrapperFactory.ServerType type, String host) {
        this.factory = factory;
        this.type = type;
        this.host = host;
    }

    public MideaHttpJsonRequest getJsonRequest(String path) {
        // Always POST, whatever the path.
        MideaHttpJsonRequest request = new MideaHttpJsonRequest("POST", host, path);
        // The headers are copied when the request is made, so later changes to the factory's map
        // do not reach it.
        for (Map.Entry<String, String> e : factory.getHttpHeaderMap(type).entrySet()) {
            request.getHeader().setHeader(e.getKey(), e.getValue());
        }
        return request;
    }

    /**
     * 公共参数：appId、src、clientType、stamp与默认参数
     */
    public MideaHttpJsonBody getBaseBody() {
        MideaSDK sdk = MideaSDK.getInstance();
        MideaHttpJsonBody body = new MideaHttpJsonBody(new JSONObject());
        body.put("appId", sdk.getAppId());
        body.put("src", sdk.getAppSrc());
        body.put("clientType", sdk.getClientType());
        // Milliseconds since the epoch, taken when the body is built, not when it is sent.
        body.put("stamp", System.currentTimeMillis());
        // Default params go in last, so one with the same key as a base field, e.g. "src",
        // replaces it.
        for (Map.Entry<String, String> e : factory.getHttpDefaultParams(type).entrySet()) {
            body.put(e.getKey(), e.getValue());
        }
        return body;
    }

    /**
     * 签名并同步发送（不要在主线程调用）
     */
    public MideaResponseBody execute(MideaHttpJsonRequest request) throws IOException {
        // Signing comes before the URL and headers are read, so any header or field the signer
        // adds is sent.
        factory.getSigner().sign(request);
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setRequestMethod(request.getMethod());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Set before the custom headers, so a Content-Type entry in the request's header map
            // replaces it.
            conn.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> e : request.getHeader().getHeaders().entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            // Without a body, no output stream is opened.
            if (request.getBodyJson() != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBodyJson().getData().toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // This call sends the request and waits for the status line.
            int httpCode = conn.getResponseCode();
            // For 400 and above, the body is read from the error stream, which may be null; null
            // gives an empty body.
            InputStream in = httpCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] b = new byte[4096];
                    int n;
                    // Stops at -1 (end of stream); the loop would also stop on a 0-byte read.
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            LogUtils.i("MideaHttp", request + " -> " + httpCode);
            // The status code is returned as is; an HTTP error is not thrown as an exception.
            return new MideaResponseBody(httpCode, buf.toString("UTF-8"));
        } finally {
            // Disconnects on every path, including when an IOException goes up to the caller.
            conn.disconnect();
        }
    }
}
