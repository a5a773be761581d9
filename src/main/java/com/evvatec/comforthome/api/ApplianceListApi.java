package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.HomeDevicesBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class ApplianceListApi extends SignNameApiClient {

    static {
        ApplianceListService service = createRetrofitWithSession().a(ApplianceListService.class);
    }

    public static ApplianceListService gson() {
        init();
        return createRetrofitWithSession().a(ApplianceListService.class);
    }

    public interface ApplianceListService {
        @e_2
        @m("/v1/appliance/user/list/get/new")
        h.c_2<HomeDevicesBean> listAppliances(@d_2 Map<String, String> map);
    }
}
