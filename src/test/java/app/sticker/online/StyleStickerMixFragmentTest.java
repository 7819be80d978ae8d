/*
 * Adds the sticker tabs fragment to a bare activity, then detaches and reattaches it so its view
 * is destroyed and built again. It then checks each fragment in its tabs list. Each must have a
 * view and be the very object the child fragment manager holds under the pager's page tag. That
 * tag has the form FragmentPagerAdapter gives the pages it adds. So a mismatch means the pager
 * shows other fragments than those the tabs list keeps after the rebuild.
 */
package app.sticker.online;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sticker.api.ApiTestSetup;
import app.util.ImageLoader;
import server.LocalApiServerRule;

/** The sticker tabs page: its tab list names the pages the pager shows, also once its view is made again. */
@RunWith(RobolectricTestRunner.class)
public class StyleStickerMixFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
        // Fresco is started before the fragment inflates any views that load images.
        ImageLoader.initFresco(ApplicationProvider.getApplicationContext(), null);
    }

    @Test
    public void tabsAreTheShownPagesAfterTheViewIsMadeAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StyleStickerMixFragment fragment = new StyleStickerMixFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the main-looper work posted while the fragment was added, so the first set of pages
        // exists before the view is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // detach and attach destroy and make the view again, as a return from the back stack does
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Idles again so the rebuilt pager attaches its pages before the checks read them.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = fragment.requireView().findViewById(R.id.sticker_pager_view);
        for (int i = 0; i < fragment.tabs.size(); i++) {
            assertNotNull("tab " + i + " has no view", fragment.tabs.get(i).getView());
            // For page 2 of a pager whose id is 100, the tag is "android:switcher:100:2".
            // assertSame demands the same object, not an equal one.
            assertSame(fragment.tabs.get(i), fragment.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i));
        }
    }
}
