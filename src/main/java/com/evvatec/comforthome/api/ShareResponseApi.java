package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Sends the user's answer to a device share. It uses the session-aware signed factory and puts all
 * form fields, including sign, in the map.
 */
public class ShareResponseApi extends SignNameApiClient {

    static {
        ShareResponseApi.ShareResponseService service = createRetrofitWithSession().a(ShareResponseApi.ShareResponseService.class);
    }

    /**
     * Initialises first.
     */
    public static ShareResponseApi.ShareResponseService gson() {
        init();
        return createRetrofitWithSession().a(ShareResponseApi.ShareResponseService.class);
    }


    ///v1/appliance/user/share/response
    public interface ShareResponseService {
        @g.v.e_2
        @g.v.m("/v1/appliance/user/share/response")
        h.c_2<BaseResponse2> respondToShare(@g.v.d_2 Map<String, String> map);
    }
}
