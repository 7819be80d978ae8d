/*
 * On each page change, decides whether to show an ad from one of two placements before continuing:
 * a recurring "rate" ad every N page changes, and a "begin" ad shown at most once. showOrRun is
 * the entry point. It asks tryShow to pick and display an ad, then either runs the caller's
 * callback at once or parks it until the shown ad reports event 9. It then calls preload, which
 * counts the page change and preloads any placement near its threshold. The counter and the two
 * shown flags are shared by all these checks.
 */
package kit.gallery;

import android.app.Activity;

import com.bratelio.sticker.AppLifecycleObserver;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ad.manager.AdManager;
import ads.events.NoOpListener;
import ads2.AdWrapper;
import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.content.DeepLinkHandler;
import app.content.PageActivity;
import app.util.ViewUtils;
import app.util2.Logger;

public class PageChangeAdManager {

    public interface ThresholdProvider {
        long getThreshold();
    }

    private final String tag = "AD.PageChange";

    private final String beginPlacement;

    private final String ratePlacement;

    private final ThresholdProvider beginThreshold;

    private final ThresholdProvider rateThreshold;

    /**
     * Incremented only by preload and reset to 0 only when a rate ad is shown, so the rate ad
     * recurs while the begin ad is measured from the start.
     */
    private final AtomicInteger pageChangeCount = new AtomicInteger(0);

    /**
     * Neither flag is ever cleared, so the begin ad shows at most once per instance and never
     * after any rate ad.
     */
    private final AtomicBoolean beginShown = new AtomicBoolean(false);

    private final AtomicBoolean rateShown = new AtomicBoolean(false);

    /**
     * Set when showOrRun displays an ad instead of running the callback; run when that ad closes.
     */
    private Runnable pendingCallback = null;

    /**
     * Hears the shown ad's close (extra event 9) and runs the stored callback once.
     */
    private final NoOpListener closeListener = new NoOpListener() {
        @Override
        public void onAdFailed(AdWrapper ad, int event, Map<String, Object> extra) {
            // The callback is read into a local and the field is cleared before it runs, so it
            // runs only once even though this listener is registered on both placements.
            Runnable callback = pendingCallback;
            if (event == 9 && callback != null) {
                pendingCallback = null;
                AdManager.getInstance().removeListener(this);
                callback.run();
            }
        }
    };

    public PageChangeAdManager(String beginPlacement, String ratePlacement, ThresholdProvider beginThreshold, ThresholdProvider rateThreshold) {
        this.beginPlacement = beginPlacement;
        this.ratePlacement = ratePlacement;
        this.beginThreshold = beginThreshold;
        this.rateThreshold = rateThreshold;
    }

    /**
     * Uses the same gates as shouldShowByBegin except the activity check, and triggers two page
     * changes earlier. With a begin threshold of 3 and rate disabled, the trigger is count >= 0,
     * so it preloads on every page change until the begin ad is shown.
     */
    private boolean shouldPreloadByBegin() {
        Logger.d(tag, "needPreloadByBegin");

        long beginCount = beginThreshold.getThreshold();
        long rateCount = rateThreshold.getThreshold();

        if (beginShown.get()) {
            Logger.d(tag, "needPreloadByBegin false -> { begin is showed }");
            return false;
        }
        if (rateShown.get()) {
            Logger.d(tag, "needPreloadByBegin false -> { rate is showed }");
            return false;
        }
        if (beginCount < 1) {
            Logger.d(tag, "needPreloadByBegin false -> { begin < 1 }");
            return false;
        }
        // The begin ad is dropped when rate is enabled with a smaller threshold. For example, with
        // begin 8 and rate 5, the rate ad would show at count 5, before begin's count of 7.
        if (beginCount > rateCount && rateCount > 0) {
            Logger.d(tag, "needPreloadByBegin false -> { begin > rate And rate > 0}");
            return false;
        }

        long threshold = beginCount - 1;
        int count = pageChangeCount.get();
        boolean pre = count >= threshold - 2;
        Logger.d(tag, "needPreloadByBegin " + pre + " { " + count + " >= " + threshold + "-2 }");
        return pre;
    }

    /**
     * Preloads the rate placement two page changes before its show threshold; a threshold of 5
     * starts preloading at count 3.
     */
    private boolean shouldPreloadByRate() {
        Logger.d(tag, "needPreloadByRate");

        long rateCount = rateThreshold.getThreshold();

        if (rateCount < 1) {
            Logger.d(tag, "needPreloadByRate false -> { rate < 1 }");
            return false;
        }

        long threshold = rateCount;
        int count = pageChangeCount.get();
        boolean pre = count >= threshold - 2;
        Logger.d(tag, "needPreloadByRate " + pre + " -> { " + count + " >= " + threshold + "-2 }");
        return pre;
    }

