/*
 * Describes the form-encoded POST to /v1/user/account/cancel as a Retrofit interface and supplies
 * a proxy for it. A caller takes the proxy from gson(), calls cancelAccount with the seven field
 * values, and subscribes to the rx Observable, which yields the response converted to a
 * GeneralResponseBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.GeneralResponseBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class AccountCancelApi extends SignNameApiClient {

    static {
        AccountCancelService service = createRetrofitWithSession().create(AccountCancelService.class);
     }

    /**
     * Runs init() before createRetrofitWithSession(), and builds a fresh proxy on each call
     * instead of reusing one.
     */
    public static AccountCancelService gson() {
        init();
        return createRetrofitWithSession().create(AccountCancelService.class);
    }

    public interface AccountCancelService {
        @FormUrlEncoded
        @POST("/v1/user/account/cancel")
        rx.Observable<GeneralResponseBean> cancelAccount(@Field("appId") String appId,
                                                 @Field("src") String src,
                                                 @Field("stamp") String stamp,
                                                 @Field("sessionId") String sessionId,
                                                 @Field("loginAccount") String loginAccount,
                                                 @Field("password") String password,
                                                 @Field("sign") String sign);
    }
}
