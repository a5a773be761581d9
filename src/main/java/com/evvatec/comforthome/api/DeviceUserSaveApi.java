package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.SaveDeviceInfoBean;
import com.evvatec.comforthome.bean.SaveDeviceResponse;
import com.evvatec.comforthome.net.ApiClient;

import g.v.a_2;
import g.v.m;

public class DeviceUserSaveApi extends ApiClient {
    static {
        DeviceUserSaveService service = retrofit().a(DeviceUserSaveService.class);
    }

    public static DeviceUserSaveService gson() {
        init();
        return retrofit().a(DeviceUserSaveService.class);
    }

    public interface DeviceUserSaveService {
        @m("/device/user/save")
        h.c_2<SaveDeviceResponse> saveDeviceUser(@a_2 SaveDeviceInfoBean saveDeviceInfoBean);
    }
}
