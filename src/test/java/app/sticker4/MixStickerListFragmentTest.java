/*
 * Adds the mixed sticker list to a bare activity, then detaches and reattaches it so its view is
 * destroyed and built again. It then walks the pager's own adapter. For each position, the
 * adapter's fragment must have a view and be the very object the child fragment manager holds
 * under the pager's page tag. Reading pages from the adapter ties the check to what the pager
 * shows after the rebuild.
 */
package app.sticker4;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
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

/** The mixed sticker list: the pager's tabs are the pages it shows, also once its view is made again. */
@RunWith(RobolectricTestRunner.class)
public class MixStickerListFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
        ImageLoader.initFresco(ApplicationProvider.getApplicationContext(), null);
    }

    @Test
    public void tabsAreTheShownPagesAfterTheViewIsMadeAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MixStickerListFragment fragment = new MixStickerListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the posted main-looper work so the first pages exist before the view is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // detach and attach destroy and make the view again, as a return from the back stack does
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Idles again so the rebuilt pager attaches its pages before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = fragment.requireView().findViewById(R.id.sticker_pager_view);
        // The cast fails with ClassCastException unless the pager's adapter is a
        // FragmentPagerAdapter.
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getItem is called again for each check, so the test also requires repeat calls to
            // hand back the same fragment.
            assertNotNull("tab " + i + " has no view", adapter.getItem(i).getView());
            // For page 1 of a pager whose id is 42, the tag is "android:switcher:42:1".
            assertSame(adapter.getItem(i), fragment.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i));
        }
    }
}
