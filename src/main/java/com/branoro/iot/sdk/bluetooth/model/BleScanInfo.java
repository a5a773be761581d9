/*
 * Holds the fields decoded from one device's BLE scan record and derives configuration state from
 * them. The integer flags come from single advertisement bits, and the derived checks treat only
 * the value 1 as set. isConfiged, isCanConfig, isConfigable and isAuth all branch first on
 * proVersion. Above zero they read per-module flags chosen by deviceBletype, where 1 is one case
 * and every other value is the other. At zero or below they read only the Wi-Fi flags. The class
 * is Serializable, and its public fields can be written without the setters.
 */
package com.branoro.iot.sdk.bluetooth.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class BleScanInfo extends BaseBleModel implements Serializable {

    public int rssi;
    public int proRssi;
    public String name;
    public String deviceSubType;
    public String deviceId;
    public String deviceType;
    public String sn8;

    public boolean isBleController = false;
    public boolean isBleConfigLight = false;
    /**
     * The derived checks compare the BLE flags only against 1; the first scan layout never sets
     * them, so there they stay 0.
     */
    public int bleConfigable;
    public int bleConfiged;



    /**
     * 是否支持mesh   true支持 false不支持
     */
    public boolean isSupportMesh;
    /**
     * mesh是否配置   true 已配置，mesh状态中     false 未配置
     */
    public boolean isMeshConfiged;

    /**
     * Gate for the derived checks: any value above zero uses the per-module rules, while zero or a
     * negative value uses the Wi-Fi-only rules.
     */
    public int proVersion;
    /**
     * bleType  0:aloc蓝牙(zigbee) 1:ti蓝牙(非mesh)
     */
    public int deviceBletype;
    /**
     * 是否可被App直连
     */
    public boolean isCanBindByDev;

    /**
     * Wi-Fi flags are 0 or 1 from single bits, and they are the only flags read when proVersion is
     * zero or below.
     */
    public int wifiConfiged;
    public int wifiConfigable;
    /**
     * 是否可以透传  true可以透传    false不可透传
     */
    public boolean isCanBleTranport;
    /**
     * 是否可以ota   true可以ota   false不可ota
     */
    public boolean isCanBleOta;
    /**
     * 后四位是否可以修改  true可以修改  false不可修改
     */
    public boolean regionEnable;
    public boolean functionSetEnable;
    /**
     * Four bytes of advertisement text; the scanner also appends this to the device name it
     * builds.
     */
    public String lastFourForSn;
    /**
     * The scanner stores this with colons between byte pairs, for example 66:55:44:33:22:11.
     */
    public String wifiMac;

    public int getBleConfigable() {
        return bleConfigable;
    }

    public int getBleConfiged() {
        return bleConfiged;
    }

    public int getDeviceBletype() {
        return deviceBletype;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getLastFourForSn() {
        return lastFourForSn;
    }

    public String getName() {
        return name;
    }

    public int getProRssi() {
        return proRssi;
    }

    public int getProVersion() {
        return proVersion;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSn8() {
        return sn8;
    }

    public int getWifiConfigable() {
        return wifiConfigable;
    }

    public int getWifiConfiged() {
        return wifiConfiged;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    /**
     * For proVersion above zero this checks only the module's configurable flag and ignores
     * whether the device is already configured; otherwise it equals isConfigable. Example:
     * proVersion 2, deviceBletype 0, bleConfigable 1 and bleConfiged 1 return true here, while
     * isConfigable returns false.
     */
    public boolean isAuth() {
        boolean isAuth = false;
        if (proVersion > 0) {
            // Type 1 reads wifiConfigable; any other deviceBletype value, not only 0, takes the
            // else branch.
            if (deviceBletype == 1) {//ti
                if (wifiConfigable == 1) {
                    isAuth = true;
                }

            } else {//alc
                if (bleConfigable == 1) {
                    isAuth = true;
                }
            }
        } else {
            // With proVersion zero or below, this reduces to wifiConfiged != 1 and wifiConfigable
            // == 1.
            isAuth = isConfigable();
        }
        return isAuth;
    }

    public boolean isBleConfigLight() {
        return isBleConfigLight;
    }

    public boolean isBleController() {
        return isBleController;
    }

    public boolean isCanBindByDev() {
        return isCanBindByDev;
    }

    public boolean isCanBleOta() {
        return isCanBleOta;
    }

    public boolean isCanBleTranport() {
        return isCanBleTranport;
    }

    /**
     * True when the device reports it can be configured and is not yet configured; both helpers
     * use the same proVersion and deviceBletype branching.
     */
    public boolean isConfigable() {
        return !isConfiged() && isCanConfig();
    }

    /**
     * Example: proVersion 1, type 1, wifiConfiged 0 and bleConfiged 1 give true, because type 1
     * accepts either flag while other types accept only bleConfiged.
     */
    public boolean isConfiged() {
        boolean isConfiged = false;
        if (proVersion > 0) {
            if (deviceBletype == 1) {//ti
                if (wifiConfiged == 1 || bleConfiged == 1) {//alc 已配置
                    isConfiged = true;
                }
            } else {//alc
                if (bleConfiged == 1) {//alc 已配置
                    isConfiged = true;
                }
            }
        } else {
            if (wifiConfiged == 1) {//已配置
                isConfiged = true;
            }
        }
        return isConfiged;
    }

    /**
     * For proVersion above zero with type 1 this is always true, so isConfigable for such a device
     * depends only on isConfiged.
     */
    private boolean isCanConfig() {
        boolean isCanConfig = false;
        if (proVersion > 0) {
            if (deviceBletype == 1) {//ti
                isCanConfig = true;
            } else {//alc
                if (bleConfigable == 1) {//可以配置
                    isCanConfig = true;
                }
            }
        } else {
            if (wifiConfigable == 1) {//可以配置
                isCanConfig = true;
            }
        }
        return isCanConfig;
    }


    public boolean isFunctionSetEnable() {
        return functionSetEnable;
    }

    public boolean isMeshConfiged() {
        return isMeshConfiged;
    }

    public boolean isRegionEnable() {
        return regionEnable;
    }

    public boolean isSupportMesh() {
        return isSupportMesh;
    }

    public void setBleConfigLight(boolean isBleConfigLight) {
        this.isBleConfigLight = isBleConfigLight;
    }

    public void setBleConfigable(int bleConfigable) {
        this.bleConfigable = bleConfigable;
    }

    public void setBleConfiged(int bleConfiged) {
        this.bleConfiged = bleConfiged;
    }

    public void setBleController(boolean isBleController) {
        this.isBleController = isBleController;
    }

    public void setCanBindByDev(boolean canBindByDev) {
        isCanBindByDev = canBindByDev;
    }

    public void setCanBleOta(boolean canBleOta) {
        isCanBleOta = canBleOta;
    }

    public void setCanBleTranport(boolean canBleTranport) {
        isCanBleTranport = canBleTranport;
    }

    public void setDeviceBletype(int deviceBletype) {
        this.deviceBletype = deviceBletype;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFunctionSetEnable(boolean functionSetEnable) {
        this.functionSetEnable = functionSetEnable;
    }

    public void setLastFourForSn(String lastFourForSn) {
        this.lastFourForSn = lastFourForSn;
    }

    public void setMeshConfiged(boolean meshConfiged) {
        isMeshConfiged = meshConfiged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProRssi(int proRssi) {
        this.proRssi = proRssi;
    }

    public void setProVersion(int proVersion) {
        this.proVersion = proVersion;
    }

    public void setRegionEnable(boolean regionEnable) {
        this.regionEnable = regionEnable;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSn8(String sn8) {
        this.sn8 = sn8;
    }

    public void setSupportMesh(boolean supportMesh) {
        isSupportMesh = supportMesh;
    }

    public void setWifiConfigable(int wifiConfigable) {
        this.wifiConfigable = wifiConfigable;
    }

    public void setWifiConfiged(int wifiConfiged) {
        this.wifiConfiged = wifiConfiged;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @NonNull
    @Override
    public String toString() {
        return "BleScanInfo{" +
                "rssi='" + rssi + '\'' +
                ", proRssi='" + proRssi + '\'' +
                ", name='" + name + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", sn8='" + sn8 + '\'' +
                ", proVersion=" + proVersion +
                ", deviceBletype=" + deviceBletype +
                ", isWifiConfiged='" + wifiConfiged + '\'' +
                ", isWifiConfigable='" + wifiConfigable + '\'' +
                ", isCanTranport='" + isCanBleTranport + '\'' +
                ", bleconfiged='" + bleConfiged + '\'' +
                ", bleConfigable='" + bleConfigable + '\'' +
                ", otaState='" + isCanBleOta + '\'' +
                ", meshState='" + isMeshConfiged + '\'' +
                ", lastFourForSn='" + lastFourForSn + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", regionenable='" + regionEnable + '\'' +
                ", functionSetEnable='" + functionSetEnable + '\'' +
                '}';
    }
}
