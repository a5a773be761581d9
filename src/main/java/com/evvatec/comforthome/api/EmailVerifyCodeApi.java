/*
 * Describes the form-encoded POST to /v1/user/email/verify/code/get, which sends appId, email,
 * language and clientType, and supplies its Retrofit proxy via gson(). The reply is a
 * GetEmailCode, the same type EmailRegisterApi returns.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class EmailVerifyCodeApi extends SignNameApiClient {
    static {
        EmailVerifyCodeService service = createRetrofitWithSession().create(EmailVerifyCodeService.class);
    }

    /**
     * init() runs before createRetrofitWithSession(), and a new proxy is created on each call.
     */
    public static EmailVerifyCodeService gson() {
        init();
        return createRetrofitWithSession().create(EmailVerifyCodeService.class);
    }

    public interface EmailVerifyCodeService {
        //获取邮箱获取验证码
        @FormUrlEncoded
        @POST("/v1/user/email/verify/code/get")
        rx.Observable<GetEmailCode> getEmailVerifyCode(@Field("appId") String appId,
                                               @Field("src") String src,
                                               @Field("stamp") String stamp,
                                               @Field("email") String email,
                                               @Field("language") String language,
                                               @Field("clientType") String clientType,
                                               @Field("sign") String sign
        );
    }
}
