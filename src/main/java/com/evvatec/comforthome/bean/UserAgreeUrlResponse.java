/*
 * Maps the response that supplies privacy-policy and service-policy links: a status code and
 * message, plus a data object with two URLs and the privacy policy's version.
 */
package com.evvatec.comforthome.bean;

public class UserAgreeUrlResponse {

    /**
     * Null unless a data object is present, so getData() needs a null check before its URLs are
     * read.
     */
    private DataBean data;
    private String message;
    /**
     * Unlike HomeDevicesBean, no alternate key names are declared here, so only the exact keys
     * "statusCode", "message" and "data" match these fields by name.
     */
    private String statusCode;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public static class DataBean {

        private String privacyPolicyURL;
        /**
         * Kept as a plain string; nothing here parses or compares it.
         */
        private String privacyPolicyVersion;
        private String servicePolicyURL;

        public String getPrivacyPolicyURL() {
            return privacyPolicyURL;
        }

        public String getPrivacyPolicyVersion() {
            return privacyPolicyVersion;
        }

        public String getServicePolicyURL() {
            return servicePolicyURL;
        }

        public void setPrivacyPolicyURL(String privacyPolicyURL) {
            this.privacyPolicyURL = privacyPolicyURL;
        }

        public void setPrivacyPolicyVersion(String privacyPolicyVersion) {
            this.privacyPolicyVersion = privacyPolicyVersion;
        }

        public void setServicePolicyURL(String servicePolicyURL) {
            this.servicePolicyURL = servicePolicyURL;
        }
    }
}
