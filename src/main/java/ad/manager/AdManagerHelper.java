/*
 * Holds a per-placement ad cache stamped with store times, the callbacks registered per placement,
 * and the placements with a non-preload load in flight. Each notify method records stats through
 * AdStats and then calls an internal dispatcher. That dispatcher is registered under a "universal"
 * placement and fans each event out to the universal callbacks, the exact placement's callbacks
 * and the parent placement's callbacks. markPending must run before a load's outcome is reported
 * for that outcome to count as non-preload. Impressions evict the shown ad from the cache, except
 * on pl3 and sl3 placements.
 */
package ad.manager;

import android.content.Context;

import app.ad.stats.AdStats;
import app.ad2.AdConfig;
import app.ads.core.AdCallback;
import app.ads.callback.AdLoadCallback;
import app.ads.callback.AdLoadException;
import app.ads.callback.AdReadyCallback;
import app.ads.callback.FullScreenAdListener;
import app.util2.Logger;

import ads.events.BaseListener;

import ads2.AdCache;
import ads2.AdInfo;
import ads2.AdWrapper;

import ads4.AdUtils;

import app.AppContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理广告的回调、缓存等
 */
class AdManagerHelper {
  private static final String TAG = "AD.AdManagerHelper";

  /**
   * Keyed by placement, with one entry per key; each entry pairs the ad with the time cacheAd
   * stored it, which getCachedAd checks against the cache period.
   */
  private final Map<AdInfo, AdCache> adCache = new ConcurrentHashMap<>();
  // 监听广告事件的回调
  private final Map<AdInfo, Set<AdCallback>> adListeners = new ConcurrentHashMap<>();
  /**
   * Placements marked by markPending; removing a mark when the load finishes is what makes the
   * outcome count as non-preload.
   */
  private final Set<AdInfo> closedPlacements = Collections.synchronizedSet(new HashSet<>());

