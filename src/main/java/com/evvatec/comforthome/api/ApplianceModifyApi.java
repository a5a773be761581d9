package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class ApplianceModifyApi extends SignNameApiClient {

    static {
        ApplianceModifyService service = createRetrofitWithSession().a(ApplianceModifyService.class);
    }

    public static ApplianceModifyService gson() {
        init();
        return createRetrofitWithSession().a(ApplianceModifyService.class);
    }

    public interface ApplianceModifyService {

        @e_2
        @m("/v1/appliance/info/modify")
        h.c_2<BaseResponse2> modifyAppliance(@c_2("src") String src,
                                             @c_2("sessionId") String sessionId,
                                             @c_2("stamp") String stamp,
                                             @c_2("applianceId") String applianceId,
                                             @c_2("applianceName") String applianceName,
                                             @c_2("language") String language,
                                             @c_2("sign") String sign);
    }
}
