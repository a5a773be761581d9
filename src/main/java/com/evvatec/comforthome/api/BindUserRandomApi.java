package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BindUserRandomResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class BindUserRandomApi extends SignNameApiClient {

    static {
        BindUserRandomService service = createRetrofitWithSession().a(BindUserRandomService.class);
    }

    public static BindUserRandomService gson() {
        init();
        return createRetrofitWithSession().a(BindUserRandomService.class);
    }

    public interface BindUserRandomService {
        @e_2
        @m("/v1/appliance/user/bind/random")
        h.c_2<BindUserRandomResponse> bindUserRandom(@d_2 Map<String, String> params);
    }
}
