/*
 * Describes a DELETE to /device/user/delete that carries a DeleteApplianceRequest body, and
 * supplies its proxy from retrofit() via gson().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeleteApplianceRequest;
import com.evvatec.comforthome.net.ApiClient;

import retrofit.http.Body;
import retrofit.http.HTTP;

public class DeviceUserDeleteApi extends ApiClient {
    public static DeviceUserDeleteService gson() {
        init();
        return retrofit().create(DeviceUserDeleteService.class);
    }

    public interface DeviceUserDeleteService {
        @HTTP(method = "DELETE", path = "/device/user/delete", hasBody = true)
        rx.Observable<BaseResponse> deleteAppliance(@Body DeleteApplianceRequest deleteApplianceRequest);
    }

}
