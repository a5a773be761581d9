/*
 * Uploads a profile picture as a multipart POST and parses the reply into ApiResult wrapping
 * UploadPortraitResponse. gson() runs init() but uses createRetrofit() rather than
 * createRetrofitWithSession(). The session ID is sent as its own part, and this class has no
 * static block.
 */
package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ApiResult;
import com.evvatec.comforthome.bean.UploadPortraitResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

public class PortraitUploadApi extends SignNameApiClient {

    public static PortraitUploadService gson() {
        init();
        return createRetrofit().create(PortraitUploadService.class);
    }


    public interface PortraitUploadService {
        /**
         * Each part is a RequestBody the caller has already built, so the caller sets each part's
         * media type, including the one for the image bytes in pic. The part names come from the
         * annotations.
         */
        @retrofit.http.Multipart
        @retrofit.http.POST("/v1/user/profile/pic/upload")
        rx.Observable<ApiResult<UploadPortraitResponse>> uploadPortrait(
                @retrofit.http.Part("src") com.squareup.okhttp.RequestBody src,
                @retrofit.http.Part("sessionId") com.squareup.okhttp.RequestBody sessionId,
                @retrofit.http.Part("language") com.squareup.okhttp.RequestBody language,
                @retrofit.http.Part("stamp") com.squareup.okhttp.RequestBody stamp,
                @retrofit.http.Part("picCode") com.squareup.okhttp.RequestBody picCode,
                @retrofit.http.Part("sign") com.squareup.okhttp.RequestBody sign,
                @retrofit.http.Part("pic") com.squareup.okhttp.RequestBody pic
                );
    }
}
