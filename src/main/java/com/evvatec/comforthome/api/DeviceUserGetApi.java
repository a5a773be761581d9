/*
 * Describes a POST to /device/user/get that sends a DeviceDistinguishRequest as the serialized
 * body and returns a HomeDevicesBean; gson() runs init() and builds the proxy from retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.HomeDevicesBean;
import com.evvatec.comforthome.net.ApiClient;

import retrofit.http.Body;
import retrofit.http.POST;

public class DeviceUserGetApi extends ApiClient {
    static {
        DeviceUserGetService service = retrofit().create(DeviceUserGetService.class);
    }

    public static DeviceUserGetService gson() {
        init();
        return retrofit().create(DeviceUserGetService.class);
    }

    public interface DeviceUserGetService {
        @POST("/device/user/get")
        rx.Observable<HomeDevicesBean> getDeviceUser(@Body DeviceDistinguishRequest deviceRequest);
    }
}
