/*
 * Answers one found account inside a result object: user id, email, nickname and profile picture
 * URL, each readable through a getter only.
 */
package com.evvatec.comforthome.bean;

/**
 * Reply of the account search.
 */
public class ShareUserInfoBean extends GeneralResponseBean {

    /**
     * Null unless filled from outside; check it before reading the account.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String userId;
        private String email;
        private String nickname;
        private String profilePicUrl;

        public String getUserId() {
            return userId;
        }

        public String getEmail() {
            return email;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }
    }
}
