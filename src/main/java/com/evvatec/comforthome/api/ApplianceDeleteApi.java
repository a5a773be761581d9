package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class ApplianceDeleteApi extends SignNameApiClient {

    public static ApplianceDeleteService gson() {
        init();
        return createRetrofitWithSession().a(ApplianceDeleteService.class);
    }

    public interface ApplianceDeleteService {
        @e_2
        @m("/v1/appliance/delete")
        h.c_2<BaseResponse2> deleteAppliance(@c_2("src") String src,
                                             @c_2("sessionId") String sessionId,
                                             @c_2("stamp") String stamp,
                                             @c_2("applianceId") String applianceId,
                                             @c_2("language") String language,
                                             @c_2("sign") String sign);
    }
}
