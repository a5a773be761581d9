/*
 * Fetches the user agreement with a GET whose address is given at call time. gson() runs init()
 * and then builds a proxy from ApiClient's retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.UserAgreeUrlResponse;
import com.evvatec.comforthome.net.ApiClient;

public class UserAgreementApi extends ApiClient {

    static {
        UserAgreementService service = retrofit().create(UserAgreementService.class);
    }

    public static UserAgreementApi.UserAgreementService gson() {
        init();
        return retrofit().create(UserAgreementApi.UserAgreementService.class);
    }


    public interface UserAgreementService {
        @retrofit.http.GET
        rx.Observable<UserAgreeUrlResponse> getUserAgreementUrl(@retrofit.http.Url String url);
    }
}
