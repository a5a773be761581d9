package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ResetPwdByEmailBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class PasswordResetEmailApi extends SignNameApiClient {

    static {
        PasswordResetEmailService service = createRetrofitWithSession().a(PasswordResetEmailService.class);
    }

    public static PasswordResetEmailService gson() {
        init();
        return createRetrofitWithSession().a(PasswordResetEmailService.class);
    }

    public interface PasswordResetEmailService {
        //邮箱重置密码
        @e_2
        @m("/v1/user/password/email/reset")
        h.c_2<ResetPwdByEmailBean> resetPasswordByEmail(@c_2("appId") String appId,
                                                        @c_2("src") String src,
                                                        @c_2("stamp") String stamp,
                                                        @c_2("loginAccount") String loginAccount,
                                                        @c_2("language") String language,
                                                        @c_2("sign") String sign);
    }
}
