/*
 * Lists the users who share an appliance. gson() calls init() and then creates a new proxy from
 * SignNameApiClient's createRetrofitWithSession().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ShareFollowingUserBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class SharedFollowingApi extends SignNameApiClient {

    static {
        SharedFollowingApi.SharedFollowingService service = createRetrofitWithSession().create(SharedFollowingApi.SharedFollowingService.class);
    }

    public static SharedFollowingApi.SharedFollowingService gson() {
        init();
        return createRetrofitWithSession().create(SharedFollowingApi.SharedFollowingService.class);
    }


    ///v1/appliance/share/user/list
    public interface SharedFollowingService {
        /**
         * The caller's map is form-encoded, one field per entry, and the reply is parsed into
         * ShareFollowingUserBean.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/appliance/share/user/list")
        rx.Observable<ShareFollowingUserBean> listSharedFollowingUsers(@retrofit.http.FieldMap Map<String, String> map);
    }
}
