/*
 * LitePal-backed record of one device type, holding its code, name and icon along with an icon
 * update time and an app version, all saved as plain columns through LitePalSupport.
 */
package com.evvatec.comforthome.databean;

import org.litepal.crud.LitePalSupport;

public class DeviceTypeInfoBean extends LitePalSupport{
    private String typeCode;
    private String typeIcon;
    private String typeName;

    /**
     * Starts at 0, so a type whose icon time was never set stores 0.
     */
    private long iconUpdateTime=0;
    private String lastCheckAppVersion;

    public long getIconUpdateTime(){return iconUpdateTime;}
    public String getLastCheckAppVersion(){return lastCheckAppVersion;}
    public String getTypeCode(){return typeCode;}
    public String getTypeIcon(){return typeIcon;}
    public String getTypeName(){return typeName;}

    public void setIconUpdateTime(long iconUpdateTime){this.iconUpdateTime=iconUpdateTime;}
    public void setLastCheckAppVersion(String lastCheckAppVersion){this.lastCheckAppVersion=lastCheckAppVersion;}
    public void setTypeCode(String typeCode){this.typeCode=typeCode;}
    public void setTypeIcon(String typeIcon){this.typeIcon=typeIcon;}
    public void setTypeName(String typeName){this.typeName=typeName;}

}
