package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceListInfoResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class ApplianceBatchInfoApi extends SignNameApiClient {

    static {
        ApplianceBatchInfoService service = createRetrofitWithSession().a(ApplianceBatchInfoService.class);
    }

    public static ApplianceBatchInfoService gson() {
        init();
        return createRetrofitWithSession().a(ApplianceBatchInfoService.class);
    }

    public interface ApplianceBatchInfoService {
        @e_2
        @m("/v1/appliance/batch/info/get/new")
        h.c_2<DeviceListInfoResponse> getApplianceBatchInfo(@c_2("src") String src,
                                                            @c_2("sessionId") String sessionId,
                                                            @c_2("stamp") String stamp,
                                                            @c_2("applianceIds") String applianceIds,
                                                            @c_2("language") String language,
                                                            @c_2("sign") String sign);
    }
}
