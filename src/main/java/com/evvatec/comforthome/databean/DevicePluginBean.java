/*
 * LitePal-backed record that ties a device, by serial and type code, to plugin bookkeeping: the
 * time of the last plugin check, the app version at that check and the serial the plugin is linked
 * to. Extending LitePalSupport lets instances be saved and queried as table rows, while pluginInfo
 * travels with the bean in memory only.
 */
package com.evvatec.comforthome.databean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DevicePluginBean extends LitePalSupport{
    private String deviceSN8;
    private String deviceTypeCode;

    /**
     * Defaults to 0, so a record that never stored a check time reads back as 0.
     */
    private long lastCheckPluginTime=0;
    private String linkLastCheckAppVersion;
    private String pluginDeviceSN8;

    /**
     * ignore=true keeps this field out of the table, so a bean loaded from the database has no
     * pluginInfo until setPluginInfo is called.
     */
    @Column(ignore=true)
    private PluginInfoBean pluginInfo;

    public String getDeviceSN8(){return deviceSN8;}
    public String getDeviceTypeCode(){return deviceTypeCode;}
    public long getLastCheckPluginTime(){return lastCheckPluginTime;}
    public String getLinkLastCheckAppVersion(){return linkLastCheckAppVersion;}
    public String getPluginDeviceSN8(){return pluginDeviceSN8;}
    public PluginInfoBean getPluginInfo(){return pluginInfo;}

    public void setDeviceSN8(String deviceSN8){this.deviceSN8=deviceSN8;}
    public void setDeviceTypeCode(String deviceTypeCode){this.deviceTypeCode=deviceTypeCode;}
    public void setLastCheckPluginTime(long lastCheckPluginTime){this.lastCheckPluginTime=lastCheckPluginTime;}
    public void setLinkLastCheckAppVersion(String linkLastCheckAppVersion){this.linkLastCheckAppVersion=linkLastCheckAppVersion;}
    public void setPluginDeviceSN8(String pluginDeviceSN8){this.pluginDeviceSN8=pluginDeviceSN8;}
    public void setPluginInfo(PluginInfoBean pluginInfo){this.pluginInfo=pluginInfo;}

}
