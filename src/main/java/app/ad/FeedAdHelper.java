/*
 * Places ad items into a feed list at evenly spaced positions taken from a per-portal JSON config.
 * loadConfig turns the portal's entry into a start and an interval. insertFeedAd walks the new
 * items and inserts an AdItem wherever the weighted position lands on the interval, and getSlotId
 * names the slot for each ad from its running count. When earlier items are given, the non-ad
 * items after their last ad shorten the first gap, so spacing carries on across the boundary.
 * insertAds passes an empty pool; insertAdsWithPool lets a caller reuse AdItems it already holds.
 */
package app.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.item.AdItem;
import app.ui.item.TextFeedItem;

import app.config.ConfigLoader;

import ads2.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.feed.ValueExtras;

import app.util.StringUtils;

import app.util2.Logger;

import app.ad2.AdConfig;

/**
 *  描述: 要求位置从0 开始
 */
public class FeedAdHelper {

    /**
     * Maps a portal and a zero-based ad count to a slot id. For most portals index 0 and 1 get
     * their own ids and any higher index shares a third. home_card, status_online and group_online
     * have two ids, bookmark_online and search_online one id for every index, and an unknown
     * portal falls back to "sl2". Example: pack_online with index 5 gives "pl3".
     */
    private static String getSlotId(String portal, int index) {
        if (StringUtils.isSameText(portal, "pack_online")) {
            if (index == 0) {
                return "pl1";
            } else if (index == 1) {
                return "pl2";
            } else {
                return "pl3";
            }
        } else if (StringUtils.isSameText(portal, "sticker_online")) {
            if (index == 0) {
                return "sl1";
            } else if (index == 1) {
                return "sl2";
            } else {
                return "sl3";
            }
        } else if (StringUtils.isSameText(portal, "bookmark_online")) {
            return "bl1";
        } else if (StringUtils.isSameText(portal, "pack_related")) {
            if (index == 0) {
                return "prb1";
            } else if (index == 1) {
                return "prb2";
            } else {
                return "prb3";
            }
        } else if (StringUtils.isSameText(portal, "sticker_related")) {
            if (index == 0) {
                return "srb1";
            } else if (index == 1) {
                return "srb2";
            } else {
                return "srb3";
            }
        } else if (StringUtils.isSameText(portal, "home_card")) {
            if (index == 0) {
                return "hl1";
            } else {
                return "hl2";
            }
        } else if (StringUtils.isSameText(portal, "status_online")) {
            if (index == 0) {
                return "sf1";
            } else {
                return "sf2";
            }
        } else if (StringUtils.isSameText(portal, "group_online")) {
            if (index == 0) {
                return "gf1";
            } else {
                return "gf2";
            }
        } else if (StringUtils.isSameText(portal, "search_online")) {
            return "srl1";
        } else {
            return "sl2";
        }
    }

    /**
     * Returns null when the config string cannot be parsed, has no object for this portal, or that
     * object lacks an integer start or interval; insertFeedAd then inserts nothing.
     */
    @Nullable
    public static FeedAdConfig loadConfig(String portal) {
        String json = null;
        try {
            json = ConfigLoader.getInstance().getAdFeedConf();
            JSONObject topConf = new JSONObject(json);
            JSONObject adConf = topConf.getJSONObject(portal);
            int start = adConf.getInt("start");
            int interval = adConf.getInt("interval");
            return new FeedAdConfig(start, interval);

        } catch (JSONException e) {
            // 配置缺失或格式错误
        }
        return null;
    }

    /**
     * Rereads the config on every call and passes adPool through, so pooled items are consumed
     * from its head.
     */
    static int insertAdsWithPool(String portal, List<ValueExtras> items, List<ValueExtras> insertTo, int unit, List<AdItem> adPool) {
        FeedAdConfig config = loadConfig(portal);
        return insertFeedAd(portal, config, items, insertTo, unit, adPool);
    }

