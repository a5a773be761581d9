package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.bean.LoginUserResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class ThirdPartyLoginApi extends SignNameApiClient {
    static {
        ThirdPartyLoginService service = createRetrofitWithSession().a(ThirdPartyLoginService.class);
    }

    public static ThirdPartyLoginService gson() {
        init();
        return createRetrofitWithSession().a(ThirdPartyLoginService.class);
    }

    public interface ThirdPartyLoginService {
        @e_2
        @m("/v1/open/user/third/login/new")
        h.c_2<BaseResponse2<LoginUserResponse>> loginThirdParty(@d_2 Map<String, String> params);
    }
}
