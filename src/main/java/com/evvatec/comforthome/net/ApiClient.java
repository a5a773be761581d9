/*
 * Builds Retrofit instances for the main API base URL, with RxJava call adapters and a Gson
 * converter. Each retrofit() call creates a fresh OkHttp client that adds a JSON Content-Type
 * header before the factory-supplied interceptor, while the Gson instance is built once and
 * shared.
 */
package com.evvatec.comforthome.net;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.GsonConverterFactory;
import com.evvatec.comforthome.logging.InterceptorFactory;
import com.evvatec.comforthome.util.HttpClientFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class ApiClient {

    private static Gson gson;
	/**
	 * 添加json
	 */
	private static Interceptor jsonHeaderInterceptor = new Interceptor() {
		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Request.Builder builder = chain.request().newBuilder();
			builder.header("Content-Type", "application/json");
			return chain.proceed(builder.build());
		}
	};

	private static Gson gson() {
		if (gson == null) {
			// The lazy build locks on SignNameApiClient's class, so this client and that one share
			// one lock for their Gson setup.
			synchronized (SignNameApiClient.class) {
				if (gson == null) {
					// Dates use a year-to-seconds pattern with a numeric zone offset; nulls are
					// written out and HTML characters are left unescaped.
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

	protected static OkHttpClient httpClient() {
		OkHttpClient client = HttpClientFactory.create();
		// A connection attempt may wait up to 300 seconds before failing.
		client.setConnectTimeout(300L, TimeUnit.SECONDS);
		client.interceptors().add(jsonHeaderInterceptor);
		client.interceptors().add(InterceptorFactory.newInterceptor());
		return client;
	}

    public static void init() {

    }

    public static Retrofit retrofit() {
        OkHttpClient client = httpClient();
        Gson gson = gson();
        String host = AppConfig.getApiBaseUrl();
        return new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(retrofit.RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }
}
