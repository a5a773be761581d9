/*
 * Describes the form-encoded POST to /v1/appliance/delete and supplies a Retrofit proxy for it;
 * the reply arrives as a BaseResponse through the returned Observable.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ApplianceDeleteApi extends SignNameApiClient {

    /**
     * Each call runs init() and then creates a new proxy from createRetrofitWithSession(), so
     * callers can keep the returned service and reuse it.
     */
    public static ApplianceDeleteService gson() {
        init();
        return createRetrofitWithSession().create(ApplianceDeleteService.class);
    }

    public interface ApplianceDeleteService {
        @FormUrlEncoded
        @POST("/v1/appliance/delete")
        rx.Observable<BaseResponse> deleteAppliance(@Field("src") String src,
                                             @Field("sessionId") String sessionId,
                                             @Field("stamp") String stamp,
                                             @Field("applianceId") String applianceId,
                                             @Field("language") String language,
                                             @Field("sign") String sign);
    }
}
