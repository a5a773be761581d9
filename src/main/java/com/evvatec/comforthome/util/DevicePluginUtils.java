package com.evvatec.comforthome.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.bean.DeviceTypeResponse.DeviceInformationListBean;
import com.evvatec.comforthome.bean.HomeDevicesBean.ResultBean.ListBean;
import com.evvatec.comforthome.databean.DevicePluginBean;
import com.evvatec.comforthome.databean.DeviceTypeInfoBean;
import com.evvatec.comforthome.databean.PluginInfoBean;

import org.litepal.LitePal;

import java.io.File;
import java.util.List;

/**
 * The local records of device types and device plugins (kept with LitePal) and where plugins live
 * on disk. A device's plugin is checked against the cloud again once CHECK_INTERVAL has passed or
 * the app version has changed; it is (re)downloaded when its installed version differs from the
 * latest one the cloud named, or its folder is gone.
 */
public class DevicePluginUtils {
    private static final String TAG = "DevicePluginUtils";
    /** How long a plugin check or a device type icon stays fresh. */
    public static final long CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    private static Context context() {
        return Application.getAppContext();
    }

    /**
     * An empty string stands for "unknown version". The stored stamps are compared with this
     * value, so a failed lookup still compares consistently.
     */
    static String appVersion() {
        try {
            String version = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String pluginRoot() {
        return new File(CacheDirUtil.getInstance(context()).getCacheDir(), "plugin").getAbsolutePath();
    }

    /**
     * For example, type "A1", sn8 "B2" and version "3" give "A1_B2_3". Each version gets its own
     * folder, with .zip and .tmp files beside it.
     */
    private static String pluginName(String type, String sn8, String version) {
        return type + "_" + sn8 + "_" + version;
    }

    public static String getPluginDir(String type, String sn8, String version) {
        return pluginRoot() + File.separator + pluginName(type, sn8, version);
    }

    public static String getPluginZipPath(String type, String sn8, String version) {
        return getPluginDir(type, sn8, version) + ".zip";
    }

    public static String getPluginTempPath(String type, String sn8, String version) {
        return getPluginDir(type, sn8, version) + ".tmp";
    }

    /** True when a displayed device's type has no stored record, or its record is out of date. */
    public static boolean needsDeviceTypeRefresh(List<DeviceTypeInfoBean> stored, List<ListBean> displayed) {
        if (displayed == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        String version = appVersion();
        for (ListBean device : displayed) {
            DeviceTypeInfoBean found = null;
            if (stored != null) {
                for (DeviceTypeInfoBean item : stored) {
                    // There is no break, so when type codes repeat, the last matching record wins.
                    // A device with a null type never matches and forces a refresh.
                    if (item.getTypeCode() != null && item.getTypeCode().equals(device.getType())) {
                        found = item;
                    }
                }
            }
            // Staleness is strictly greater than CHECK_INTERVAL (86,400,000 ms). A null stored
            // list makes every displayed device count as missing. An empty or null displayed list
            // gives false.
            if (found == null || now - found.getIconUpdateTime() > CHECK_INTERVAL
                    || !version.equals(found.getLastCheckAppVersion())) {
                return true;
            }
        }
        return false;
    }

    /** Stores (or refreshes) one record per device type, with its icon. */
    public static void saveDeviceTypes(List<DeviceInformationListBean> deviceInfos) {
        // Every record saved in one call gets the same timestamp and version stamp. deviceInfos
        // must not be null.
        long now = System.currentTimeMillis();
        String version = appVersion();
        for (DeviceInformationListBean info : deviceInfos) {
            // Looks up by type code so the existing record is updated; a new one is inserted only
            // when none exists.
            DeviceTypeInfoBean bean = LitePal.where("typeCode = ?", info.getDeviceTypeCode()).findFirst(DeviceTypeInfoBean.class);
            if (bean == null) {
                bean = new DeviceTypeInfoBean();
                bean.setTypeCode(info.getDeviceTypeCode());
            }
            bean.setTypeIcon(info.getDeviceTypeIconURL());
            bean.setTypeName(info.getDeviceType());
            bean.setIconUpdateTime(now);
            bean.setLastCheckAppVersion(version);
            bean.save();
        }
    }

    private static PluginInfoBean findPluginInfo(String type, String sn8) {
        return LitePal.where("deviceTypeCode = ? and deviceSN8 = ?", type, sn8).findFirst(PluginInfoBean.class);
    }

    /** The device's plugin record with its plugin info attached, or null if none is stored. */
    public static DevicePluginBean findDevicePlugin(String type, String deviceSn8) {
        DevicePluginBean bean = LitePal.where("deviceTypeCode = ? and deviceSN8 = ?", type, deviceSn8)
                .findFirst(DevicePluginBean.class);
        // The plugin info is keyed by the plugin's sn8, not the device's own, so devices that name
        // the same plugin share one info record.
        if (bean != null && bean.getPluginDeviceSN8() != null) {
            bean.setPluginInfo(findPluginInfo(type, bean.getPluginDeviceSN8()));
        }
        return bean;
    }

    /**
     * True when the device has no usable installed plugin, or its last check is older than
     * CHECK_INTERVAL or was made by another app version.
     */
    public static boolean isPluginCacheStale(DevicePluginBean bean) {
        if (bean == null || bean.getPluginInfo() == null || !isInstalled(bean.getPluginInfo())) {
            return true;
        }
        return System.currentTimeMillis() - bean.getLastCheckPluginTime() > CHECK_INTERVAL
                || !appVersion().equals(bean.getLinkLastCheckAppVersion());
    }

    /**
     * A path counts as installed only when it is a folder with at least one entry. list() gives
     * null for a missing path or a plain file.
     */
    private static boolean isInstalled(PluginInfoBean info) {
        if (info.getPath() == null) {
            return false;
        }
        String[] files = new File(info.getPath()).list();
        return files != null && files.length > 0;
    }

    /** True when the latest plugin the cloud named is not the one installed. */
    public static boolean needsPluginUpdate(DevicePluginBean bean) {
        // bean must not be null. A null latest version never equals the local one, so it also asks
        // for an update.
        PluginInfoBean info = bean.getPluginInfo();
        return info == null || info.getLocalVersion() == null
                || !info.getLocalVersion().equals(info.getLatestOnlineVersion()) || !isInstalled(info);
    }

    /** Records a check against the cloud: the plugin's sn8, its latest version and download path. */
    public static DevicePluginBean savePluginRecord(ListBean device, String pluginSn8, String maxVersion, String urlPath) {
        // The device link and the plugin info are saved separately. The link holds the check time
        // and app version; the info holds the latest version and url.
        DevicePluginBean bean = LitePal.where("deviceTypeCode = ? and deviceSN8 = ?", device.getType(), device.getDeviceSn8())
                .findFirst(DevicePluginBean.class);
        if (bean == null) {
            bean = new DevicePluginBean();
            bean.setDeviceTypeCode(device.getType());
            bean.setDeviceSN8(device.getDeviceSn8());
        }
        bean.setPluginDeviceSN8(pluginSn8);
        bean.setLastCheckPluginTime(System.currentTimeMillis());
        bean.setLinkLastCheckAppVersion(appVersion());
        bean.save();

        // The local version and path are left unchanged, so needsPluginUpdate compares the install
        // against this newly named version.
        PluginInfoBean info = findPluginInfo(device.getType(), pluginSn8);
        if (info == null) {
            info = new PluginInfoBean();
            info.setDeviceTypeCode(device.getType());
            info.setDeviceSN8(pluginSn8);
        }
        info.setLatestOnlineVersion(maxVersion);
        info.setUrl(urlPath);
        info.save();
        bean.setPluginInfo(info);
        return bean;
    }

    /** Records an installed plugin (unpacked into getPluginDir) as the local version. */
    public static PluginInfoBean savePluginInfo(ListBean device, String pluginSn8, String version, String hashKey) {
        PluginInfoBean info = findPluginInfo(device.getType(), pluginSn8);
        if (info == null) {
            info = new PluginInfoBean();
            info.setDeviceTypeCode(device.getType());
            info.setDeviceSN8(pluginSn8);
            // A record first made at install time takes the installed version as latest, so
            // needsPluginUpdate is false right afterwards.
            info.setLatestOnlineVersion(version);
        }
        info.setLocalVersion(version);
        // The path depends on the version, matching getPluginDir for the same arguments.
        info.setPath(getPluginDir(device.getType(), pluginSn8, version));
        info.setLinkLocalPluginAppVersion(appVersion());
        info.save();
        Log.i(TAG, "installed plugin " + pluginName(device.getType(), pluginSn8, version) + " md5 " + hashKey);
        return info;
    }
}
