package com.evvatec.comforthome.api;

import com.evvatec.comforthome.bean.BaseResponse2;
import com.evvatec.comforthome.bean.UserInfoBean;
import com.evvatec.comforthome.net.SignNameApiClient;

import g.v.c_2;
import g.v.e_2;
import g.v.m;

public class UserInfoModifyApi extends SignNameApiClient {

    static {
        UserInfoModifyService service = createRetrofitWithSession().a(UserInfoModifyService.class);
    }

    public static UserInfoModifyService gson() {
        init();
        return createRetrofitWithSession().a(UserInfoModifyService.class);
    }

    public interface UserInfoModifyService {
        @e_2
        @m("/v1/user/info/modify")
        h.c_2<BaseResponse2<UserInfoBean>> modifyUserInfo(@c_2("src") String src,
                                                          @c_2("sessionId") String sessionId,
                                                          @c_2("stamp") String stamp,
                                                          @c_2("nickname") String nickname,
                                                          @c_2("sex") String sex,
                                                          @c_2("language") String language,
                                                          @c_2("sign") String sign);
    }
}
