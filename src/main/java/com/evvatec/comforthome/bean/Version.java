/*
 * Holds an app version as a numeric code, a display name and descriptive content text.
 */
package com.evvatec.comforthome.bean;

public class Version {
    /**
     * The int code is 0 until set, while the name and content strings start as null.
     */
    private int VersionCode;
    private String VersionContent;
    private String VersionName;

    public int getVersionCode() {
        return VersionCode;
    }

    public String getVersionContent() {
        return VersionContent;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public void setVersionContent(String versionContent) {
        VersionContent = versionContent;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }
}
