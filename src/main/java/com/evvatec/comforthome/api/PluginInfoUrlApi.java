/*
 * Posts a PluginInfoUrlRequest as the request body to get a plugin info URL and parses the reply
 * as BaseResponse wrapping PluginInfoUrlResponse. gson() runs init() and then builds a new proxy
 * from ApiClient's retrofit().
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.PluginInfoUrlRequest;
import com.evvatec.comforthome.bean.PluginInfoUrlResponse;
import com.evvatec.comforthome.net.ApiClient;

public class PluginInfoUrlApi extends ApiClient{

    static {
        PluginInfoUrlService service = retrofit().create(PluginInfoUrlService.class);
    }

    public static PluginInfoUrlService gson() {
        init();
        return retrofit().create(PluginInfoUrlService.class);
    }


    ///pluginInfo/getUrl
    public interface PluginInfoUrlService {
        @retrofit.http.POST("/pluginInfo/getUrl")
        rx.Observable<BaseResponse<PluginInfoUrlResponse>> getPluginInfoUrl(@retrofit.http.Body PluginInfoUrlRequest request);
    }
}
