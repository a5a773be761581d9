/*
 * Fetches one device by posting a DeviceDistinguishRequest. The Retrofit body converter serializes
 * the request as the request body, and the reply is parsed into BaseResponse wrapping
 * DeviceGetResponse. gson() runs init() before it builds a new proxy from ApiClient's retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.DeviceGetResponse;
import com.evvatec.comforthome.net.ApiClient;

public class DeviceGetApi extends ApiClient{

    static {
        DeviceGetService service = retrofit().create(DeviceGetService.class);
    }

    public static DeviceGetApi.DeviceGetService gson() {
        init();
        return retrofit().create(DeviceGetApi.DeviceGetService.class);
    }


    ///device/user/get
    public interface DeviceGetService {
        @retrofit.http.POST("/device/user/get")
        rx.Observable<BaseResponse<DeviceGetResponse>> getDevice(@retrofit.http.Body DeviceDistinguishRequest request);
    }
}
