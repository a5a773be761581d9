package com.evvatec.comforthome.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evvatec.comforthome.config.AppConfig;
import com.taobao.weex.WXSDKEngine;
import com.twitter.sdk.android.core.Twitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** At start the app registers its Weex parts and sets up Weex and Twitter. */
    @Test
    public void startSetsUpWeexAndTwitter() {
        for (String module : new String[]{"bridgeModule", "picker", "navigator"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        for (String component : new String[]{"richText", "midea-piechart-view", "midea-combinechart-view",
                "mdiea-arc-slider", "midea-arc-slider", "midea-seek-bar"}) {
            assertNotNull(component, WXSDKEngine.getComponentHolder(component));
        }
        assertNotNull(WXSDKEngine.getInitConfig().getImgAdapter());
        assertEquals(AppConfig.getTwitterKey(Application.getAppContext()),
                Twitter.getInstance().getTwitterAuthConfig().getConsumerKey());
    }
}
