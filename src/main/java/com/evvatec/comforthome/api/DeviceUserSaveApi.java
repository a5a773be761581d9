/*
 * Describes a POST to /device/user/save that sends a SaveDeviceInfoBean as the serialized body and
 * yields a SaveDeviceResponse, with the proxy built from retrofit() after init() in gson().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.SaveDeviceInfoBean;
import com.evvatec.comforthome.bean.SaveDeviceResponse;
import com.evvatec.comforthome.net.ApiClient;

import retrofit.http.Body;
import retrofit.http.POST;

public class DeviceUserSaveApi extends ApiClient {
    static {
        DeviceUserSaveService service = retrofit().create(DeviceUserSaveService.class);
    }

    public static DeviceUserSaveService gson() {
        init();
        return retrofit().create(DeviceUserSaveService.class);
    }

    public interface DeviceUserSaveService {
        @POST("/device/user/save")
        rx.Observable<SaveDeviceResponse> saveDeviceUser(@Body SaveDeviceInfoBean saveDeviceInfoBean);
    }
}
