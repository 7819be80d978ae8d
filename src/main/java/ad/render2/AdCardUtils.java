/*
 * Static styling helpers for ad card views: applyPosterBackground hands the poster card's two
 * drawable resources to setCardBackgrounds, and clearCardStyle takes the same ad and root view
 * pair.
 */
package ad.render2;

import android.view.View;

import com.style.sticker.R;

import ads2.AdWrapper;

/**
 * 类描述:
 * AdCardUtils
 * 广告卡片样式工具
 */
public class AdCardUtils {
    /**
     * 传入海报卡片的正反面背景资源
     * @param ad 广告数据
     * @param rootView 广告卡片根视图
     */
    public static void applyPosterBackground(AdWrapper ad, View rootView) {
        // The front resource goes first and the back resource second, matching the frontResId and
        // backResId parameter order.
        setCardBackgrounds(ad, rootView,
                R.drawable.ads_poster_card_bg,
                R.drawable.ads_poster_card_bg_2);
    }

    public static void setCardBackgrounds(AdWrapper ad, View rootView,
                                            int frontResId, int backResId) {
    }

    public static void clearCardStyle(AdWrapper ad, View rootView) {
    }
}
