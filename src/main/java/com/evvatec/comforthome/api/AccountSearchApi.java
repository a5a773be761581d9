package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ShareUserInfoBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Searches accounts, for example to find a user to share with. All form fields, including the
 * signature, come from the caller's map.
 */
public class AccountSearchApi extends SignNameApiClient {

    static {
        AccountSearchApi.AccountSearchService service = createRetrofitWithSession().a(AccountSearchApi.AccountSearchService.class);
    }

    /**
     * Initialises before building.
     */
    public static AccountSearchApi.AccountSearchService gson() {
        init();
        return createRetrofitWithSession().a(AccountSearchApi.AccountSearchService.class);
    }


    ///v1/user/account/search
    public interface AccountSearchService {
        @g.v.e_2
        @g.v.m("/v1/user/account/search")
        h.c_2<ShareUserInfoBean> searchUserAccount(@g.v.d_2 Map<String, String> map);
    }
}
