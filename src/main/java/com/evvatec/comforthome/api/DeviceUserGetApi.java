package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.DeviceDistinguishRequest;
import com.evvatec.comforthome.bean.HomeDevicesBean;
import com.evvatec.comforthome.net.ApiClient;

import g.v.a_2;
import g.v.m;

public class DeviceUserGetApi extends ApiClient {
    static {
        DeviceUserGetService service = retrofit().a(DeviceUserGetService.class);
    }

    public static DeviceUserGetService gson() {
        init();
        return retrofit().a(DeviceUserGetService.class);
    }

    public interface DeviceUserGetService {
        @m("/device/user/get")
        h.c_2<HomeDevicesBean> getDeviceUser(@a_2 DeviceDistinguishRequest deviceRequest);
    }
}
