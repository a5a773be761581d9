package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse;
import com.evvatec.comforthome.bean.PluginInfoUrlRequest;
import com.evvatec.comforthome.bean.PluginInfoUrlResponse;
import com.evvatec.comforthome.net.ApiClient;

/**
 * Unsigned client that posts a request object to get a plugin info URL, wrapped in BaseResponse.
 */
public class PluginInfoUrlApi extends ApiClient{

    static {
        PluginInfoUrlService service = retrofit().a(PluginInfoUrlService.class);
    }

    /**
     * init() must run before building the service.
     */
    public static PluginInfoUrlService gson() {
        init();
        return retrofit().a(PluginInfoUrlService.class);
    }


    ///pluginInfo/getUrl
    public interface PluginInfoUrlService {
        @g.v.m("/pluginInfo/getUrl")
        h.c_2<BaseResponse<PluginInfoUrlResponse>> getPluginInfoUrl(@g.v.a_2 PluginInfoUrlRequest request);
    }
}
