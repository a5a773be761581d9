/*
 * Sends the user's answer to a share invitation. gson() runs init() and then creates a new proxy
 * from SignNameApiClient's createRetrofitWithSession().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class ShareResponseApi extends SignNameApiClient {

    static {
        ShareResponseApi.ShareResponseService service = createRetrofitWithSession().create(ShareResponseApi.ShareResponseService.class);
    }

    public static ShareResponseApi.ShareResponseService gson() {
        init();
        return createRetrofitWithSession().create(ShareResponseApi.ShareResponseService.class);
    }


    ///v1/appliance/user/share/response
    public interface ShareResponseService {
        /**
         * Each map entry becomes a form field. The reply is read as an untyped BaseResponse, so
         * callers can only look at its common fields.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/appliance/user/share/response")
        rx.Observable<BaseResponse> respondToShare(@retrofit.http.FieldMap Map<String, String> map);
    }
}
