/*
 * Robolectric check that MainActivity sets up its view binding on start: after idling, the pager
 * holds two pages and the bottom navigator exists.
 */
package com.pribevia.nft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribevia.nft.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final TestWork work = new TestWork();

    @Before
    public void setUp() throws Exception {
        // Called only so that the test server is running before MainActivity starts; the return
        // value is not used.
        TestServer.get();
    }

    @Test
    public void mainActivityInflatesItsLayoutThroughTheBinding() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything queued on the main looper, so the work posted during setup is done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getBindingView().viewPager);
        assertEquals(2, activity.getBindingView().viewPager.getAdapter().getItemCount());
        assertNotNull(activity.getBindingView().bottomNavigator);
    }
}
