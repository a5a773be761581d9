package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeleteApplianceRequest;
import com.evvatec.comforthome.net.ApiClient;

import g.v.a_2;
import g.v.h_2;

public class DeviceUserDeleteApi extends ApiClient {
    public static DeviceUserDeleteService gson() {
        init();
        return retrofit().a(DeviceUserDeleteService.class);
    }

    public interface DeviceUserDeleteService {
        @h_2(method = "DELETE", path = "/device/user/delete", hasBody = true)
        h.c_2<BaseResponse> deleteAppliance(@a_2 DeleteApplianceRequest deleteApplianceRequest);
    }

}
