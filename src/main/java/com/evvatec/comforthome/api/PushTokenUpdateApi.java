/*
 * Describes the form-encoded POST to /v1/user/push/token/update, whose fields all come from a
 * caller-built map, and supplies its Retrofit proxy via gson(); the reply is a BaseResponse.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class PushTokenUpdateApi extends SignNameApiClient {

    static {
        PushTokenUpdateService service = createRetrofitWithSession().create(PushTokenUpdateService.class);
    }

    public static PushTokenUpdateService gson() {
        init();
        return createRetrofitWithSession().create(PushTokenUpdateService.class);
    }

    public interface PushTokenUpdateService {
        /**
         * The map is the whole form, one field per entry.
         */
        @FormUrlEncoded
        @POST("/v1/user/push/token/update")
        rx.Observable<BaseResponse> updatePushToken(@FieldMap Map<String, String> params);
    }
}
