package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.AppDeviceListResponse;
import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

import java.util.Map;

/**
 * Lists the user's appliances. It uses the same path as ApplianceListApi and SharedDevicesApi, but
 * this one parses the body into BaseResponse wrapping AppDeviceListResponse.
 */
public class AppDeviceListApi extends SignNameApiClient{

    static {
        AppDeviceListApi.ApplianceListService service = createRetrofitWithSession().create(AppDeviceListApi.ApplianceListService.class);
    }

    /**
     * Runs init() before building the service, because the factory depends on that setup.
     */
    public static AppDeviceListApi.ApplianceListService gson() {
        init();
        return createRetrofitWithSession().create(AppDeviceListApi.ApplianceListService.class);
    }


    ///v1/appliance/user/list/get/new
    public interface ApplianceListService {
        /**
         * Fields go form-encoded in the POST body straight from the map. The caller's map,
         * including its sign, is sent as is.
         */
        @retrofit.http.FormUrlEncoded
        @retrofit.http.POST("/v1/appliance/user/list/get/new")
        rx.Observable<BaseResponse<AppDeviceListResponse>> listAppliances(@retrofit.http.FieldMap Map<String, String> map);
    }
}
