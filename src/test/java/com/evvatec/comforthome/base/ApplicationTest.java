package com.evvatec.comforthome.base;

import static org.junit.Assert.assertNotNull;

import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** At start the app registers its Weex parts and sets up Weex. */
    @Test
    public void startSetsUpWeex() {
        for (String module : new String[]{"bridgeModule", "picker", "navigator"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        for (String component : new String[]{"richText", "midea-piechart-view", "midea-combinechart-view",
                "mdiea-arc-slider", "midea-arc-slider", "midea-seek-bar"}) {
            assertNotNull(component, WXSDKEngine.getComponentHolder(component));
        }
        assertNotNull(WXSDKEngine.getInitConfig().getImgAdapter());
    }
}
