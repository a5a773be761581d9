/*
 * Describes the form-encoded POST to /v1/user/logout that sends sessionId with src, stamp,
 * language and sign, and supplies its Retrofit proxy via gson(); the reply is a
 * GeneralResponseBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class LogoutApi extends SignNameApiClient {

    static {
        LogoutService service = createRetrofitWithSession().create(LogoutService.class);
    }

    /**
     * Calls init() first and then builds a new proxy from createRetrofitWithSession().
     */
    public static LogoutService gson() {
        init();
        return createRetrofitWithSession().create(LogoutService.class);
    }

    public interface LogoutService {
        @FormUrlEncoded
        @POST("/v1/user/logout")
        rx.Observable<GeneralResponseBean> logout(@Field("src") String src,
                                          @Field("sessionId") String sessionId,
                                          @Field("stamp") String stamp,
                                          @Field("language") String language,
                                          @Field("sign") String sign);
    }
}
