package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceCMDResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class ApplianceCommandApi extends SignNameApiClient {
    static {
        ApplianceCommandService service = createRetrofitWithSession().a(ApplianceCommandService.class);
    }

    public static ApplianceCommandService gson() {
        init();
        return createRetrofitWithSession().a(ApplianceCommandService.class);
    }

    public interface ApplianceCommandService {
        @e_2
        @m("/v1/appliance/transparent/send/order/no/sign")
        h.c_2<DeviceCMDResponse> sendApplianceCommand(@c_2("src") String src,
                                                      @c_2("sessionId") String sessionId,
                                                      @c_2("stamp") String stamp,
                                                      @c_2("applianceId") String applianceId,
                                                      @c_2("funId") String funId,
                                                      @c_2("order") String order,
                                                      @c_2("language") String language,
                                                      @c_2("sign") String sign);
    }
}
