/*
 * Wraps an existing AdInfo as a banner ad that can also report its width and height as a pair.
 */
package ads.banner2;

import android.util.Pair;

import androidx.annotation.NonNull;

import ads2.AdInfo;

/**
 * 表示单个banner广告，拓展了大小
 */
public class BannerAd extends AdInfo {

    /**
     * MEDIUM_BANNER maps to 300 by 250, and every other bannerSize falls back to 320 by 50.
     */
    public Pair<Integer, Integer> getAdSize() {
        switch (bannerSize) {
            case MEDIUM_BANNER:
                return Pair.create(300, 250);
            default:
                return Pair.create(320, 50);

        }
    }

    public BannerAd(AdInfo adInfo) {
        super(adInfo);
    }

    @NonNull
    @Override
    public String toString() {
        return this.getPid() + ":" + this.getAdId() + ":" + this.getWeight();
    }
}
