package com.evvatec.comforthome.bean;

/**
 * Reply telling whether the user has accepted a privacy policy version.
 */
public class AuthorizeStatusRespone extends GeneralResponseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * This is false when the reply has no status. getResult is null when the reply has no
         * result.
         */
        private boolean status;

        public boolean isStatus() {
            return status;
        }
    }
}
