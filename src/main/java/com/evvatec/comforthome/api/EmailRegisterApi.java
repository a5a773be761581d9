package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class EmailRegisterApi extends SignNameApiClient {

    static {
        EmailRegisterService service = createRetrofitWithSession().a(EmailRegisterService.class);
    }

    public static EmailRegisterService gson() {
        init();
        return createRetrofitWithSession().a(EmailRegisterService.class);
    }

    public interface EmailRegisterService {
        @e_2
        @m("/v1/user/email/register/new")
        h.c_2<GetEmailCode> registerEmail(@c_2("appId") String appId,
                                          @c_2("src") String src,
                                          @c_2("stamp") String stamp,
                                          @c_2("email") String email,
                                          @c_2("language") String language,
                                          @c_2("password") String password,
                                          @c_2("sign") String sign);
    }
}
