package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.CountryChannelBean;
import com.evvatec.comforthome.bean.CountryChannelRequest;
import com.evvatec.comforthome.net.ApiClient;

import g.v.a_2;
import g.v.m;

public class CountryChannelApi extends ApiClient {
    static {
        CountryChannelService service = retrofit().a(CountryChannelService.class);
    }

    public static CountryChannelService gson() {
        init();
        return retrofit().a(CountryChannelService.class);
    }

    public interface CountryChannelService {
        @m("/countryChannel/query")
        h.c_2<CountryChannelBean> queryCountryChannel(@a_2 CountryChannelRequest countryChannelRequest);
    }
}
