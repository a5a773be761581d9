/*
 * Describes the form-encoded POST to /v1/user/password/modify/new that sends oldPassword and
 * newPassword along with sessionId, and supplies its Retrofit proxy via gson(). The reply is a
 * ResetPwdByEmailBean, the same type PasswordResetEmailApi returns.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ResetPwdByEmailBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class PasswordModifyApi extends SignNameApiClient {

    static {
        PasswordModifyService service = createRetrofitWithSession().create(PasswordModifyService.class);
    }

    public static PasswordModifyService gson() {
        init();
        return createRetrofitWithSession().create(PasswordModifyService.class);
    }

    public interface PasswordModifyService {
        /**
         * Both passwords enter the form as passed, with URL encoding only; a null argument is left
         * out of the form instead of being sent empty.
         */
        @FormUrlEncoded
        @POST("/v1/user/password/modify/new")
        rx.Observable<ResetPwdByEmailBean> modifyPassword(@Field("src") String src,
                                                  @Field("sessionId") String sessionId,
                                                  @Field("stamp") String stamp,
                                                  @Field("oldPassword") String oldPassword,
                                                  @Field("newPassword") String newPassword,
                                                  @Field("language") String language,
                                                  @Field("sign") String sign);
    }
}
