/*
 * Describes the form-encoded POST to /v1/user/password/email/reset that sends loginAccount with
 * appId, and supplies its Retrofit proxy via gson(); the reply is a ResetPwdByEmailBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ResetPwdByEmailBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class PasswordResetEmailApi extends SignNameApiClient {

    static {
        PasswordResetEmailService service = createRetrofitWithSession().create(PasswordResetEmailService.class);
    }

    /**
     * Runs init() before createRetrofitWithSession() and returns a newly created proxy.
     */
    public static PasswordResetEmailService gson() {
        init();
        return createRetrofitWithSession().create(PasswordResetEmailService.class);
    }

    /**
     * No sessionId is part of this form, so the call carries only appId, src, stamp, loginAccount,
     * language and sign.
     */
    public interface PasswordResetEmailService {
        //邮箱重置密码
        @FormUrlEncoded
        @POST("/v1/user/password/email/reset")
        rx.Observable<ResetPwdByEmailBean> resetPasswordByEmail(@Field("appId") String appId,
                                                        @Field("src") String src,
                                                        @Field("stamp") String stamp,
                                                        @Field("loginAccount") String loginAccount,
                                                        @Field("language") String language,
                                                        @Field("sign") String sign);
    }
}
