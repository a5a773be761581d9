/*
 * Builds Retrofit instances for the mapp base URL from AppConfig, with RxJava call adapters and a
 * Gson converter. Each create call makes a fresh OkHttp client with a 300-second connect timeout,
 * a header interceptor, then the factory-supplied interceptor. The Gson instance is built once
 * under a class lock and reused.
 */
package com.evvatec.comforthome.net;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.GsonConverterFactory;
import com.evvatec.comforthome.logging.InterceptorFactory;
import com.evvatec.comforthome.util.HttpClientFactory;
import com.evvatec.comforthome.util.LoginPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class SignNameApiClient {

	private static Gson gson;

	/**
	 * Rebuilds each outgoing request with a JSON Content-Type header before passing it down the
	 * chain.
	 */
	private static Interceptor signNameInterceptor = new Interceptor() {
		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			String name = (String) LoginPrefs.getLoginPref("signname", "");
			com.squareup.okhttp.Request.Builder build = chain.request().newBuilder();
			build.header("Content-Type", "application/json");
			return chain.proceed(build.build());

		}
	};

	/**
	 * Built on first use under the class lock, with the same settings as ApiClient's Gson.
	 */
	private static Gson gson() {
		if (gson == null) {
			synchronized (SignNameApiClient.class) {
				if (gson == null) {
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

	private static OkHttpClient httpClient() {
		OkHttpClient client = HttpClientFactory.create();
		client.setConnectTimeout(300L, TimeUnit.SECONDS);
		// Interceptors run in the order added, so the header is set before the factory interceptor
		// sees the request.
		client.interceptors().add(signNameInterceptor);
		client.interceptors().add(InterceptorFactory.newInterceptor());
		return client;
	}

	public static void init() {

	}



	public static Retrofit createRetrofit() {
		String mappUrl = AppConfig.getMappUrl();
		OkHttpClient httpClient = httpClient();
		Gson gson = gson();
		return new Retrofit.Builder()
				.baseUrl(mappUrl)
				.addCallAdapterFactory(retrofit.RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(httpClient)
				.build();
	}

	/**
	 * Builds a Retrofit with the same base URL, client setup and converter as createRetrofit.
	 */
	public static Retrofit createRetrofitWithSession() {
		String mappUrl = AppConfig.getMappUrl();
		OkHttpClient httpClient = httpClient();
		Gson gson = gson();
		return new Retrofit.Builder()
				.baseUrl(mappUrl)
				.addCallAdapterFactory(retrofit.RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(httpClient)
				.build();
	}
}
