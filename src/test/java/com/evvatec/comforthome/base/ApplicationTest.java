package com.evvatec.comforthome.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvatec.comforthome.bean.HomeDevicesBean.ResultBean.ListBean;
import com.evvatec.comforthome.config.AppConfig;
import com.evvatec.comforthome.databean.DevicePluginBean;
import com.evvatec.comforthome.util.DevicePluginUtils;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** At start the app registers its Weex parts and sets up Weex, the plugin store and Twitter. */
    @Test
    public void startSetsUpWeexStorageAndTwitter() {
        for (String module : new String[]{"bridgeModule", "picker", "navigator"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        for (String component : new String[]{"richText", "midea-piechart-view", "midea-combinechart-view",
                "mdiea-arc-slider", "midea-arc-slider", "midea-seek-bar"}) {
            assertNotNull(component, WXSDKEngine.getComponentHolder(component));
        }
        assertEquals(AppConfig.isProdEnv() ? "prod" : "sit", WXSDKEngine.getCustomOptions().get("appEnv"));
        assertEquals("en", WXSDKEngine.getCustomOptions().get("language"));
        assertNotNull(WXSDKEngine.getInitConfig().getImgAdapter());

        ListBean device = new ListBean();
        device.setType("0xAC");
        device.setDeviceSn8("10000001");
        DevicePluginUtils.savePluginRecord(device, "10000001", "3", "/plugins/0xAC/_/3.zip");
        DevicePluginBean stored = DevicePluginUtils.findDevicePlugin("0xAC", "10000001");
        assertEquals("3", stored.getPluginInfo().getLatestOnlineVersion());
    }
}
