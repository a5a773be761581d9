/*
 * Sits in an OkHttp interceptor chain and logs the method and URL before passing each request on,
 * then the status, message, elapsed time and URL once the reply returns. It reads the whole
 * response body into memory and returns the same Response unchanged.
 */
package com.evvatec.comforthome.logging;

import android.util.Log;

import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

public final class HttpLogInterceptor implements Interceptor {

    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();
        String body = null;
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            body = buffer.readString(charset);
        }
        // 请求头和body带有session、签名与个人信息，不写入日志
        Log.e("Logger", String.format("发送请求\nmethod：%s\nurl：%s",
                request.method(), request.urlString()));

        // The timer spans chain.proceed, so tookMs covers the rest of the chain plus the network
        // exchange, truncated to whole milliseconds.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);


        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // request(Long.MAX_VALUE) pulls the whole body into the source's buffer, so the full body
        // sits in memory before the caller reads it.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // contentType.charset throws UnsupportedCharsetException for an unknown charset name,
            // and catching it keeps UTF-8 instead of failing the call.
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // Reading from a clone leaves the original buffer untouched; reading the buffer itself
        // would consume the bytes and leave the caller with an empty body.
        String bodyString = buffer.clone().readString(charset);

        Log.e("Logger", String.format("收到响应 %s%s %ss\n请求url：%s",
                response.code(), response.message(), tookMs, response.request().urlString()));

        return response;
    }

}
