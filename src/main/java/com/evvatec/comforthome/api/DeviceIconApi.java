package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceIconResponse;
import com.evvatec.comforthome.net.ApiClient;

/**
 * Reads device icon data from the shared /devices/config/get path, parsed straight into
 * DeviceIconResponse.
 */
public class DeviceIconApi extends ApiClient{

    static {
        DeviceIconService service = retrofit().a(DeviceIconService.class);
    }

    /**
     * Initialises before building.
     */
    public static DeviceIconService gson() {
        init();
        return retrofit().a(DeviceIconService.class);
    }


    ///devices/config/get
    public interface DeviceIconService {
        @g.v.m("/devices/config/get")
        h.c_2<DeviceIconResponse> getDeviceIcon(@g.v.a_2 DeviceIconRequest deviceIconRequest);
    }
}
