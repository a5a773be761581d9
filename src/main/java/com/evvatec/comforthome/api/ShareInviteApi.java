/*
 * Sends an invitation to share an appliance. gson() calls init() and then builds a new proxy from
 * SignNameApiClient's createRetrofitWithSession().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.CommonBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

public class ShareInviteApi extends SignNameApiClient {

    static {
        ShareInviteApi.ShareInviteService service = createRetrofitWithSession().create(ShareInviteApi.ShareInviteService.class);
    }

    public static ShareInviteApi.ShareInviteService gson() {
        init();
        return createRetrofitWithSession().create(ShareInviteApi.ShareInviteService.class);
    }


    ///v1/appliance/user/share/invite/send
    public interface ShareInviteService {
        /**
         * The caller's map entries are sent as form fields, and the server's reply is parsed into
         * CommonBean.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/appliance/user/share/invite/send")
        rx.Observable<CommonBean> sendShareInvite(@retrofit.http.FieldMap Map<String, String> map);
    }
}
