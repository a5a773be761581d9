package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class AccountCancelApi extends SignNameApiClient {

    static {
        AccountCancelService service = createRetrofitWithSession().a(AccountCancelService.class);
     }

    public static AccountCancelService gson() {
        init();
        return createRetrofitWithSession().a(AccountCancelService.class);
    }

    public interface AccountCancelService {
        @e_2
        @m("/v1/user/account/cancel")
        h.c_2<GeneralResponseBean> cancelAccount(@c_2("appId") String appId,
                                                 @c_2("src") String src,
                                                 @c_2("stamp") String stamp,
                                                 @c_2("sessionId") String sessionId,
                                                 @c_2("loginAccount") String loginAccount,
                                                 @c_2("password") String password,
                                                 @c_2("sign") String sign);
    }
}
