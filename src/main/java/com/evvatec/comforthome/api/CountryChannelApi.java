/*
 * Describes a POST to /countryChannel/query whose body is a serialized CountryChannelRequest
 * rather than form fields. gson() supplies the proxy, built on retrofit() instead of
 * createRetrofitWithSession().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.CountryChannelBean;
import com.evvatec.comforthome.bean.CountryChannelRequest;
import com.evvatec.comforthome.net.ApiClient;

import retrofit.http.Body;
import retrofit.http.POST;

public class CountryChannelApi extends ApiClient {
    static {
        CountryChannelService service = retrofit().create(CountryChannelService.class);
    }

    public static CountryChannelService gson() {
        init();
        return retrofit().create(CountryChannelService.class);
    }

    public interface CountryChannelService {
        @POST("/countryChannel/query")
        rx.Observable<CountryChannelBean> queryCountryChannel(@Body CountryChannelRequest countryChannelRequest);
    }
}
