/*
 * Describes the form-encoded POST to /v1/user/private/authorize/cancel that sends sessionId and
 * privateVersion with src, stamp and sign, and supplies its Retrofit proxy via gson(); the reply
 * is a GeneralResponseBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class PrivateAuthorizeCancelApi extends SignNameApiClient {

    static {
        PrivateAuthorizeCancelService service = createRetrofitWithSession().create(PrivateAuthorizeCancelService.class);
    }

    /**
     * Builds a new proxy after init() on every call.
     */
    public static PrivateAuthorizeCancelService gson() {
        init();
        return createRetrofitWithSession().create(PrivateAuthorizeCancelService.class);
    }

    public interface PrivateAuthorizeCancelService {
        /**
         * privateVersion is a plain string field here, matching the privateVersion field sent by
         * PrivateAuthorizeService.authorizePrivateByAccount.
         */
        @FormUrlEncoded
        @POST("/v1/user/private/authorize/cancel")
        rx.Observable<GeneralResponseBean> cancelPrivateAuthorize(@Field("src") String src,
                                                          @Field("sessionId") String sessionId,
                                                          @Field("privateVersion") String privateVersion,
                                                          @Field("stamp") String stamp,
                                                          @Field("sign") String sign);
    }
}
