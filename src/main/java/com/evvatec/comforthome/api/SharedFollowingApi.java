package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ShareFollowingUserBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Lists users a device is shared with, using signed session form fields supplied in the map.
 */
public class SharedFollowingApi extends SignNameApiClient {

    static {
        SharedFollowingApi.SharedFollowingService service = createRetrofitWithSession().a(SharedFollowingApi.SharedFollowingService.class);
    }

    /**
     * Runs init() before building the service on every call.
     */
    public static SharedFollowingApi.SharedFollowingService gson() {
        init();
        return createRetrofitWithSession().a(SharedFollowingApi.SharedFollowingService.class);
    }


    ///v1/appliance/share/user/list
    public interface SharedFollowingService {
        @g.v.e_2
        @g.v.m("/v1/appliance/share/user/list")
        h.c_2<ShareFollowingUserBean> listSharedFollowingUsers(@g.v.d_2 Map<String, String> map);
    }
}
