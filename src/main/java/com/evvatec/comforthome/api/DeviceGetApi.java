package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.DeviceGetResponse;
import com.evvatec.comforthome.net.ApiClient;

/**
 * Unsigned client for fetching one device. It extends ApiClient rather than the signing client and
 * sends a request object, not form fields.
 */
public class DeviceGetApi extends ApiClient{

    static {
        DeviceGetService service = retrofit().a(DeviceGetService.class);
    }

    /**
     * Initialises the client before asking retrofit() for the service.
     */
    public static DeviceGetApi.DeviceGetService gson() {
        init();
        return retrofit().a(DeviceGetApi.DeviceGetService.class);
    }


    ///device/user/get
    public interface DeviceGetService {
        @g.v.m("/device/user/get")
        h.c_2<BaseResponse<DeviceGetResponse>> getDevice(@g.v.a_2 DeviceDistinguishRequest request);
    }
}
