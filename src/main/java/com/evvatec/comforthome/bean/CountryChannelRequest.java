package com.evvatec.comforthome.bean;

/**
 * Request body of the country channel query.
 */
public class CountryChannelRequest {

    /**
     * Gson reads this field to give the body {"countryCode": ...}. There is no getter.
     */
    private String countryCode;

    public CountryChannelRequest(String countryCode) {
        this.countryCode = countryCode;
    }
}
