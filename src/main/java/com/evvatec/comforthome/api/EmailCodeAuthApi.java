package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.AuthEmailCodeBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class EmailCodeAuthApi extends SignNameApiClient {

    static {
        EmailCodeAuthService service = createRetrofitWithSession().a(EmailCodeAuthService.class);
    }

    public static EmailCodeAuthService gson() {
        init();
        return createRetrofitWithSession().a(EmailCodeAuthService.class);
    }

    public interface EmailCodeAuthService {
        //校验邮箱验证码
        @e_2
        @m("/v1/user/email/verify/code/auth")
        h.c_2<AuthEmailCodeBean> authEmailCode(
                @c_2("appId") String appId,
                @c_2("src") String src,
                @c_2("stamp") String stamp,
                @c_2("language") String language,
                @c_2("verifyId") String verifyId,
                @c_2("clientType") String clientType,
                @c_2("email") String email,
                @c_2("sign") String sign
        );
    }
}
