/*
 * Tests AdConfig.getAdInfo, which turns a slot of ad_pos_conf into a parent AdInfo with child
 * network entries. It also checks the defaults AdConfig answers when both configs are empty. Each
 * test sets the configs through AdTestConfig.apply before it reads anything.
 */
package app.ad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads2.AdInfo;
import ads2.AdProvider;
import ads2.AdType;
import ads2.BannerSize;

/** The slot config: AdConfig.getAdInfo parses ad_pos_conf into a parent and its network entries. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void slotParsesIntoOrderedNetworkEntries() throws Exception {
        // Each id has the form network:render:unit. "bad-id" lacks these parts. The MAX entry sets
        // its own timeout, delay and preload; the AdMob entry takes its timeout from
        // ad_common_conf. "_channel" selects the ad channel.
        AdTestConfig.apply("{\"_channel\":\"MAX\",\"pdb1\":["
                        + "{\"id\":\"A:B_LB:unit-a\"},"
                        + "{\"id\":\"MX:B_MB:unit-m\",\"timeout\":5000,\"delay\":8000,\"preload\":false},"
                        + "{\"id\":\"bad-id\"}]}",
                "{\"timeout\":10000}");

        // The "#feed" suffix still resolves to slot pdb1.
        AdInfo slot = AdConfig.getAdInfo("pdb1#feed");
        assertNotNull(slot);
        assertTrue(slot.isParent() && slot.isValid());
        List<AdInfo> children = slot.getSortedChildren();
        assertEquals(2, children.size());            // the malformed id is skipped
        AdInfo max = children.get(0);               // last added is tried first
        assertEquals(AdProvider.MAX, max.getProvider());
        assertEquals(BannerSize.MEDIUM_BANNER, max.getBannerSize());
        assertEquals("MX:B_MB", max.getRenderType());
        assertFalse(max.isEnablePreload());
        AdInfo admob = children.get(1);
        assertEquals(AdType.BANNER, admob.getType());
        assertEquals("unit-a", admob.getUnitId());
        assertEquals(10000, admob.getTimeout());     // "timeout" of ad_common_conf
        // The MAX child needs 5000 + 8000 = 13000 and the AdMob child needs 10000. The parent
        // takes the larger value.
        assertEquals(13000, slot.getTimeout());      // slowest child, delay included
        assertEquals(slot.getRequestId(), admob.getRequestId());
        assertEquals(AdConfig.AdChannel.MAX, AdConfig.getAdChannel());
    }

    @Test
    public void missingSlotAndSettingsFallBackToDefaults() throws Exception {
        // An empty ad_common_conf string is accepted, and every value below falls back to its
        // default.
        AdTestConfig.apply("{}", "");

        // A slot that is not configured still returns a parent object, not null. It is invalid and
        // has no children.
        AdInfo slot = AdConfig.getAdInfo("qdlg");
        assertTrue(slot.isParent());
        assertFalse(slot.isValid());
        assertTrue(slot.getChildren().isEmpty());
        assertEquals(12000L, AdConfig.getAdRefreshInterval());
        assertEquals(3600000L, AdConfig.getCachePeriodTime());
        assertEquals(AdConfig.AdChannel.ADMOB, AdConfig.getAdChannel());
        assertFalse(AdConfig.getPdd1Setting().first);
        assertEquals(2, AdConfig.getStickerDownloadMinCount());
    }
}
