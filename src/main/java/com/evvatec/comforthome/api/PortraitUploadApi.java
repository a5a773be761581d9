package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.ApiResult;
import com.evvatec.comforthome.bean.UploadPortraitResponse;
import com.evvatec.comforthome.net.SignNameApiClient;

/**
 * Uploads a profile picture as separate named parts. Unlike its siblings it uses createRetrofit()
 * without a session and has no static block.
 */
public class PortraitUploadApi extends SignNameApiClient {

    /**
     * Runs init() first, then builds from the factory without a session.
     */
    public static PortraitUploadService gson() {
        init();
        return createRetrofit().a(PortraitUploadService.class);
    }


    /**
     * Each part is passed pre-built, so the caller encodes values and computes sign.
     */
    public interface PortraitUploadService {
        @g.v.k
        @g.v.m("/v1/user/profile/pic/upload")
        h.c_2<ApiResult<UploadPortraitResponse>> uploadPortrait(
                @g.v.o("src") b.d.a.y src,
                @g.v.o("sessionId") b.d.a.y sessionId,
                @g.v.o("language") b.d.a.y language,
                @g.v.o("stamp") b.d.a.y stamp,
                @g.v.o("picCode") b.d.a.y picCode,
                @g.v.o("sign") b.d.a.y sign,
                @g.v.o("pic") b.d.a.y pic
                );
    }
}