    /**
     *  插入流量广告
     *  @param items      原始列表
     *  @param insertTo   插入到
     *  @param unit       单元
     *  @param adPool     弹出广告
     *  @return 插入的广告数
     */
    private static int insertFeedAd(String portal, FeedAdConfig posConf, List<ValueExtras> items, List<ValueExtras> insertTo, int unit, List<AdItem> adPool) {
        // The log runs before the null check, so items and insertTo must be non-null even when no
        // config exists.
        Logger.a("FeedAdHelper", "insertFeedAd: portal=" + portal + "; posConf=" + posConf + "; srcList=" + items.size() + "; newList=" + insertTo.size());

        if (posConf == null) return 0;
        int adIndexStart = posConf.start;
        int adIndexInterval = posConf.interval;
        // A negative start or an interval below one disables insertion; interval must be at least
        // one because it is the modulus below.
        if (adIndexStart >= 0 && adIndexInterval >= 1) {

            // Config values count units; multiplying turns them into list positions. For example,
            // start 2, interval 3 and unit 2 give startAt 4 and interval 6.
            int startAt = adIndexStart * unit;
            int interval = adIndexInterval * unit;

            if (!items.isEmpty()) { // 原始列表长度 不为空则忽略start
                startAt = 0;
            }

            // Ends as the number of ads already in items minus one, so new ads continue that slot
            // count; left at -1, the first new ad gets slot index 0.
            int adPosOffset = -1; // 广告slot id
            int itemNoTemplateOffset = 0; // 普通的item占位，主要用在文本类型，长度可能大于1
            if (!items.isEmpty()) {
                int index = -1; // 得到原始列表中广告的位置
                // A TextFeedItem weighs unit and any other non-ad item weighs one. Each ad resets
                // the weight, so only items after the last ad count.
                for (ValueExtras item : items) {
                    if (item instanceof AdItem) {
                        index++;
                        // 只统计最后一个广告之后的条目
                        itemNoTemplateOffset = 0;
                    } else if (item instanceof TextFeedItem) {
                        itemNoTemplateOffset += unit;
                    } else {
                        itemNoTemplateOffset++;
                    }
                }

                adPosOffset = index;
                // Example: unit 1, interval 3, items [x, ad, y] give index 0, offset 1 and startAt
                // 2. The first new ad goes before insertTo's third item, leaving y plus two new
                // items between the ads.
                startAt = interval - itemNoTemplateOffset;
            }

            // Iterates a snapshot, so i refers to insertTo as it was before any ad went in; i +
            // adCount is the matching index in the live list.
            List<ValueExtras> listCopy = new ArrayList<>(insertTo);
            int curNoTemplateCount = 0;
            int adCount = 0;
            for (int i = 0; i < listCopy.size(); i++) {
                // needInsertAd is taken before this item's extra weight is added, so a
                // TextFeedItem shifts only later positions. Example with unit 2: a TextFeedItem at
                // i=1 makes i=3 count as position 4.
                boolean needInsertAd = (i + curNoTemplateCount - startAt) % interval == 0;
                if (listCopy.get(i) instanceof TextFeedItem) {
                    curNoTemplateCount += unit - 1;
                }

                // Skips positions before startAt, positions off the interval, and snapshot items
                // that are already ads, so no second ad is placed on those.
                if (i - startAt < 0 || !needInsertAd || listCopy.get(i) instanceof AdItem) {
                    continue;
                }

                // The slot index is bumped before the lookup and rolled back when no valid ad
                // comes back, so failed lookups use up no slot ids.
                adPosOffset++;
                String slotId = getSlotId(portal, adPosOffset);
                // The key joins the slot id and items.size() plus the live insert index. Example:
                // 5 earlier items and an insert at live index 2 give "pl1#7" for slot "pl1".
                AdInfo ad = AdConfig.getAdInfo(slotId + "#" + (items.size() + i + adCount));
                if (ad == null || !ad.isValid()) {
                    adPosOffset--;
                    continue;
                }
                AdItem adItem = null;
                // A pooled AdItem is taken from the head and used as is; the looked-up ad only
                // builds a new AdItem when the pool is empty. The isEmpty check also keeps remove
                // off the immutable empty list that insertAds passes.
                if (!adPool.isEmpty()) {
                    adItem = adPool.remove(0);
                }
                if (adItem == null) {
                    adItem = new AdItem(ad);
                }
                // Inserting at i + adCount puts the ad just before the snapshot's item i, whatever
                // ads went in earlier.
                insertTo.add(i + adCount, adItem);
                adCount++;
            }
            return adCount;
        }

        return 0;
    }

    /**
     * Every inserted ad is a new AdItem; returns how many went in.
     */
    public static int insertAds(String portal, List<ValueExtras> items, List<ValueExtras> insertTo, int unit) {
        return insertAdsWithPool(portal, items, insertTo, unit, Collections.emptyList());
    }

    /**
     * A portal's start and interval as read from config, still in units before scaling by unit.
     */
    public static class FeedAdConfig {
        public int start;
        public int interval;

        FeedAdConfig(int start, int interval) {
            this.start = start;
            this.interval = interval;
        }

        @NonNull
        @Override
        public String toString() {
            return "FeedAdConfig{" +
                    "start=" + start +
                    ", interval=" + interval +
                    '}';
        }
    }

}
