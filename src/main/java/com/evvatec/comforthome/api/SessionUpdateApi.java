/*
 * Updates the user's session. gson() calls init() and then creates a proxy from
 * SignNameApiClient's createRetrofitWithSession().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class SessionUpdateApi extends SignNameApiClient {

    static {
        SessionUpdateService service = createRetrofitWithSession().create(SessionUpdateService.class);
    }

    public static SessionUpdateService gson() {
        init();
        return createRetrofitWithSession().create(SessionUpdateService.class);
    }

    /*v1/user/session/update*/
    public interface SessionUpdateService {
        /**
         * Each map entry becomes one form field. The reply is parsed into BaseResponse with no
         * type argument, so its payload is not typed.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/user/session/update")
        rx.Observable<BaseResponse> updateSession(@retrofit.http.FieldMap Map<String, String> map);
    }
}
