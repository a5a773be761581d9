/*
 * Describes two form-encoded POSTs to the same /v1/user/private/authorize path and supplies their
 * Retrofit proxy via gson(). One takes the account, password and privateVersion as fixed fields,
 * and the other takes any field set from a map. Both reply with a GeneralResponseBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class PrivateAuthorizeApi extends SignNameApiClient {

    static {
        PrivateAuthorizeService service = createRetrofitWithSession().create(PrivateAuthorizeService.class);
    }

    public static PrivateAuthorizeService gson() {
        init();
        return createRetrofitWithSession().create(PrivateAuthorizeService.class);
    }

    public interface PrivateAuthorizeService {
        /**
         * Sends exactly six named fields with no sessionId, so the account and password travel in
         * the form itself.
         */
        @FormUrlEncoded
        @POST("/v1/user/private/authorize")
        rx.Observable<GeneralResponseBean> authorizePrivateByAccount(@Field("appId") String appId,
                                                             @Field("loginAccount") String loginAccount,
                                                             @Field("password") String password,
                                                             @Field("privateVersion") String privateVersion,
                                                             @Field("stamp") String stamp,
                                                             @Field("sign") String sign);

        /**
         * Uses the same path as authorizePrivateByAccount, but every field comes from the map, one
         * form field per entry, so callers choose the field set.
         */
        @FormUrlEncoded
        @POST("/v1/user/private/authorize")
        rx.Observable<GeneralResponseBean> authorizePrivate(@FieldMap Map<String, String> params);
    }
}
