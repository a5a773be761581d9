package com.evvatec.comforthome.net;

import b.d.a.s;
import b.d.a.v;
import b.d.a.x;
import b.d.a.z;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.GsonConverterFactory;
import com.evvatec.comforthome.logging.InterceptorFactory;
import com.evvatec.comforthome.util.HttpClientFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import g.r;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds a Retrofit client for the API base URL that sends JSON bodies.
 */
public abstract class ApiClient {

    private static Gson gson;
	/**
	 * 添加json
	 */
	private static s jsonHeaderInterceptor = new s() {
		@Override
		public z a(s.a_2 chain) throws IOException {
			x.b_2 builder = chain.request().g();
			builder.b("Content-Type", "application/json");
			z response = chain.a(builder.a());
			return response;
		}
	};

	/**
	 * Double-checked lazy creation, so concurrent callers get one shared Gson.
	 */
	private static Gson gson() {
		if (gson == null) {
			synchronized (SignNameApiClient.class) {
				if (gson == null) {
					// Dates use ISO-like text with a numeric zone, nulls are written out, and HTML
					// characters are not escaped.
					gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
							.setPrettyPrinting()
							.serializeNulls()
							.disableHtmlEscaping()
							.create();
				}
			}
		}
		return gson;
	}

	protected static v httpClient() {
		v client = HttpClientFactory.create();
		// The client is given a 300-second timeout.
		client.a(300L, TimeUnit.SECONDS);
		// The JSON header interceptor is added before the one from InterceptorFactory, so it runs
		// first.
		client.u().add(jsonHeaderInterceptor);
		client.u().add(InterceptorFactory.newInterceptor());
		return client;
	}

    public static void init() {

    }

    public static r retrofit() {
        v client = httpClient();
        Gson gson = gson();
        String host = AppConfig.getApiBaseUrl();
        return new r.b_2()
                .a(host)
                .a(g.s.a())
                .a(GsonConverterFactory.create(gson))
                .a(client)
                .a();
    }
}
