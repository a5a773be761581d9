package com.evvatec.comforthome.bean;

/**
 * Result of the portrait upload.
 */
public class UploadPortraitResponse {

    /**
     * Unlike the replies extending GeneralResponseBean, this has no error code or message to
     * check.
     */
    private String profilePicUrl;

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
