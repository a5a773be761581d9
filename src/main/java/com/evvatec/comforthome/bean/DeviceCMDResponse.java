package com.evvatec.comforthome.bean;

/**
 * Reply of a transparent appliance command; the reply is encrypted text.
 */
public class DeviceCMDResponse extends GeneralResponseBean {

    /**
     * This is null when the body has no result, so check it before calling getReply.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String reply;

        public String getReply() {
            return reply;
        }
    }
}
