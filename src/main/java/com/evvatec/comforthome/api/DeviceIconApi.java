/*
 * Gets device configuration for icons. It posts a DeviceIconRequest as the request body and parses
 * the reply into DeviceIconResponse. gson() calls init() and then builds a new service proxy from
 * retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceIconResponse;
import com.evvatec.comforthome.net.ApiClient;

public class DeviceIconApi extends ApiClient{

    static {
        DeviceIconService service = retrofit().create(DeviceIconService.class);
    }

    public static DeviceIconService gson() {
        init();
        return retrofit().create(DeviceIconService.class);
    }


    ///devices/config/get
    public interface DeviceIconService {
        /**
         * DeviceModelApi, DeviceTypeApi and DeviceTypeListApi post the same request type to this
         * path; only the response type differs.
         */
        @retrofit.http.POST("/devices/config/get")
        rx.Observable<DeviceIconResponse> getDeviceIcon(@retrofit.http.Body DeviceIconRequest deviceIconRequest);
    }
}
