/*
 * Each static method formats one funnel step as a single log line under the shared tag, keyed by
 * placement id. The steps are load start with its request id, load success or error with the
 * preload flag and cost, and then show, click and extra events. The Context arguments are never
 * read. Only statsError accepts a null exception; a null adInfo or ad throws on the first getter
 * call.
 */
package app.ad.stats;

import android.content.Context;

import java.util.Map;

import ads2.AdInfo;
import ads2.AdWrapper;
import app.ads.callback.AdLoadException;
import app.util2.Logger;

/**
 * Ad funnel stats: load start, load result, show, click and extra events per placement, written
 * to the log under one tag so the funnel of a placement can be read in order.
 */
public class AdStats {
    private static final String TAG = "AD.Stats";

    public static void statsStartLoad(Context context, AdInfo adInfo) {
        Logger.info(TAG, "start_load pid=" + adInfo.getPid() + " request=" + adInfo.getRequestId());
    }

    public static void statsLoaded(Context context, AdInfo adInfo, boolean isPreload, boolean isFromCache, long loadCost) {
        Logger.info(TAG, "loaded pid=" + adInfo.getPid() + " preload=" + isPreload + " cache=" + isFromCache + " cost=" + loadCost);
    }

    public static void statsError(Context context, AdInfo adInfo, boolean isPreload, long loadCost, AdLoadException e) {
        // With no exception the line reads code=0 msg=null, so a code of 0 also means no exception
        // was given.
        Logger.info(TAG, "load_error pid=" + adInfo.getPid() + " preload=" + isPreload + " cost=" + loadCost
                + " code=" + (e == null ? 0 : e.getCode()) + " msg=" + (e == null ? null : e.getMessage()));
    }

    public static void statsShow(Context context, AdWrapper ad) {
        Logger.info(TAG, "show pid=" + ad.getPid() + " level=" + ad.getLevel() + " ad=" + ad.getAdId());
    }

    public static void statsClick(Context context, AdWrapper ad) {
        Logger.info(TAG, "click pid=" + ad.getPid() + " level=" + ad.getLevel() + " ad=" + ad.getAdId());
    }

    public static void statsExtraEvent(Context context, AdWrapper ad, int eventType, Map<String, Object> extra) {
        Logger.info(TAG, "event pid=" + ad.getPid() + " type=" + eventType + " extra=" + extra);
    }
}
