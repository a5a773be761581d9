/*
 * Posts a DeviceIconRequest to the device configuration path and parses the reply body into
 * DeviceModelResponse. gson() runs init() first and then returns a new proxy built from
 * ApiClient's retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceModelResponse;
import com.evvatec.comforthome.net.ApiClient;

public class DeviceModelApi extends ApiClient{

    static {
        DeviceModelService service = retrofit().create(DeviceModelService.class);
    }

    public static DeviceModelApi.DeviceModelService gson() {
        init();
        return retrofit().create(DeviceModelApi.DeviceModelService.class);
    }


    ///devices/config/get
    public interface DeviceModelService {
        /**
         * The request type is DeviceIconRequest, the same one the icon, type and type-list
         * services send to this path.
         */
        @retrofit.http.POST("/devices/config/get")
        rx.Observable<DeviceModelResponse> getDeviceModel(@retrofit.http.Body DeviceIconRequest request);
    }
}
