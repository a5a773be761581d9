/*
 * Posts a DeviceIconRequest as the body of the shared device configuration call and reads the
 * reply as BaseResponse wrapping DeviceTypeResponse. gson() calls init() and then creates a new
 * proxy from retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceTypeResponse;
import com.evvatec.comforthome.net.ApiClient;

public class DeviceTypeApi extends ApiClient{

    static {
        DeviceTypeService service = retrofit().create(DeviceTypeService.class);
    }

    public static DeviceTypeService gson() {
        init();
        return retrofit().create(DeviceTypeService.class);
    }


    ///devices/config/get
    public interface DeviceTypeService {
        /**
         * Of the four services on this path, only this one expects the reply wrapped in
         * BaseResponse.
         */
        @retrofit.http.POST("/devices/config/get")
        rx.Observable<BaseResponse<DeviceTypeResponse>> getDeviceType(@retrofit.http.Body DeviceIconRequest deviceIconRequest);
    }
}
