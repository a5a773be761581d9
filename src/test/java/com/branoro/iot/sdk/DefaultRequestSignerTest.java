/*
 * Sends requests through the SDK's MAS request wrapper to an HttpServer on a free local port,
 * which records the path, query, body and lower-cased headers in a shared map. Each test
 * recomputes the expected signature from those recorded parts with JDK crypto and compares it with
 * the header that was sent. The cases are overseas AES signing, domestic HMAC signing, and a
 * request made with no session. tearDown stops the server and sets the static overseas flag back
 * to true, since one test switches it off.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.branoro.iot.sdk.cloud.HttpReqWrapperFactory;
import com.branoro.iot.sdk.cloud.MideaHttpJsonRequest;
import com.branoro.iot.sdk.cloud.MideaHttpRequestWrapper;
import com.branoro.iot.sdk.cloud.MideaResponseBody;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Cloud requests signed by DefaultRequestSigner, checked by a local server that recomputes the signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultRequestSignerTest {
    private HttpServer server;
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.initSdk();
        // Port 0 lets the system pick a free port; post() reads the chosen port back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            seen.put("query", exchange.getRequestURI().getQuery());
            seen.put("path", exchange.getRequestURI().getPath());
            // Header names are lower-cased so lookups such as "signatureversion" work whatever
            // case the client used; only the first value of each header is kept.
            exchange.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
            // A fixed reply with code 0 and data {"n":1}, which the first test checks to show the
            // response was parsed.
            byte[] answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"n\":1}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // IS_OVERSEAS is static, so it is reset here to keep the domestic test from leaking into
        // tests that run after it.
        MideaSDK.IS_OVERSEAS = true;
    }

    private MideaResponseBody post() throws Exception {
        MideaHttpRequestWrapper wrapper = HttpReqWrapperFactory.getInstance().getReqWrapper(
                HttpReqWrapperFactory.ServerType.Type_MAS, "http://127.0.0.1:" + server.getAddress().getPort());
        // The query string becomes part of the signed text, so the request path includes one.
        MideaHttpJsonRequest request = wrapper.getJsonRequest("/v1/appliance/list?lang=en");
        request.setBodyJson(wrapper.getBaseBody().put("homeId", 7));
        return wrapper.execute(request);
    }

    private String rawSignText() {
        // The text the server expects to have been signed: method, path, raw query and body joined
        // with no separators, e.g. "POST/v1/appliance/listlang=en{...}".
        return "POST" + seen.get("path") + seen.get("query") + seen.get("body");
    }

    /** Overseas (v2.1): AES of method+path+params+body under the SHA-256 of the session token without "Bearer ". */
    @Test
    public void overseasRequestCarriesAesSignature() throws Exception {
        MideaSDK.getInstance().setAccessToken("tok-1");
        MideaResponseBody response = post();
        assertEquals(0, response.getCode());
        assertEquals(1, response.getData().getInt("n"));

        // The AES key is the first 16 bytes of the SHA-256 of the bare token, which makes it an
        // AES-128 key; the "Bearer " prefix appears only in the Authorization header.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("tok-1".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the Base64 on one line, as a header value needs.
        String expected = Base64.encodeToString(aes.doFinal(rawSignText().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(expected, seen.get("signature"));
        assertEquals("2.1", seen.get("signatureversion"));
        assertEquals("Bearer tok-1", seen.get("authorization"));
        assertEquals("app-id-1", seen.get("clientid"));
    }

    /** Domestic (v2.0): HMAC-SHA256 of the same text under the app key. */
    @Test
    public void domesticRequestCarriesHmacSignature() throws Exception {
        // Switched before post() so the signer takes the HMAC path; tearDown switches it back.
        MideaSDK.IS_OVERSEAS = false;
        post();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("app-key-1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.encodeToString(mac.doFinal(rawSignText().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(expected, seen.get("signature"));
        assertEquals("2.0", seen.get("signatureversion"));
    }

    /** Overseas request with no session (after logout): it goes out unsigned instead of failing in the signer. */
    @Test
    public void overseasRequestWithoutSessionIsSent() throws Exception {
        // Removes the session so no token is available; the request must still reach the server
        // and come back with code 0.
        MideaSDK.getInstance().unInitLogin();
        MideaResponseBody response = post();
        assertEquals(0, response.getCode());
        assertEquals(null, seen.get("authorization"));
        assertEquals(null, seen.get("signature"));
    }
}