    /**
     * tryShow reads the count before preload increments it. With a begin threshold of 3, the
     * counts seen are 0, 1 and 2, so the ad shows on the third page change.
     */
    private boolean shouldShowByBegin() {
        Logger.d(tag, "needShowByBegin");

        boolean preIsFn = AppLifecycleObserver.isFnActivity();

        // No ad of either kind shows while AppLifecycleObserver.isFnActivity() reports true; the
        // preload checks skip this test.
        if (preIsFn) {
            Logger.d(tag, "needShowByBegin false -> { preIsFn }");
            return false;
        }

        long beginCount = beginThreshold.getThreshold();
        long rateCount = rateThreshold.getThreshold();

        if (beginShown.get()) {
            Logger.d(tag, "needShowByBegin false -> { begin is showed }");
            return false;
        }
        if (rateShown.get()) {
            Logger.d(tag, "needShowByBegin false -> { rate is showed }");
            return false;
        }
        if (beginCount < 1) {
            Logger.d(tag, "needShowByBegin false -> { begin < 1 }");
            return false;
        }
        if (beginCount > rateCount && rateCount > 0) {
            Logger.d(tag, "needShowByBegin false -> { begin > rate And rate > 0 }");
            return false;
        }

        long threshold = beginCount - 1;
        int count = pageChangeCount.get();
        boolean show = count >= threshold;
        Logger.d(tag, "needShowByBegin " + show + " { " + count + " >= " + threshold + " }");
        return show;
    }

    private boolean shouldShowByRate() {
        Logger.d(tag, "needShowByRate");
        boolean preIsFn = AppLifecycleObserver.isFnActivity();

        if (preIsFn) {
            Logger.d(tag, "needShowByRate false -> { preIsFn }");
            return false;
        }

        long rateCount = rateThreshold.getThreshold();

        if (rateCount < 1) {
            Logger.d(tag, "needPreloadByRate false -> { rate < 1 }");
            return false;
        }

        // With a threshold of 5, the first rate ad shows on the sixth page change (count 5). After
        // the reset to 0 and preload's increment, later ones show on every fifth page change.
        long threshold = rateCount;
        int count = pageChangeCount.get();
        boolean pre = count >= threshold;
        Logger.d(tag, "needPreloadByRate " + pre + " -> { " + count + " >= " + threshold + " }");
        return pre;
    }

    /**
     * 当PageChanged时发起预加载
     */
    @Deprecated
    public void preload() {
        Logger.d(tag, "preloadPageChangeAd");

        // count this page change
        pageChangeCount.incrementAndGet();

        // Both placements may be preloaded on the same page change.
        if (shouldPreloadByRate()) {
            Logger.d(tag, "preloadPageChangeAd preload rate");
            AdManager.getInstance().preload(AdConfig.getAdInfo(ratePlacement));
        }
        if (shouldPreloadByBegin()) {
            Logger.d(tag, "preloadPageChangeAd preload begin");
            AdManager.getInstance().preload(AdConfig.getAdInfo(beginPlacement));
        }
    }

    /**
     * 当PageChanged时，实际发起播放重置
     */
    public void showOrRun(Runnable callback) {
        // 广告不显示时，直接执行
        PageActivity page = DeepLinkHandler.getCurrentPage();
        // With no current page, or when no ad is displayed, the callback runs synchronously before
        // preload.
        if (page == null || !tryShow(page)) {
            callback.run();
        } else {
            // When an ad is shown, the callback is stored and runs once the ad closes.
            pendingCallback = callback;
            // The same listener is added to both placements because the displayed ad could come
            // from either one.
            AdManager.getInstance().addListener(AdConfig.getAdInfo(ratePlacement), closeListener);
            AdManager.getInstance().addListener(AdConfig.getAdInfo(beginPlacement), closeListener);
        }
        // preload runs after tryShow in both branches, so the count checked by tryShow excludes
        // the current page change.
        preload();
    }

    /**
     * 当PageChanged时，实际发起播放重置
     */
    @Deprecated
    public boolean tryShow(Activity activity) {
        Logger.d(tag, "showPageChangeAd");
        if (ViewUtils.isContextInvalid(activity)) {
            Logger.d(tag, "showPageChangeAd false -> { activity id dead }");
            return false;
        }

        AdWrapper adWrapper = null;
        boolean isShowBegin = false;
        // The rate ad takes priority. The begin ad is tried only when no rate ad was obtained,
        // either because the rate threshold was not reached or because getAd returned null.
        if (shouldShowByRate()) {
            adWrapper = AdManager.getInstance().getAd(AdConfig.getAdInfo(ratePlacement), true);
        }
        if (adWrapper == null && shouldShowByBegin()) {
            adWrapper = AdManager.getInstance().getAd(AdConfig.getAdInfo(beginPlacement), true);
            isShowBegin = true;
        }

        if (adWrapper == null) {
            Logger.d(tag, "showPageChangeAd false -> { adWrapper == null }");
            return false;
        }
        Logger.d(tag, "showPageChangeAd true -> { adWrapper render }");
        AdRenderer.show(activity, null, null, adWrapper, adWrapper.getAdId());
        // Showing a begin ad only marks it shown; showing a rate ad also restarts the page-change
        // count.
        if (isShowBegin) {
            Logger.d(tag, "set { begin -> true }");
            beginShown.set(true);
        } else {
            Logger.d(tag, "set { count -> 0; rate -> true }");
            rateShown.set(true);
            pageChangeCount.set(0);
        }
        return true;
    }
}
