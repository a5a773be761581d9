/*
 * Requests the list of device types from the device configuration path, sending a
 * DeviceIconRequest as the body. gson() runs init() and then builds a new proxy from retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceTypeListResponse;
import com.evvatec.comforthome.net.ApiClient;

public class DeviceTypeListApi extends ApiClient{

    static {
        DeviceTypeListService service = retrofit().create(DeviceTypeListService.class);
    }

    public static DeviceTypeListService gson() {
        init();
        return retrofit().create(DeviceTypeListService.class);
    }


    ///devices/config/get
    public interface DeviceTypeListService {
        /**
         * The reply is parsed straight into DeviceTypeListResponse, with no BaseResponse wrapper
         * around it.
         */
        @retrofit.http.POST("/devices/config/get")
        rx.Observable<DeviceTypeListResponse> getDeviceTypeList(@retrofit.http.Body DeviceIconRequest deviceIconRequest);
    }
}
