/*
 * Describes the form-encoded POST to /v1/user/login/new, filled entirely from a caller-supplied
 * map. The result comes back through the proxy from gson() as a BaseResponse wrapping a
 * LoginUserResponse.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class LoginApi extends SignNameApiClient {

    static {
        LoginService service = createRetrofitWithSession().create(LoginService.class);
    }

    public static LoginService gson() {
        init();
        return createRetrofitWithSession().create(LoginService.class);
    }

    public interface LoginService {
        /**
         * Every map entry becomes one form field, so the map must already hold all the login
         * fields.
         */
        @FormUrlEncoded
        @POST("/v1/user/login/new")
        rx.Observable<BaseResponse<LoginUserResponse>> login(@FieldMap Map<String, String> params);
    }
}
