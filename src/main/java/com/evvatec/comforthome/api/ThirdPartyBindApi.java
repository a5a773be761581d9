/*
 * Binds a third-party account to the user. gson() runs init() and then builds a new proxy from
 * SignNameApiClient's createRetrofitWithSession().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class ThirdPartyBindApi extends SignNameApiClient {

    static {
        ThirdPartyBindService service = createRetrofitWithSession().create(ThirdPartyBindService.class);
    }

    public static ThirdPartyBindService gson() {
        init();
        return createRetrofitWithSession().create(ThirdPartyBindService.class);
    }


    ///v1/open/user/third/bind/new
    public interface ThirdPartyBindService {
        /**
         * Each map entry is sent as a form field, and the reply is parsed into BaseResponse with
         * no type argument.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/open/user/third/bind/new")
        rx.Observable<BaseResponse> bindThirdPartyAccount(@retrofit.http.FieldMap Map<String, String> map);
    }
}
