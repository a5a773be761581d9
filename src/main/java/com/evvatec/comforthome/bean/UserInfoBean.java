/*
 * Holds one user's profile (id, nickname, sex, email, picture URL) as read-only strings; each
 * getter returns its field unchanged, null if never set.
 */
package com.evvatec.comforthome.bean;

/**
 * The user's profile.
 */
public class UserInfoBean {

    private String userId;
    private String nickname;
    private String sex;
    private String email;
    private String profilePicUrl;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
