package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.CommonBean;
import com.evvatec.comforthome.bean.LoginUserID;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Login-ID lookup plus email activation, on the session-aware signed factory.
 */
public class LoginIdApi extends SignNameApiClient {

    static {
        LoginIdApi.LoginIdService service = createRetrofitWithSession().a(LoginIdApi.LoginIdService.class);
    }

    public static LoginIdApi.LoginIdService gson() {
        init();
        return createRetrofitWithSession().a(LoginIdApi.LoginIdService.class);
    }


    ///v1/user/login/id/get
    public interface LoginIdService {
        @g.v.e_2
        @g.v.m("/v1/user/login/id/get")
        h.c_2<LoginUserID> loginById(
                @g.v.c_2("appId") String appid,
                @g.v.c_2("clientType") String clientType,
                @g.v.c_2("src") String src,
                @g.v.c_2("stamp") String stamp,
                @g.v.c_2("loginAccount") String loginAccount,
                @g.v.c_2("sign") String sign
        );

        /**
         * Same endpoint as loginById, with the fields given as a map. Both variants must produce
         * the same field names for the signature to match.
         */
        @g.v.e_2
        @g.v.m("/v1/user/login/id/get")
        h.c_2<LoginUserID> loginByIdForm(@g.v.d_2 Map<String, String> parameters);


        /**
         * Shares this service although it calls a different path.
         */
        @g.v.e_2
        @g.v.m("/v1/user/get/email/active")
        h.c_2<CommonBean> activateEmail(@g.v.d_2 Map<String, String> parameters);
    }
}
