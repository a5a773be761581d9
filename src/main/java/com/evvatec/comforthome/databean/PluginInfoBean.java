/*
 * LitePal-backed record of one plugin for a device, keyed by serial and type code. It holds the
 * locally installed version and the newest online version, the local file path and the remote
 * download URL. Every field is a plain column read and written through getters and setters.
 */
package com.evvatec.comforthome.databean;

import org.litepal.crud.LitePalSupport;

public class PluginInfoBean extends LitePalSupport{
    private String localVersion;//本地版本号
    private String latestOnlineVersion;//新版本号
    private String deviceSN8;
    private String deviceTypeCode;

    /**
     * App version linked to the locally held plugin; it is stored beside localVersion, and nothing
     * in this class compares the two.
     */
    private String linkLocalPluginAppVersion;
    private String path;//本地路径
    private String url;//远程下载路径

    public String getDeviceSN8(){return deviceSN8;}
    public String getDeviceTypeCode(){return deviceTypeCode;}
    public String getLatestOnlineVersion(){return latestOnlineVersion;}
    public String getLinkLocalPluginAppVersion(){return linkLocalPluginAppVersion;}
    public String getLocalVersion(){return localVersion;}
    public String getPath(){return path;}
    public String getUrl(){return url;}

    public void setDeviceSN8(String deviceSN8){this.deviceSN8=deviceSN8;}
    public void setDeviceTypeCode(String deviceTypeCode){this.deviceTypeCode=deviceTypeCode;}
    public void setLatestOnlineVersion(String latestOnlineVersion){this.latestOnlineVersion=latestOnlineVersion;}
    public void setLinkLocalPluginAppVersion(String linkLocalPluginAppVersion){this.linkLocalPluginAppVersion=linkLocalPluginAppVersion;}
    public void setLocalVersion(String localVersion){this.localVersion=localVersion;}
    public void setPath(String path){this.path=path;}
    public void setUrl(String url){this.url=url;}

}
