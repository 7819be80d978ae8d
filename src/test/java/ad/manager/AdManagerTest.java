package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import ads.events.NoOpListener;
import ads2.AdInfo;
import ads2.AdWrapper;
import app.ad2.AdConfig;
import app.ad2.AdTestConfig;
import app.ads.callback.AdLoadException;

/** The loader chain behind a slot, and the ad cache's expiry. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Runs the main looper (where the SDKs answer) until the listener has heard or 10 s pass. */
    private static void idleUntil(AtomicInteger calls) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (calls.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void rewardGateHearsFailureAfterEveryNetworkOfTheSlotFailed() throws Exception {
        // Tried in reverse order: Vungle (not started, code 51), then AdMob (no fill, code 3).
        AdTestConfig.apply("{\"pdr1\":[{\"id\":\"A:R:reward-unit\"},{\"id\":\"V:R:vungle-unit\"}]}", "{\"timeout\":5000}");
        AdManager.init(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        AdInfo slot = AdConfig.getAdInfo("pdr1");

        AtomicInteger failures = new AtomicInteger();
        AtomicInteger ready = new AtomicInteger();
        AtomicReference<AdLoadException> error = new AtomicReference<>();
        NoOpListener listener = new NoOpListener() {
            @Override
            public void onLoadResult(AdInfo info, boolean isPreload, AdLoadException e) {
                assertFalse(isPreload);
                error.set(e);
                failures.incrementAndGet();
            }

            @Override
            public void onAdReady(AdInfo info, AdWrapper wrapper, boolean isPreload) {
                ready.incrementAndGet();
            }
        };
        AdManager.getInstance().loadAd(slot, listener);
        idleUntil(failures);

        assertEquals(1, failures.get());
        assertEquals(0, ready.get());
        assertEquals(3, error.get().getCode());   // the last network asked was AdMob
        assertNull(AdManager.getInstance().getCachedAd(slot));
        AdManager.getInstance().removeListener(listener);
    }

    @Test
    public void screensRetryingAFailedSlotShareOneLoadAPeriod() {
        // Two screens on one slot ask again 2 s after each failure (as the gallery and search pages
        // do); a slot without ads fails at once. Each failure asks twice, yet one load runs a period.
        AdInfo slot = AdConfig.getAdInfo("sgb1");
        AtomicInteger failures = new AtomicInteger();
        List<NoOpListener> screens = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            screens.add(new NoOpListener() {
                @Override
                public void onLoadResult(AdInfo info, boolean isLoaded, AdLoadException e) {
                    failures.incrementAndGet();
                    AdManager.getInstance().loadAd(info, 2000L, AdConfig.getAdRefreshInterval());
                }
            });
            AdManager.getInstance().addListener(slot, screens.get(i));
        }
        AdManager.getInstance().loadAd(slot, 0L, AdConfig.getAdRefreshInterval());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // loads at 0, 2, ... 20 s, each heard by both screens
        assertEquals(22, failures.get());
        for (NoOpListener screen : screens) AdManager.getInstance().removeListener(screen);
    }

    @Test
    public void cachedAdIsHandedOutUntilTheCachePeriodEnds() throws Exception {
        AdTestConfig.apply("{\"mi1\":[{\"id\":\"A:I:inter-unit\"}]}", "{\"cache_time\":50}");
        AdInfo entry = AdConfig.getAdInfo("mi1").getSortedChildren().get(0);
        AdWrapper ad = new AdWrapper();
        ad.setAdInfo(entry);
        ad.setTag(new Object());

        AdManagerHelper cache = new AdManagerHelper();
        cache.cacheAd(entry, ad);
        assertSame(ad, cache.getCachedAd(entry));
        Thread.sleep(80);
        assertNull(cache.getCachedAd(entry));

        cache.cacheAd(entry, ad);
        cache.notifyImpression(ad);               // a shown ad leaves the cache
        assertNull(cache.getCachedAd(entry));
        assertNotNull(entry.getAdId());
    }
}
