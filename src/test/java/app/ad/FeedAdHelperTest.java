/*
 * Tests that feed ads come from the slot list of a feed's entry in ad_feed_conf: they sit at index
 * start, then after every interval content items, and the count carries into the next page. The
 * fetch helper stores both confs as JSON text values in a temporary file and points the remote
 * config source property at that file. It then activates the file through ConfigLoader and clears
 * the property. setUp installs a feed with start 2, interval 3 and three slots. tearDown activates
 * empty objects so that later tests see no ad config.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.ConfigLoader;
import app.feed.ValueExtras;
import app.ui.item.AdItem;
import app.ui.item.EmptyFeedItem;

/** Feed ads: slots from ad_feed_conf go in at start + k * interval and carry on across pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdHelperTest {

    /**
     * Both confs are put in as strings, so the remote config holds them as JSON text, not as
     * nested objects. The source property is cleared after activation, so later fetches read this
     * file only if it is set again.
     */
    private static void fetch(String adFeedConf, String adPosConf) throws Exception {
        JSONObject values = new JSONObject();
        values.put("ad_feed_conf", adFeedConf);
        values.put("ad_pos_conf", adPosConf);
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.getPath());
        ConfigLoader.getInstance().fetchAndActivate();
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }

    @Before
    public void setUp() throws Exception {
        // Start 2, interval 3: the first ad goes at index 2, and each later ad follows three
        // content items.
        fetch("{\"sticker_online\":{\"start\":2,\"interval\":3}}",
                "{\"sl1\":[{\"id\":\"A:B_LB:u1\"}],\"sl2\":[{\"id\":\"A:B_LB:u2\"}],\"sl3\":[{\"id\":\"A:B_LB:u3\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        fetch("{}", "{}");
    }

    private static List<ValueExtras> page(int n) {
        List<ValueExtras> items = new ArrayList<>();
        for (int i = 0; i < n; i++) items.add(new EmptyFeedItem());
        return items;
    }

    @Test
    public void adsFollowStartAndIntervalAcrossPagesAndSplitKeepsThem() {
        // Trace for 9 items: the ads land at 2, 6 and 10, and content fills 0, 1, 3–5, 7–9 and 11,
        // giving 12 entries. Each key is the slot name, "#", then the index.
        List<ValueExtras> first = page(9);
        assertEquals(3, FeedAdHelper.insertAds("sticker_online", Collections.emptyList(), first, 1));
        assertEquals(12, first.size());
        assertTrue(first.get(2) instanceof AdItem && first.get(6) instanceof AdItem && first.get(10) instanceof AdItem);
        assertEquals("sl1#2", ((AdItem) first.get(2)).getAdInfo().getKey());
        assertEquals("sl3#10", ((AdItem) first.get(10)).getAdInfo().getKey());

        // Next page: one item follows the last ad, so the next ad comes after two more.
        List<ValueExtras> second = page(4);
        // The first page ends with one content item after the ad at 10. Two more are needed, so
        // the ad goes at index 2 of this page, which is 12 + 2 = 14 overall. The key keeps slot
        // sl3 rather than going back to sl1.
        assertEquals(1, FeedAdHelper.insertAds("sticker_online", first, second, 1));
        assertTrue(second.get(2) instanceof AdItem);
        assertEquals("sl3#14", ((AdItem) second.get(2)).getAdInfo().getKey());

        // Splitting again reuses the same ad items at the same places.
        AdItem firstAd = (AdItem) first.get(2);
        // split runs on a list that already holds its ads. The size stays 12, so nothing is
        // inserted twice, and the same AdItem object remains at index 2.
        FeedAdSplitter.split("sticker_online", first, 1);
        assertEquals(12, first.size());
        assertSame(firstAd, first.get(2));
    }
}
