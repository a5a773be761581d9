package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ResetPwdByEmailBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class PasswordModifyApi extends SignNameApiClient {

    static {
        PasswordModifyService service = createRetrofitWithSession().a(PasswordModifyService.class);
    }

    public static PasswordModifyService gson() {
        init();
        return createRetrofitWithSession().a(PasswordModifyService.class);
    }

    public interface PasswordModifyService {
        @e_2
        @m("/v1/user/password/modify/new")
        h.c_2<ResetPwdByEmailBean> modifyPassword(@c_2("src") String src,
                                                  @c_2("sessionId") String sessionId,
                                                  @c_2("stamp") String stamp,
                                                  @c_2("oldPassword") String oldPassword,
                                                  @c_2("newPassword") String newPassword,
                                                  @c_2("language") String language,
                                                  @c_2("sign") String sign);
    }
}
