package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Session update client, built on the session-aware factory like the other signed user endpoints.
 */
public class SessionUpdateApi extends SignNameApiClient {

    static {
        SessionUpdateService service = createRetrofitWithSession().a(SessionUpdateService.class);
    }

    /**
     * init() must run before createRetrofitWithSession(), so the base client is ready.
     */
    public static SessionUpdateService gson() {
        init();
        return createRetrofitWithSession().a(SessionUpdateService.class);
    }

    /*v1/user/session/update*/
    public interface SessionUpdateService {
        @g.v.e_2
        @g.v.m("/v1/user/session/update")
        h.c_2<BaseResponse2> updateSession(@g.v.d_2 Map<String, String> map);
    }
}
