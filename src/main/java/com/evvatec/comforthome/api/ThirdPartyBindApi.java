package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Client for binding a third-party account. It goes through the session-aware factory, so it
 * shares that setup with the other signed, session-based APIs.
 */
public class ThirdPartyBindApi extends SignNameApiClient {

    static {
        ThirdPartyBindService service = createRetrofitWithSession().a(ThirdPartyBindService.class);
    }

    /**
     * Calls init() first so the client base is configured before the service is built.
     */
    public static ThirdPartyBindService gson() {
        init();
        return createRetrofitWithSession().a(ThirdPartyBindService.class);
    }


    ///v1/open/user/third/bind/new
    public interface ThirdPartyBindService {
        @g.v.e_2
        @g.v.m("/v1/open/user/third/bind/new")
        h.c_2<BaseResponse2> bindThirdPartyAccount(@g.v.d_2 Map<String, String> map);
    }
}
