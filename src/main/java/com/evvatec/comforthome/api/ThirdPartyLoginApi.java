/*
 * Describes the form-encoded POST to /v1/open/user/third/login/new with fields from a caller-built
 * map, and supplies its proxy via gson(). The reply has the same BaseResponse<LoginUserResponse>
 * type as LoginApi's login.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class ThirdPartyLoginApi extends SignNameApiClient {
    static {
        ThirdPartyLoginService service = createRetrofitWithSession().create(ThirdPartyLoginService.class);
    }

    public static ThirdPartyLoginService gson() {
        init();
        return createRetrofitWithSession().create(ThirdPartyLoginService.class);
    }

    public interface ThirdPartyLoginService {
        /**
         * Every map entry is sent as one form field.
         */
        @FormUrlEncoded
        @POST("/v1/open/user/third/login/new")
        rx.Observable<BaseResponse<LoginUserResponse>> loginThirdParty(@FieldMap Map<String, String> params);
    }
}
