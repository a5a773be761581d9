package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class EmailVerifyCodeApi extends SignNameApiClient {
    static {
        EmailVerifyCodeService service = createRetrofitWithSession().a(EmailVerifyCodeService.class);
    }

    public static EmailVerifyCodeService gson() {
        init();
        return createRetrofitWithSession().a(EmailVerifyCodeService.class);
    }

    public interface EmailVerifyCodeService {
        //获取邮箱获取验证码
        @e_2
        @m("/v1/user/email/verify/code/get")
        h.c_2<GetEmailCode> getEmailVerifyCode(@c_2("appId") String appId,
                                               @c_2("src") String src,
                                               @c_2("stamp") String stamp,
                                               @c_2("email") String email,
                                               @c_2("language") String language,
                                               @c_2("clientType") String clientType,
                                               @c_2("sign") String sign
        );
    }
}
