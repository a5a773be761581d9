package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class PushTokenUpdateApi extends SignNameApiClient {

    static {
        PushTokenUpdateService service = createRetrofitWithSession().a(PushTokenUpdateService.class);
    }

    public static PushTokenUpdateService gson() {
        init();
        return createRetrofitWithSession().a(PushTokenUpdateService.class);
    }

    public interface PushTokenUpdateService {
        @e_2
        @m("/v1/user/push/token/update")
        h.c_2<BaseResponse2> updatePushToken(@d_2 Map<String, String> params);
    }
}
