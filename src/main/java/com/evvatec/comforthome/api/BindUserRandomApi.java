/*
 * Describes the form-encoded POST to /v1/appliance/user/bind/random and supplies its Retrofit
 * proxy through gson(); the reply arrives as a BindUserRandomResponse.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BindUserRandomResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class BindUserRandomApi extends SignNameApiClient {

    static {
        BindUserRandomService service = createRetrofitWithSession().create(BindUserRandomService.class);
    }

    public static BindUserRandomService gson() {
        init();
        return createRetrofitWithSession().create(BindUserRandomService.class);
    }

    public interface BindUserRandomService {
        /**
         * All form fields come from the params map, one field per entry, so the caller assembles
         * the complete set.
         */
        @FormUrlEncoded
        @POST("/v1/appliance/user/bind/random")
        rx.Observable<BindUserRandomResponse> bindUserRandom(@FieldMap Map<String, String> params);
    }
}
