package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class PrivateAuthorizeApi extends SignNameApiClient {

    static {
        PrivateAuthorizeService service = createRetrofitWithSession().a(PrivateAuthorizeService.class);
    }

    public static PrivateAuthorizeService gson() {
        init();
        return createRetrofitWithSession().a(PrivateAuthorizeService.class);
    }

    public interface PrivateAuthorizeService {
        @e_2
        @m("/v1/user/private/authorize")
        h.c_2<GeneralResponseBean> authorizePrivateByAccount(@c_2("appId") String appId,
                                                             @c_2("loginAccount") String loginAccount,
                                                             @c_2("password") String password,
                                                             @c_2("privateVersion") String privateVersion,
                                                             @c_2("stamp") String stamp,
                                                             @c_2("sign") String sign);

        @e_2
        @m("/v1/user/private/authorize")
        h.c_2<GeneralResponseBean> authorizePrivate(@d_2 Map<String, String> params);
    }
}
