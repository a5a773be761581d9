package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class PrivateAuthorizeCancelApi extends SignNameApiClient {

    static {
        PrivateAuthorizeCancelService service = createRetrofitWithSession().a(PrivateAuthorizeCancelService.class);
    }

    public static PrivateAuthorizeCancelService gson() {
        init();
        return createRetrofitWithSession().a(PrivateAuthorizeCancelService.class);
    }

    public interface PrivateAuthorizeCancelService {
        @e_2
        @m("/v1/user/private/authorize/cancel")
        h.c_2<GeneralResponseBean> cancelPrivateAuthorize(@c_2("src") String src,
                                                          @c_2("sessionId") String sessionId,
                                                          @c_2("privateVersion") String privateVersion,
                                                          @c_2("stamp") String stamp,
                                                          @c_2("sign") String sign);
    }
}
