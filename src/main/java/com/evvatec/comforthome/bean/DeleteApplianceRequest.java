/*
 * Carries an applianceId and a userId as plain Strings that stay null until set; no checking
 * happens here.
 */
package com.evvatec.comforthome.bean;

public class DeleteApplianceRequest {

    private String applianceId;
    private String userId;

    public String getApplianceId() {
        return applianceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
