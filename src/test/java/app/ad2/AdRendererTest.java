/*
 * Tests that AdManager.render places the banner AdView, carried as the ad wrapper's tag, into a
 * screen's container. It also checks that AdViewBinder picks a view holder from the hash of a
 * render type. The second test runs a real load for a single AdMob entry and counts the listener
 * callbacks. It expects the failure callback, a hidden empty container and an activity that has
 * not finished.
 */
package app.ad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import ad.binder.AdViewBinder;
import ad.manager.AdManager;
import adconfig.AdPlacementIds;
import ads.admob.AdmobRewardedAd;
import ads.events.NoOpListener;
import ads.feed2.AdMobBannerViewHolder;
import ads2.AdInfo;
import ads2.AdWrapper;
import app.ads.callback.AdLoadException;

/** A slot's ad goes through the renderer onto a screen's container; no fill leaves the screen usable. */
@RunWith(RobolectricTestRunner.class)
public class AdRendererTest {

    @Test
    public void bannerIsRenderedIntoTheScreenContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // the wrapper AdmobAdLoader hands out for a banner entry
        AdmobRewardedAd ad = new AdmobRewardedAd();
        // Parsing "A:B_B:unit" for slot pdb1 gives the render type "A:B_B", which is the key
        // createRender is checked against below.
        ad.setAdInfo(AdInfo.parse("pdb1", "A:B_B:unit"));
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        // render reads the banner from the tag, and the assertSame below shows this same view
        // object becomes the container's first child.
        ad.setTag(banner);

        AdManager.getInstance().render(activity, container, ad);

        assertSame(banner, container.getChildAt(0));
        // createRender is keyed by the hashCode of the render type string. A placement id that is
        // not a render type gets no holder.
        assertTrue(AdViewBinder.createRender(container, "A:B_B".hashCode()) instanceof AdMobBannerViewHolder);
        assertNull(AdViewBinder.createRender(container, AdPlacementIds.SOURCE_7.hashCode()));
    }

    @Test
    public void noFillHidesTheContainerAndTheScreenStays() throws Exception {
        // One AdMob banner entry with a 5000 ms timeout from ad_common_conf.
        AdTestConfig.apply("{\"pdb1\":[{\"id\":\"A:B_B:unit\"}]}", "{\"timeout\":5000}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Both callbacks bump the counter, so the wait loop ends on whichever fires first, and the
        // final check of 1 shows only one of them fired.
        AtomicInteger heard = new AtomicInteger();
        NoOpListener listener = new NoOpListener() {
            @Override
            public void onAdReady(AdInfo info, AdWrapper wrapper, boolean isPreload) {
                AdManager.getInstance().render(activity, container, wrapper);
                heard.incrementAndGet();
            }

            @Override
            public void onLoadResult(AdInfo info, boolean isPreload, AdLoadException e) {
                container.setVisibility(View.GONE);
                heard.incrementAndGet();
            }
        };

        // Robolectric runs main-looper posts only when the looper is idled. The loop therefore
        // idles it and sleeps 10 ms so background load work can post back, for up to 10 seconds of
        // real time.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("pdb1"), listener);
        long end = System.currentTimeMillis() + 10_000;
        while (heard.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // These checks expect the no-fill path: onLoadResult hid the container, and nothing was
        // rendered into it.
        assertEquals(1, heard.get());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertFalse(activity.isFinishing());
        // AdManager is a singleton, so the listener is taken off to keep it from hearing later
        // tests' loads.
        AdManager.getInstance().removeListener(listener);
    }
}
