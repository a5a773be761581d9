package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class LoginApi extends SignNameApiClient {

    static {
        LoginService service = createRetrofitWithSession().a(LoginService.class);
    }

    public static LoginService gson() {
        init();
        return createRetrofitWithSession().a(LoginService.class);
    }

    public interface LoginService {
        @e_2
        @m("/v1/user/login/new")
        h.c_2<BaseResponse2<LoginUserResponse>> login(@d_2 Map<String, String> params);
    }
}
