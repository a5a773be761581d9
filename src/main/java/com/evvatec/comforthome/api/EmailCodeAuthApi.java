/*
 * Describes the form-encoded POST to /v1/user/email/verify/code/auth that sends a verifyId
 * together with the email and client type, and supplies its Retrofit proxy via gson(); the reply
 * is an AuthEmailCodeBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.AuthEmailCodeBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class EmailCodeAuthApi extends SignNameApiClient {

    static {
        EmailCodeAuthService service = createRetrofitWithSession().create(EmailCodeAuthService.class);
    }

    public static EmailCodeAuthService gson() {
        init();
        return createRetrofitWithSession().create(EmailCodeAuthService.class);
    }

    /**
     * Unlike the calls that pass sessionId, this one sends appId, verifyId and email; each
     * argument becomes the form field named in its annotation.
     */
    public interface EmailCodeAuthService {
        //校验邮箱验证码
        @FormUrlEncoded
        @POST("/v1/user/email/verify/code/auth")
        rx.Observable<AuthEmailCodeBean> authEmailCode(
                @Field("appId") String appId,
                @Field("src") String src,
                @Field("stamp") String stamp,
                @Field("language") String language,
                @Field("verifyId") String verifyId,
                @Field("clientType") String clientType,
                @Field("email") String email,
                @Field("sign") String sign
        );
    }
}
