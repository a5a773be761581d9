/*
 * Checks that fixed integer resource ids used in the code resolve to the expected resource entry
 * names. It also checks that Glide's thread-safe list pool clears a list on release and reuses it.
 */
package com.evvatec.comforthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.support.v4.util.Pools.Pool;
import com.bumptech.glide.util.pool.FactoryPools;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The numbers the code uses as literals resolve to the resources that R$id/R$string named. */
    @Test
    public void pinnedLiteralsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each literal id must map to exactly this entry name; if the resource table is
        // renumbered, these asserts fail.
        assertEquals("about", res.getResourceEntryName(2131689511));
        assertEquals("qmui_topbar_item_left_back", res.getResourceEntryName(2131231097));
        assertEquals("activity_my_device", res.getResourceEntryName(2131427454));
        assertEquals("network_security_config", res.getResourceEntryName(0x7f120000));
        assertEquals("provider_paths", res.getResourceEntryName(0x7f120001));
        // The string behind this id is a format string; its output must contain the first
        // argument.
        assertTrue(res.getString(2131689694, "A", "B").contains("A"));
    }

    /** Glide takes its pools from the project's FactoryPools under the names it calls. */
    @Test
    public void glideListPoolHandsOutClearedLists() {
        Pool<List<String>> pool = FactoryPools.threadSafeList();
        // The pool is empty at first, so this list is freshly created.
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        List<String> again = pool.acquire();
        // Release puts the same instance back, and the next acquire takes it out again.
        assertSame(list, again);
        // Release must have cleared the list, because "x" was added before it went back.
        assertTrue(again.isEmpty());
        // The pool is empty again while `again` is held, so this acquire creates a different list.
        assertNotSame(again, pool.acquire());
    }
}
