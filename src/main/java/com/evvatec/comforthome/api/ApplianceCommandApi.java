/*
 * Describes the form-encoded POST that sends funId and order for one applianceId to
 * /v1/appliance/transparent/send/order/no/sign, and supplies a Retrofit proxy for it via gson().
 * The reply arrives through the returned Observable as a DeviceCMDResponse.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceCMDResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ApplianceCommandApi extends SignNameApiClient {
    static {
        ApplianceCommandService service = createRetrofitWithSession().create(ApplianceCommandService.class);
    }

    public static ApplianceCommandService gson() {
        init();
        return createRetrofitWithSession().create(ApplianceCommandService.class);
    }

    public interface ApplianceCommandService {
        /**
         * order and funId are sent exactly as the caller formats them, and the proxy adds only
         * form URL encoding, so any encoding of the command belongs to the caller. A null argument
         * is dropped from the form rather than sent empty.
         */
        @FormUrlEncoded
        @POST("/v1/appliance/transparent/send/order/no/sign")
        rx.Observable<DeviceCMDResponse> sendApplianceCommand(@Field("src") String src,
                                                      @Field("sessionId") String sessionId,
                                                      @Field("stamp") String stamp,
                                                      @Field("applianceId") String applianceId,
                                                      @Field("funId") String funId,
                                                      @Field("order") String order,
                                                      @Field("language") String language,
                                                      @Field("sign") String sign);
    }
}
