/*
 * Holds the fields of a login result in a Serializable object, using the same names as the values
 * IOTUserSession persists for a user.
 */
package com.evvatec.comforthome.bean;

import java.io.Serializable;

public class LoginUserResponse implements Serializable {
    /**
     * Every field starts as "", so a getter returns an empty string rather than null for any value
     * that was never set.
     */
    private String randomData = "";
    private String originPrivateVersion = "";
    private String nickname = "";
    private String sessionId = "";
    private String accessToken = "";
    private String userId = "";
    private String versionCode = "";
    private String leftCount = "";
    private String email = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getLeftCount() {
        return leftCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOriginPrivateVersion() {
        return originPrivateVersion;
    }

    public String getRandomData() {
        return randomData;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Setters store the argument unchanged, so passing null replaces the empty-string default with
     * null.
     */
    public void setAccessToken(String str) {
        accessToken = str;
    }

    public void setEmail(String str) {
        email = str;
    }

    public void setLeftCount(String str) {
        leftCount = str;
    }

    public void setNickname(String str) {
        nickname = str;
    }

    public void setOriginPrivateVersion(String str) {
        originPrivateVersion = str;
    }

    public void setRandomData(String str) {
        randomData = str;
    }

    public void setSessionId(String str) {
        sessionId = str;
    }

    public void setUserId(String str) {
        userId = str;
    }

    public void setVersionCode(String str) {
        versionCode = str;
    }
}
