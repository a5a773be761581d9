/*
 * Checks two effects of the app starting under Robolectric. The first is that the named Weex
 * modules and components and an image adapter are registered. The second is that Application's
 * current-context lookup follows the activity on top of the stack. That test opens two activities
 * and tears them down in reverse order, so each destroy must move the current context back one
 * level.
 */
package com.evvatec.comforthome.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.evvatec.comforthome.activity.AboutActivity;
import com.evvatec.comforthome.activity.HelpCenterActivity;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** At start the app registers its Weex parts and sets up Weex. */
    @Test
    public void startSetsUpWeex() {
        // Each name is passed as the assertion message, so a failure says which module was not
        // registered.
        for (String module : new String[]{"bridgeModule", "picker", "navigator"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        for (String component : new String[]{"richText", "midea-piechart-view", "midea-combinechart-view",
                "mdiea-arc-slider", "midea-arc-slider", "midea-seek-bar"}) {
            assertNotNull(component, WXSDKEngine.getComponentHolder(component));
        }
        // The image adapter sits on the init config rather than in a registry, so it is checked on
        // its own.
        assertNotNull(WXSDKEngine.getInitConfig().getImgAdapter());
    }

    /** The current context is the activity on top, or the app itself while no activity is open. */
    @Test
    public void currentContextFollowsTheActivityOnTop() {
        // Before any activity is built, the current context has to fall back to the application
        // object itself.
        assertSame(Application.getAppContext(), Application.getCurrentContext());
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertSame(about.get(), Application.getCurrentContext());
        ActivityController<HelpCenterActivity> help = Robolectric.buildActivity(HelpCenterActivity.class).setup();
        assertSame(help.get(), Application.getCurrentContext());
        // Destroying the top activity must hand the current context back to the one beneath it,
        // not straight to the app.
        help.pause().stop().destroy();
        assertSame(about.get(), Application.getCurrentContext());
        about.pause().stop().destroy();
        assertSame(Application.getAppContext(), Application.getCurrentContext());
    }
}
