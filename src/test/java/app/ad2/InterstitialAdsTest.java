/*
 * Checks InterstitialAds' frequency gate with real time. Showing is allowed at first. A mark with
 * a 60 s interval blocks the next interstitial. A later mark with a 1 ms interval replaces that
 * block, so after a 20 ms sleep showing is allowed again.
 */
package app.ad2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interstitial frequency rule: after one is shown, none until the interval has passed. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Test
    public void shownInterstitialBlocksTheNextUntilItsIntervalEnds() throws Exception {
        assertTrue(InterstitialAds.canShowInterstitial());

        // The argument is the interval in milliseconds, counted from this mark.
        InterstitialAds.markInterstitialShown(60_000L);
        assertFalse(InterstitialAds.canShowInterstitial());

        // This mark replaces the 60 s one; otherwise the check after the sleep would still be
        // false.
        InterstitialAds.markInterstitialShown(1L);
        Thread.sleep(20);
        assertTrue(InterstitialAds.canShowInterstitial());
    }
}
