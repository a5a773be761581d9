/*
 * Asks the server whether an email address is already registered. gson() calls init() and then
 * creates the service from SignNameApiClient's createRetrofitWithSession(). verifyEmailExists
 * sends its seven arguments as separate form fields and parses the answer into GetEmailCode.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GetEmailCode;
import com.evvatec.comforthome.net.SignNameApiClient;

public class EmailVerifyApi extends SignNameApiClient{

    static {
        EmailVerifyService service = createRetrofitWithSession().create(EmailVerifyService.class);
    }

    public static EmailVerifyService gson() {
        init();
        return createRetrofitWithSession().create(EmailVerifyService.class);
    }


    ///v1/user/email/exist/verify
    public interface EmailVerifyService {
        /**
         * The sent field names come from the annotations, not from the Java parameter names. The
         * caller passes sign as it is, and nothing here computes it.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/user/email/exist/verify")
        rx.Observable<GetEmailCode> verifyEmailExists(
                @retrofit.http.Field("appId") String appId,
                @retrofit.http.Field("src") String src,
                @retrofit.http.Field("stamp") String stamp,
                @retrofit.http.Field("email") String email,
                @retrofit.http.Field("language") String language,
                @retrofit.http.Field("clientType") String clientType,
                @retrofit.http.Field("sign") String sign
                );
    }
}
