package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.AuthorizeStatusRespone;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.d_2;
import g.v.e_2;
import g.v.m;

import java.util.Map;

public class PrivateAuthorizeStatusApi extends SignNameApiClient {

    static {
        PrivateAuthorizeStatusService service = createRetrofitWithSession().a(PrivateAuthorizeStatusService.class);
    }

    public static PrivateAuthorizeStatusService gson() {
        init();
        return createRetrofitWithSession().a(PrivateAuthorizeStatusService.class);
    }

    public interface PrivateAuthorizeStatusService {
        @e_2
        @m("/v1/user/private/authorize/status")
        h.c_2<AuthorizeStatusRespone> getAuthorizeStatus(@d_2 Map<String, String> params);
    }
}
