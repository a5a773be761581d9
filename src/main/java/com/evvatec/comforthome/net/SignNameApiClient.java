package com.evvatec.comforthome.net;

import b.d.a.s;
import b.d.a.v;
import b.d.a.z;

import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.api.GsonConverterFactory;
import com.evvatec.comforthome.logging.InterceptorFactory;
import com.evvatec.comforthome.util.HttpClientFactory;
import com.evvatec.comforthome.util.LoginPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import g.r;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Builds Retrofit clients for the mapp URL with a JSON content type.
 */
public abstract class SignNameApiClient {

	private static Gson gson;

	private static s signNameInterceptor = new b.d.a.s() {
		@Override
		public z a(s.a_2 chain) throws IOException {
			// The sign name is read here but never added to the request.
			String name = (String) LoginPrefs.getLoginPref("signname", "");
			b.d.a.x.b_2 build = chain.request().g();
			build.b("Content-Type", "application/json");
			return chain.a(build.a());

		}
	};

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

	private static v httpClient() {
		v client = HttpClientFactory.create();
		client.a(300L, TimeUnit.SECONDS);
		client.u().add(signNameInterceptor);
		client.u().add(InterceptorFactory.newInterceptor());
		return client;
	}

	public static void init() {

	}



	public static r createRetrofit() {
		String mappUrl = AppConfig.getMappUrl();
		v httpClient = httpClient();
		Gson gson = gson();
		return new r.b_2()
				.a(mappUrl)
				.a(g.s.a())
				.a(GsonConverterFactory.create(gson))
				.a(httpClient)
				.a();
	}

	/**
	 * Builds the same client as createRetrofit; this method adds no session handling of its own.
	 */
	public static r createRetrofitWithSession() {
		String mappUrl = AppConfig.getMappUrl();
		v httpClient = httpClient();
		Gson gson = gson();
		return new r.b_2()
				.a(mappUrl)
				.a(g.s.a())
				.a(GsonConverterFactory.create(gson))
				.a(httpClient)
				.a();
	}
}
