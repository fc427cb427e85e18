/*
 * Checks the list pool from FactoryPools.newListPool under Robolectric: an empty pool builds new
 * lists, and a released list comes back cleared.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoryPoolsTest {

    @Test
    public void listPoolHandsBackClearedListsAndFallsBackToItsFactory() {
        Pools.Pool<List<String>> pool = FactoryPools.newListPool();
        List<String> first = pool.acquire();
        List<String> second = pool.acquire();
        // With nothing released yet, both acquires come from the factory, so they are distinct
        // lists.
        assertNotSame(first, second);

        first.add("layer");
        assertTrue(pool.release(first));
        List<String> reused = pool.acquire();
        // The released list returns as the same instance, and its one element has been removed.
        assertSame(first, reused);
        assertEquals(0, reused.size());
    }
}
