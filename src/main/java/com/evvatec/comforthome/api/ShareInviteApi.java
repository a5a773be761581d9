package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.CommonBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Sends a device share invitation. The signed form map carries every field, and the response is
 * parsed into CommonBean.
 */
public class ShareInviteApi extends SignNameApiClient {

    static {
        ShareInviteApi.ShareInviteService service = createRetrofitWithSession().a(ShareInviteApi.ShareInviteService.class);
    }

    /**
     * init() runs before the factory is used.
     */
    public static ShareInviteApi.ShareInviteService gson() {
        init();
        return createRetrofitWithSession().a(ShareInviteApi.ShareInviteService.class);
    }


    ///v1/appliance/user/share/invite/send
    public interface ShareInviteService {
        @g.v.e_2
        @g.v.m("/v1/appliance/user/share/invite/send")
        h.c_2<CommonBean> sendShareInvite(@g.v.d_2 Map<String, String> map);
    }
}
