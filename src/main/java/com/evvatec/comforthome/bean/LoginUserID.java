/*
 * Carries the looked-up login id inside a nested result object, exposed through getters only.
 */
package com.evvatec.comforthome.bean;

/**
 * Reply of the login id lookup.
 */
public class LoginUserID extends GeneralResponseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String loginId;

        public String getLoginId() {
            return loginId;
        }
    }
}
