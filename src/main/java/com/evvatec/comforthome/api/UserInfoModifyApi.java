/*
 * Describes the form-encoded POST to /v1/user/info/modify that sends nickname and sex with
 * sessionId, and supplies its Retrofit proxy via gson(). The reply is a BaseResponse wrapping a
 * UserInfoBean, the type UserInfoGetApi also returns.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class UserInfoModifyApi extends SignNameApiClient {

    static {
        UserInfoModifyService service = createRetrofitWithSession().create(UserInfoModifyService.class);
    }

    public static UserInfoModifyService gson() {
        init();
        return createRetrofitWithSession().create(UserInfoModifyService.class);
    }

    public interface UserInfoModifyService {
        /**
         * nickname and sex are plain strings sent with URL encoding only, so non-ASCII nicknames
         * are escaped on the wire; a null argument drops that field from the form.
         */
        @FormUrlEncoded
        @POST("/v1/user/info/modify")
        rx.Observable<BaseResponse<UserInfoBean>> modifyUserInfo(@Field("src") String src,
                                                          @Field("sessionId") String sessionId,
                                                          @Field("stamp") String stamp,
                                                          @Field("nickname") String nickname,
                                                          @Field("sex") String sex,
                                                          @Field("language") String language,
                                                          @Field("sign") String sign);
    }
}
