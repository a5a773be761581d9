/*
 * Describes the form-encoded POST to /v1/appliance/info/modify that carries a new applianceName
 * for one applianceId, and supplies its Retrofit proxy through gson(); the reply is a
 * BaseResponse.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ApplianceModifyApi extends SignNameApiClient {

    static {
        ApplianceModifyService service = createRetrofitWithSession().create(ApplianceModifyService.class);
    }

    public static ApplianceModifyService gson() {
        init();
        return createRetrofitWithSession().create(ApplianceModifyService.class);
    }

    public interface ApplianceModifyService {

        /**
         * Retrofit form URL encodes applianceName, so spaces and non-ASCII characters are escaped
         * on the wire and the caller passes the raw text. A null name is left out of the form
         * entirely.
         */
        @FormUrlEncoded
        @POST("/v1/appliance/info/modify")
        rx.Observable<BaseResponse> modifyAppliance(@Field("src") String src,
                                             @Field("sessionId") String sessionId,
                                             @Field("stamp") String stamp,
                                             @Field("applianceId") String applianceId,
                                             @Field("applianceName") String applianceName,
                                             @Field("language") String language,
                                             @Field("sign") String sign);
    }
}
