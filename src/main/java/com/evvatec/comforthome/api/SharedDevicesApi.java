package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ShareDevicesBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Uses the same path as AppDeviceListApi, but parses the body into ShareDevicesBean. Choose
 * whichever bean exposes the share fields you need.
 */
public class SharedDevicesApi extends SignNameApiClient {

    static {
        SharedDevicesApi.SharedDevicesService service = createRetrofitWithSession().create(SharedDevicesApi.SharedDevicesService.class);
    }

    /**
     * init() precedes service creation.
     */
    public static SharedDevicesApi.SharedDevicesService gson() {
        init();
        return createRetrofitWithSession().create(SharedDevicesApi.SharedDevicesService.class);
    }


    ///v1/appliance/user/list/get/new
    public interface SharedDevicesService {
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/appliance/user/list/get/new")
        rx.Observable<ShareDevicesBean> listSharedDevices(@retrofit.http.FieldMap Map<String, String> map);
    }
}
