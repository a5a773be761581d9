/*
 * Builds a Retrofit proxy for searching user accounts. gson() calls init() and then creates the
 * service from SignNameApiClient's createRetrofitWithSession(). searchUserAccount turns each map
 * entry into a POST form field and parses the reply into ShareUserInfoBean.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ShareUserInfoBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class AccountSearchApi extends SignNameApiClient {

    static {
        AccountSearchApi.AccountSearchService service = createRetrofitWithSession().create(AccountSearchApi.AccountSearchService.class);
    }

    /**
     * Each call runs init() again and returns a new proxy, so callers can call it each time rather
     * than keep one.
     */
    public static AccountSearchApi.AccountSearchService gson() {
        init();
        return createRetrofitWithSession().create(AccountSearchApi.AccountSearchService.class);
    }


    ///v1/user/account/search
    public interface AccountSearchService {
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/user/account/search")
        rx.Observable<ShareUserInfoBean> searchUserAccount(@retrofit.http.FieldMap Map<String, String> map);
    }
}