  /**
   * Registered under the universal placement by the constructor; both dispatch loops skip it, so
   * it never receives its own events.
   */
  private final BaseListener dispatcher = new BaseListener() {
    @Override
    public void onLoadResult(AdInfo adInfo, boolean isPreload, AdLoadException e) {
      Logger.debug(TAG, "onAdLoadFailed: preload=" + isPreload
          + "; pid=" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adInfo.getAdId());
      Logger.warn(TAG, "onAdLoadFailed", e);
      dispatchLoaderListeners(adInfo, false, AdWrapper.create(), isPreload, e);
    }

    @Override
    public void onAdClicked(AdWrapper ad) {
      Logger.debug(TAG, "onAdClicked: pid=" + ad.getPid());
      dispatchToListeners(ad, 0, 0, null);
    }

    @Override
    public void onAdReady(AdInfo adInfo, AdWrapper ad, boolean isPreload) { // 加载成功的回调
      // The weight comes from the loaded ad's own info when present, otherwise from the requested
      // placement, and it is used only in the log line.
      int weight = -1;
      if (ad != null && ad.getAdInfo() != null) {
        weight = ad.getAdInfo().getWeight();
      } else {
        weight = adInfo.getWeight();
      }
      Logger.debug(TAG, "onAdLoadSucc: preload=" + isPreload
          + "; pid=" + adInfo.getPid() + "-" + adInfo.getLevel() + "|" + adInfo.getAdId() + "|" + weight);
      dispatchLoaderListeners(adInfo, true, ad, isPreload, new AdLoadException());
    }

    @Override
    public void onAdFailed(AdWrapper ad, int eventType, Map<String, Object> extra) {
      Logger.debug(TAG, "onAdExtraEvent: pid=" + ad.getPid() + "-" + ad.getLevel() + "|" + ad.getAdId() + "; eventType=" + eventType);
      // Extra events reach listeners through onAdFailed as type code 2, carrying the event type
      // and the extra map.
      dispatchToListeners(ad, 2, eventType, extra);
    }

    @Override
    public void onAdImpression(AdWrapper ad) { // 广告展示后才会回调
      int weight = -1;
      if (ad.getAdInfo() != null) {
        weight = ad.getAdInfo().getWeight();
      }
      Logger.debug(TAG, "onAdImpression: pid=" + ad.getPid() + "-" + ad.getLevel()
          + "|" + ad.getAdId() + "|" + weight);

      // The impression is recorded on the AdManager singleton before any listener is told.
      AdManager.getInstance().recordImpression(ad);
      dispatchToListeners(ad, 1, 0, null);
    }

    // Only FullScreenAdListener callbacks get click, impression and extra events, and the numeric
    // type chooses the method; any other code is dropped.
    private void dispatchFullScreen(FullScreenAdListener fullScreenAdListener, AdWrapper ad, int type, int eventType, Map<String, Object> extra) {
      switch (type) {
        case 0: // clicked
          fullScreenAdListener.onAdClicked(ad);
          break;

        case 1: // impression
          fullScreenAdListener.onAdImpression(ad);
          break;

        case 2: // extra event
          fullScreenAdListener.onAdFailed(ad, eventType, extra);
          break;

        default:
          break;
      }
    }

    private void dispatchToListeners(AdWrapper ad, int type, int eventType, Map<String, Object> extra) {
      AdInfo adInfo = ad.getAdInfo();

      // Callbacks are merged into a HashSet, so one registered under several keys runs once per
      // event, in hash order rather than registration order.
      Set<AdCallback> callbacks = new HashSet<>();
      // The universal set always exists, because the constructor registers the dispatcher there
      // and sets are never removed from the map.
      addAllLocked(callbacks, adListeners.get(universalPlacement));
      if (adListeners.get(adInfo) != null) {
        addAllLocked(callbacks, adListeners.get(adInfo));
      }
      // The parent key is rebuilt from the pid for each event, so callbacks registered under
      // AdInfo.createParent for that pid are included.
      AdInfo parent = AdInfo.createParent(adInfo.getPid());
      if (adListeners.containsKey(parent) && adListeners.get(parent) != null) {
        addAllLocked(callbacks, adListeners.get(parent));
      }
      for (AdCallback callback : callbacks) {
        if (callback != dispatcher && callback instanceof FullScreenAdListener) {
          dispatchFullScreen((FullScreenAdListener) callback, ad, type, eventType, extra);
        }
      }
    }

    private void dispatchLoaderResult(AdInfo adInfo, AdCallback callback, boolean adLoaded,
                                      AdWrapper ad, boolean preload, AdLoadException error) {
      try {
        // A successful preload is delivered to no ready callback, while failures reach
        // AdLoadCallback for both preloads and normal loads.
        if (adLoaded && !preload && callback instanceof AdReadyCallback) {
          ((AdReadyCallback) callback).onAdReady(adInfo, ad, preload);
        } else if (!adLoaded && callback instanceof AdLoadCallback) {
          ((AdLoadCallback) callback).onLoadResult(adInfo, preload, error);
        }
      } catch (Exception ex) {
        Logger.error(TAG, "dispatchLoaderListener: ", ex);
      }
    }

    private void dispatchLoaderListeners(AdInfo adInfo, boolean adLoaded,
                                         AdWrapper ad, boolean preload, AdLoadException error) {
      Logger.debug(TAG, "dispatchLoaderListener: preload=" + preload + "; pid=" + adInfo.getPid() + "-" + adInfo.getLevel());
      Set<AdCallback> callbacks = new HashSet<>();
      addAllLocked(callbacks, adListeners.get(universalPlacement));
      if (adListeners.containsKey(adInfo) && adListeners.get(adInfo) != null) {
        addAllLocked(callbacks, adListeners.get(adInfo));
      }
      AdInfo parent = AdInfo.createParent(adInfo.getPid());
      if (adListeners.containsKey(parent) && adListeners.get(parent) != null) {
        addAllLocked(callbacks, adListeners.get(parent));
      }
      for (AdCallback callback : callbacks) {
        if (callback == dispatcher) {
          continue;
        }
        dispatchLoaderResult(adInfo, callback, adLoaded, ad, preload, error);
      }
    }
  };
  private final Context appContext = AppContext.get();

  /**
   * Although declared after dispatcher, it is initialized before the constructor body runs, so the
   * addListener call there sees a non-null key.
   */
  private final AdInfo universalPlacement = AdInfo.parse("universal", "universal");

  AdManagerHelper() {
    addListener(universalPlacement, dispatcher);
  }

  /**
   * Iterating a synchronizedSet needs its own lock, so the copy holds the source set's monitor
   * while addAll walks it.
   */
  private static void addAllLocked(Set<AdCallback> target, Set<AdCallback> source) {
    synchronized (source) {
      target.addAll(source);
    }
  }

  void addListener(AdInfo adInfo, AdCallback callback) {
    if (adInfo == null || callback == null) {
      return;
    }
    Set<AdCallback> callbacks;
    // The get-then-put runs under the map lock, so two first registrations for one placement
    // cannot create two sets; the add then relies on the set's own lock.
    synchronized (adListeners) {
      callbacks = adListeners.get(adInfo);
      if (callbacks == null) {
        callbacks = Collections.synchronizedSet(new LinkedHashSet<>());
        adListeners.put(adInfo, callbacks);
      }
    }
    callbacks.add(callback);
  }

  /**
   * A single placement returns its entry when AdUtils.isExpired accepts it with the configured
   * period, and a parent returns the first accepted child in sorted order. The returned ad takes
   * the lookup's request id, it stays cached, and null means nothing qualified.
   */
  AdWrapper getCachedAd(AdInfo adInfo) {
    if (!adInfo.isParent()) {
      AdCache adCache = this.adCache.get(adInfo);
      if (AdUtils.isExpired(adCache, AdConfig.getCachePeriodTime())) {
        final AdWrapper ad = adCache.getAdWrapper();
        ad.getAdInfo().setRequestId(adInfo.getRequestId());
        return ad;
      }
    } else {
      // 从cache中查询
      for (AdInfo adInfo2 : adInfo.getSortedChildren()) {
        AdCache adCache = this.adCache.get(adInfo2);
        if (adCache != null && AdUtils.isExpired(adCache, AdConfig.getCachePeriodTime())) {
          adCache.getAdWrapper().getAdInfo().setRequestId(adInfo.getRequestId());
          return adCache.getAdWrapper();
        }
      }
    }
    return null;
  }

