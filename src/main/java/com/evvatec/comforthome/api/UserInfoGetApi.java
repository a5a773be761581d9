package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class UserInfoGetApi extends SignNameApiClient {

    static {
        UserInfoGetService service = createRetrofitWithSession().a(UserInfoGetService.class);
    }

    public static UserInfoGetService gson() {
        init();
        return createRetrofitWithSession().a(UserInfoGetService.class);
    }

    public interface UserInfoGetService {
        @e_2
        @m("/v1/user/info/get")
        h.c_2<BaseResponse2<UserInfoBean>> getUserInfo(
                @c_2("src") String src,
                @c_2("sessionId") String sessionId,
                @c_2("stamp") String stamp,
                @c_2("language") String language,
                @c_2("sign") String sign
        );
    }
}
