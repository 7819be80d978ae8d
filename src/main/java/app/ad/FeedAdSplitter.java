/*
 * Takes the ads out of a feed list and lays them back in at the positions from the portal's
 * config, counted from the list's start, reusing the removed AdItems in their old order before
 * building new ones.
 */
package app.ad;

import app.ui.item.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.feed.ValueExtras;

/**
 *  描述:  分割广告和模板
 */
public class FeedAdSplitter {

    public static void split(String portal, List<ValueExtras> items, int unit) {
        List<AdItem> adItems = new ArrayList<>(); // 广告
        for (ValueExtras item : items) {
            if (item instanceof AdItem) {
                adItems.add((AdItem) item);
            }
        }

        items.removeAll(adItems);
        FeedAdHelper.insertAdsWithPool(portal, Collections.emptyList(), items, unit, adItems);
    }
}
