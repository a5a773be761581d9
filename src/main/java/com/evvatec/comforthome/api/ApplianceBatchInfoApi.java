/*
 * Describes the form-encoded POST to /v1/appliance/batch/info/get/new and supplies a Retrofit
 * proxy for it through gson(). The caller passes six string fields and subscribes to the returned
 * Observable to receive a DeviceListInfoResponse.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceListInfoResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ApplianceBatchInfoApi extends SignNameApiClient {

    static {
        ApplianceBatchInfoService service = createRetrofitWithSession().create(ApplianceBatchInfoService.class);
    }

    public static ApplianceBatchInfoService gson() {
        init();
        return createRetrofitWithSession().create(ApplianceBatchInfoService.class);
    }

    public interface ApplianceBatchInfoService {
        /**
         * applianceIds travels as a single form field, so the caller must already have joined
         * several ids into one string; Retrofit only URL-encodes it.
         */
        @FormUrlEncoded
        @POST("/v1/appliance/batch/info/get/new")
        rx.Observable<DeviceListInfoResponse> getApplianceBatchInfo(@Field("src") String src,
                                                            @Field("sessionId") String sessionId,
                                                            @Field("stamp") String stamp,
                                                            @Field("applianceIds") String applianceIds,
                                                            @Field("language") String language,
                                                            @Field("sign") String sign);
    }
}
