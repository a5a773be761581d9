package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class LogoutApi extends SignNameApiClient {

    static {
        LogoutService service = createRetrofitWithSession().a(LogoutService.class);
    }

    public static LogoutService gson() {
        init();
        return createRetrofitWithSession().a(LogoutService.class);
    }

    public interface LogoutService {
        @e_2
        @m("/v1/user/logout")
        h.c_2<GeneralResponseBean> logout(@c_2("src") String src,
                                          @c_2("sessionId") String sessionId,
                                          @c_2("stamp") String stamp,
                                          @c_2("language") String language,
                                          @c_2("sign") String sign);
    }
}
