/*
 * Resolves a login account to a user ID and requests email activation, both through
 * SignNameApiClient's createRetrofitWithSession(). gson() runs init() and then builds a new
 * LoginIdService proxy. Each method form-encodes its input, either as named fields or as one field
 * per map entry.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.CommonBean;
import com.evvatec.comforthome.bean.LoginUserID;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class LoginIdApi extends SignNameApiClient {

    static {
        LoginIdApi.LoginIdService service = createRetrofitWithSession().create(LoginIdApi.LoginIdService.class);
    }

    public static LoginIdApi.LoginIdService gson() {
        init();
        return createRetrofitWithSession().create(LoginIdApi.LoginIdService.class);
    }


    ///v1/user/login/id/get
    public interface LoginIdService {
        /**
         * loginById sends exactly the six named fields. The caller supplies sign already made.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/user/login/id/get")
        rx.Observable<LoginUserID> loginById(
                @retrofit.http.Field("appId") String appid,
                @retrofit.http.Field("clientType") String clientType,
                @retrofit.http.Field("src") String src,
                @retrofit.http.Field("stamp") String stamp,
                @retrofit.http.Field("loginAccount") String loginAccount,
                @retrofit.http.Field("sign") String sign
        );

        /**
         * This uses the same path and response type as loginById, but the caller picks the field
         * names and values, which are sent as given.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/user/login/id/get")
        rx.Observable<LoginUserID> loginByIdForm(@retrofit.http.FieldMap Map<String, String> parameters);


        /**
         * This call shares the interface but goes to a different path and parses its reply into
         * CommonBean.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/user/get/email/active")
        rx.Observable<CommonBean> activateEmail(@retrofit.http.FieldMap Map<String, String> parameters);
    }
}
