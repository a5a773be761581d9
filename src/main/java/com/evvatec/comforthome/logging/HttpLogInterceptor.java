package com.evvatec.comforthome.logging;

import android.util.Log;

import b.d.a.a0;
import b.d.a.s;
import b.d.a.t;
import b.d.a.x;
import b.d.a.y;
import b.d.a.z;

import e.c_2;
import e.e_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

public final class HttpLogInterceptor implements s {

    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public z a(s.a_2 chain) throws IOException {
        x request = chain.request();

        y requestBody = request.a();
        String body = null;
        if (requestBody != null) {
            c_2 buffer = new c_2();
            requestBody.a(buffer);

            Charset charset = UTF8;
            t contentType = requestBody.b();
            if (contentType != null) {
                charset = contentType.a(UTF8);
            }

            body = buffer.a(charset);
        }
        Log.e("Logger", String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %sbody：%s",
                request.f(), request.i(), request.c(), body));

        long startNs = System.nanoTime();
        z response = chain.a(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);


        a0 responseBody = response.a();
        e_2 source = responseBody.q();
        source.a(Long.MAX_VALUE); // Buffer the entire body.
        c_2 buffer = source.c();
        Charset charset = UTF8;
        t contentType = responseBody.p();
        if (contentType != null) {
            try {
                charset = contentType.a(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        String bodyString = buffer.clone().a(charset);

        Log.e("Logger", String.format("收到响应 %s%s %ss\n请求url：%s\n请求body：%s\n响应body：%s",
                response.d(), response.h(), tookMs, response.j().i(), body, bodyString));

        return response;
    }

}
