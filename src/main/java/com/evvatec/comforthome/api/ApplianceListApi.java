/*
 * Describes the form-encoded POST to /v1/appliance/user/list/get/new and returns the reply as a
 * HomeDevicesBean through the Retrofit proxy from gson().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.HomeDevicesBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import java.util.Map;

public class ApplianceListApi extends SignNameApiClient {

    static {
        ApplianceListService service = createRetrofitWithSession().create(ApplianceListService.class);
    }

    public static ApplianceListService gson() {
        init();
        return createRetrofitWithSession().create(ApplianceListService.class);
    }

    public interface ApplianceListService {
        /**
         * Every map entry becomes one form field and nothing is added, so the map must hold all
         * the fields the endpoint needs.
         */
        @FormUrlEncoded
        @POST("/v1/appliance/user/list/get/new")
        rx.Observable<HomeDevicesBean> listAppliances(@FieldMap Map<String, String> map);
    }
}
