/*
 * Describes the form-encoded POST to /v1/user/info/get that sends sessionId with src, stamp,
 * language and sign, and supplies its Retrofit proxy via gson(); the reply is a BaseResponse
 * wrapping a UserInfoBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class UserInfoGetApi extends SignNameApiClient {

    static {
        UserInfoGetService service = createRetrofitWithSession().create(UserInfoGetService.class);
    }

    public static UserInfoGetService gson() {
        init();
        return createRetrofitWithSession().create(UserInfoGetService.class);
    }

    public interface UserInfoGetService {
        /**
         * Takes the same five fields as LogoutApi's logout and differs only in path and reply
         * type.
         */
        @FormUrlEncoded
        @POST("/v1/user/info/get")
        rx.Observable<BaseResponse<UserInfoBean>> getUserInfo(
                @Field("src") String src,
                @Field("sessionId") String sessionId,
                @Field("stamp") String stamp,
                @Field("language") String language,
                @Field("sign") String sign
        );
    }
}