  String describeCache() {
    StringBuilder builder = new StringBuilder("\n********** ad cache **********\n");
    for (AdInfo adInfo : adCache.keySet()) {
      // Each placement is printed with a fixed count of 1, because the map holds one ad per key.
      builder.append(adInfo.getPid()).append(" => 1").append('\n');
    }
    builder.append("*************************\n");
    return builder.toString();
  }

  String describeListeners() {
    StringBuilder builder = new StringBuilder("\n********** ad listener **********\n");
    for (AdInfo adInfo : adListeners.keySet()) {
      builder.append(adInfo.getPid()).append(" => ")
          .append(adListeners.get(adInfo) == null ? "0*" : adListeners.get(adInfo).size())
          .append('\n');
    }
    builder.append("*************************\n");
    return builder.toString();
  }

  boolean isPreloadPlacement(AdInfo adInfo) {
    String pid = adInfo.getPid();
    // A pid starting with pl3 or sl3 marks a preload placement, and its cached ad is not evicted
    // on impression.
    if (pid.startsWith("pl3") || pid.startsWith("sl3")) {
      return true;
    }
    return false;
  }

  void notifyAdClicked(AdWrapper ad) {
    AdStats.statsClick(appContext, ad);
    dispatcher.onAdClicked(ad);
  }

  void notifyExtraEvent(AdWrapper ad, int extraType, Map<String, Object> extra) {
    AdStats.statsExtraEvent(appContext, ad, extraType, extra);
    dispatcher.onAdFailed(ad, extraType, extra);
  }

  void notifyImpression(AdWrapper ad) {
    AdInfo adInfo = ad.getAdInfo();
    // The placement's entry leaves the cache before stats and listeners run, so a later
    // getCachedAd will not return the ad just shown.
    evictCachedAd(adInfo);

    AdStats.statsShow(appContext, ad);
    dispatcher.onAdImpression(ad);
  }

  void notifyLoadFailed(AdInfo adInfo, boolean isPreload, long loadCost, AdLoadException e) {
    // The caller's isPreload is replaced: the load counts as non-preload only if markPending
    // marked this placement, and this removal consumes the mark.
    isPreload = !closedPlacements.remove(adInfo);

    AdStats.statsError(appContext, adInfo, isPreload, loadCost, e);
    dispatcher.onLoadResult(adInfo, isPreload, e);
  }

  void markPending(AdInfo adInfo, boolean preload) {
    // Preload loads are neither marked nor counted as started, so their outcome is later reported
    // as preload.
    if (preload) {
      return;
    }
    closedPlacements.add(adInfo);
    AdStats.statsStartLoad(appContext, adInfo);
  }

  void notifyLoadSucceeded(AdInfo adInfo, AdWrapper ad, boolean isFromCache,
                           long loadCost, Boolean truePreload) {
    boolean isPreload;
    // An explicit truePreload wins and leaves any pending mark in place; null falls back to
    // consuming the mark as notifyLoadFailed does.
    if (truePreload != null) {
      isPreload = truePreload;
    } else {
      isPreload = !closedPlacements.remove(adInfo);
    }
    AdStats.statsLoaded(appContext, adInfo, isPreload, isFromCache, loadCost);
    dispatcher.onAdReady(adInfo, ad, isPreload);
  }

  void removeListener(AdCallback callback) {
    // The dispatcher cannot be removed, which keeps event fan-out working; emptied sets stay in
    // the map.
    if (callback == dispatcher) {
      return;
    }
    synchronized (adListeners) {
      for (Set<AdCallback> callbacks : adListeners.values()) {
        callbacks.remove(callback);
      }
    }
  }

  void removeListeners(Collection<AdCallback> callbacks) {
    if (callbacks == null) {
      return;
    }
    for (AdCallback callback : callbacks) {
      removeListener(callback);
    }
  }

  void evictCachedAd(AdInfo adInfo) {
    if (isPreloadPlacement(adInfo)) {
      return;
    }
    // The removed entry is logged, and it is null when nothing was cached for that placement.
    AdCache adCache = this.adCache.remove(adInfo);
    Logger.debug(TAG, "unCacheAd: " + adInfo.getPid() + "\n cache=" + adCache);
  }

  void cacheAd(AdInfo adInfo, AdWrapper ad) {
    // Replaces any earlier entry for the placement and stamps it with the current time for
    // getCachedAd's age check.
    adCache.put(adInfo, new AdCache(ad, System.currentTimeMillis()));
  }
}
