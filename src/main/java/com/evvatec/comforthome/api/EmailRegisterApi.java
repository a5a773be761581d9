/*
 * Describes the form-encoded POST to /v1/user/email/register/new carrying appId, email, password
 * and the other fields, and supplies its Retrofit proxy via gson(); the reply is a GetEmailCode.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class EmailRegisterApi extends SignNameApiClient {

    static {
        EmailRegisterService service = createRetrofitWithSession().create(EmailRegisterService.class);
    }

    public static EmailRegisterService gson() {
        init();
        return createRetrofitWithSession().create(EmailRegisterService.class);
    }

    public interface EmailRegisterService {
        /**
         * password goes into the form exactly as passed, with URL encoding only, so any hashing
         * has to be done by the caller. No sessionId is sent.
         */
        @FormUrlEncoded
        @POST("/v1/user/email/register/new")
        rx.Observable<GetEmailCode> registerEmail(@Field("appId") String appId,
                                          @Field("src") String src,
                                          @Field("stamp") String stamp,
                                          @Field("email") String email,
                                          @Field("language") String language,
                                          @Field("password") String password,
                                          @Field("sign") String sign);
    }
}
