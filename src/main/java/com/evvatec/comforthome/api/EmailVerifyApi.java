package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.net.SignNameApiClient;

/**
 * Checks whether an email is already registered. It uses the session-aware signed factory.
 */
public class EmailVerifyApi extends SignNameApiClient{

    static {
        EmailVerifyService service = createRetrofitWithSession().a(EmailVerifyService.class);
    }

    public static EmailVerifyService gson() {
        init();
        return createRetrofitWithSession().a(EmailVerifyService.class);
    }


    ///v1/user/email/exist/verify
    public interface EmailVerifyService {
        @g.v.e_2
        @g.v.m("/v1/user/email/exist/verify")
        h.c_2<GetEmailCode> verifyEmailExists(
                @g.v.c_2("appId") String appId,
                @g.v.c_2("src") String src,
                @g.v.c_2("stamp") String stamp,
                @g.v.c_2("email") String email,
                @g.v.c_2("language") String language,
                @g.v.c_2("clientType") String clientType,
                @g.v.c_2("sign") String sign
                );
    }
}
