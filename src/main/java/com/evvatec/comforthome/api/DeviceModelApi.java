package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceIconRequest;
import com.evvatec.comforthome.bean.DeviceModelResponse;
import com.evvatec.comforthome.net.ApiClient;

/**
 * One of four clients on /devices/config/get. Each declares a different response type for the same
 * path, so pick the one whose bean matches the fields needed.
 */
public class DeviceModelApi extends ApiClient{

    static {
        DeviceModelService service = retrofit().a(DeviceModelService.class);
    }

    /**
     * init() precedes building the service.
     */
    public static DeviceModelApi.DeviceModelService gson() {
        init();
        return retrofit().a(DeviceModelApi.DeviceModelService.class);
    }


    ///devices/config/get
    public interface DeviceModelService {
        @g.v.m("/devices/config/get")
        h.c_2<DeviceModelResponse> getDeviceModel(@g.v.a_2 DeviceIconRequest request);
    }
}
