/*
 * Describes the form-encoded POST to /v1/user/private/authorize/status with fields from a
 * caller-built map, and supplies its Retrofit proxy via gson(); the reply is an
 * AuthorizeStatusRespone.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.AuthorizeStatusRespone;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class PrivateAuthorizeStatusApi extends SignNameApiClient {

    static {
        PrivateAuthorizeStatusService service = createRetrofitWithSession().create(PrivateAuthorizeStatusService.class);
    }

    public static PrivateAuthorizeStatusService gson() {
        init();
        return createRetrofitWithSession().create(PrivateAuthorizeStatusService.class);
    }

    public interface PrivateAuthorizeStatusService {
        /**
         * Each map entry becomes one form field, and nothing else is added to the request body.
         */
        @FormUrlEncoded
        @POST("/v1/user/private/authorize/status")
        rx.Observable<AuthorizeStatusRespone> getAuthorizeStatus(@FieldMap Map<String, String> params);
    }
}
