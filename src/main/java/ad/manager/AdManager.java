package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import adprovider.AdProvider;
import adprovider.AdProviderFactory;
import adprovider.AdResult;
import ads2.AdInfo;
import ads2.AdWrapper;
import ads4.AdUtils;
import app.AppContext;
import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.ads.callback.AdLoadException;
import app.ads.callback.FullScreenAdListener;
import app.ads.core.AdCallback;
import app.util.ThreadUtils;
import app.util2.Logger;
import task.BackgroundTask;
import task.UiTask;

/**
 * Loads, caches and hands out ads by placement (ads2.AdInfo, as AdConfig.getAdInfo builds it).
 * A load runs the placement's children in getSortedChildren order on a worker thread, one network
 * loader after another (AdProviderFactory), until one returns an ad; that ad is cached under its
 * child entry and announced to the placement's listeners. When every child fails, the listeners
 * hear the last failure. Listener dispatch, cache and stats live in AdManagerHelper.
 */
public class AdManager {
  private static final String TAG = "AD.AdManager";

  private static volatile AdManager instance;

  private final AdManagerHelper helper;
  /** Placements with a load on a worker thread. */
  private final Set<AdInfo> loading = Collections.newSetFromMap(new ConcurrentHashMap<>());
  /** Per placement, the token its delayed load waits under on the main looper (see loadAd). */
  private final Map<AdInfo, Object> delayTokens = new ConcurrentHashMap<>();
  private final Handler delayedLoads = new Handler(Looper.getMainLooper());
  /** Refresh interval (ms) per placement loaded with auto refresh; removed by stop/pause/release. */
  private final Map<AdInfo, Long> refreshIntervals = new ConcurrentHashMap<>();
  private volatile boolean initialized;

  private AdManager() {
    helper = new AdManagerHelper();
  }

  public static AdManager getInstance() {
    if (instance == null) {
      synchronized (AdManager.class) {
        if (instance == null) {
          instance = new AdManager();
        }
      }
    }
    return instance;
  }

  // ---------------------------------------------------------------- init

  /**
   * Routes the networks' show events (click, impression, extra events) to the placement
   * listeners. Loads work without it; only those events need it.
   */
  public static void init(Context context) {
    if (context != null && AppContext.getContext() == null) {
      AppContext.init(context.getApplicationContext());
    }
    initialize();
  }

  public static void initialize() {
    getInstance().registerEventRouting();
  }

  /** Instance form of {@link #initialize()}. */
  public void init() {
    registerEventRouting();
  }

  private synchronized void registerEventRouting() {
    if (initialized) {
      return;
    }
    AdProviderFactory.registerListenerAll(new FullScreenAdListener() {
      @Override
      public void onAdClicked(AdWrapper ad) {
        helper.notifyAdClicked(ad);
      }

      @Override
      public void onAdFailed(AdWrapper ad, int error, Map<String, Object> extra) {
        helper.notifyExtraEvent(ad, error, extra);
      }

      @Override
      public void onAdImpression(AdWrapper ad) {
        helper.notifyImpression(ad);
      }
    });
    initialized = true;
    Logger.info(TAG, "initialized");
  }

  public void setContext(Context context) {
    init(context);
  }

  public static boolean isInitialized() {
    return instance != null && instance.initialized;
  }

  /** Pangle loads need the Pangle SDK started; the app starts no Pangle SDK, so they end at once. */
  public static boolean isPangleInitialized() {
    return false;
  }

  // ---------------------------------------------------------------- listeners

  public void addListener(AdInfo adInfo, AdCallback callback) {
    if (adInfo == null) {
      return;
    }
    helper.addListener(adInfo, callback);
  }

  public void registerListener(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
  }

  public void setListener(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
  }

  public void setAdListener(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
  }

  public void addAdListener(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
  }

  public void registerCallback(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
  }

  public void removeListener(AdCallback callback) {
    if (callback != null) {
      helper.removeListener(callback);
    }
  }

  public void removeListeners(Collection<AdCallback> callbacks) {
    helper.removeListeners(callbacks);
  }

  public void unregisterListener(AdCallback callback) {
    removeListener(callback);
  }

  public void removeAdListener(AdCallback callback) {
    removeListener(callback);
  }

  public void unregisterCallback(AdCallback callback) {
    removeListener(callback);
  }

  public void cancel(AdCallback callback) {
    removeListener(callback);
  }

  // ---------------------------------------------------------------- loading

  /** A shown-now load: a fresh cached ad answers at once, else the networks are asked. */
  public void loadAd(AdInfo adInfo) {
    load(adInfo, false);
  }

  public void loadAd(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
    load(adInfo, false);
  }

  public void loadAd(AdInfo first, AdInfo second) {
    loadAd(first);
    loadAd(second);
  }

  /**
   * Loads after delayMs and then again every refreshInterval ms after each success, until stopped.
   * Screens that retry a failed slot all ask again; while a delayed load of the slot waits, their
   * requests join it (one load a period, not one per listener and failure).
   */
  public void loadAd(AdInfo adInfo, long delayMs, long refreshInterval) {
    if (adInfo == null) {
      return;
    }
    if (refreshInterval > 0) {
      refreshIntervals.put(adInfo, refreshInterval);
    }
    if (delayMs > 0) {
      Object token = delayTokens.computeIfAbsent(adInfo, k -> new Object());
      if (delayedLoads.hasMessages(0, token)) {
        return;
      }
      Message delayedLoad = Message.obtain(delayedLoads, () -> load(adInfo, false));
      delayedLoad.obj = token;
      delayedLoads.sendMessageDelayed(delayedLoad, delayMs);
    } else {
      load(adInfo, false);
    }
  }

  /** The channel is fixed in the placement's config; this form loads once after delayMs. */
  public void loadAd(AdInfo adInfo, long delayMs, AdConfig.AdChannel channel) {
    loadAd(adInfo, delayMs, 0L);
  }

  public void load(AdInfo adInfo) {
    load(adInfo, false);
  }

  public void load(AdInfo adInfo, AdCallback callback) {
    loadAd(adInfo, callback);
  }

  public void load(AdInfo adInfo, long delayMs, long refreshInterval) {
    loadAd(adInfo, delayMs, refreshInterval);
  }

  public void scheduleLoad(AdInfo adInfo, long delayMs, long refreshInterval) {
    loadAd(adInfo, delayMs, refreshInterval);
  }

  public void requestAd(AdInfo adInfo) {
    loadAd(adInfo);
  }

  public void requestAd(AdInfo adInfo, AdCallback callback) {
    loadAd(adInfo, callback);
  }

  public void requestAd(AdInfo adInfo, long delayMs, long refreshInterval) {
    loadAd(adInfo, delayMs, refreshInterval);
  }

  public void show(AdInfo adInfo) {
    loadAd(adInfo);
  }

  public void showAd(AdInfo adInfo) {
    loadAd(adInfo);
  }

  public void setAdInfo(AdInfo adInfo) {
    preload(adInfo);
  }

  /** Fills the cache without telling AdReadyCallbacks (see AdManagerHelper.dispatchLoaderResult). */
  public void preload(AdInfo adInfo) {
    load(adInfo, true);
  }

  public void preload(AdInfo adInfo, AdCallback callback) {
    addListener(adInfo, callback);
    load(adInfo, true);
  }

  /** Preloads both slots (a screen's banner and its detail slot). */
  public void preload(AdInfo first, AdInfo second) {
    preload(first);
    preload(second);
  }

  public void preloadAd(AdInfo adInfo) {
    preload(adInfo);
  }

  public void prepareAd(AdInfo adInfo) {
    preload(adInfo);
  }

  public void fetchAd(AdInfo adInfo) {
    preload(adInfo);
  }

  public void cacheAd(AdInfo adInfo) {
    preload(adInfo);
  }

  public void onAdMissing(AdInfo adInfo) {
    preload(adInfo);
  }

  /** Drops the cached ad and loads a new one. */
  public void reload(AdInfo adInfo) {
    if (adInfo == null) {
      return;
    }
    evict(adInfo);
    load(adInfo, false);
  }

  public void reload(AdWrapper ad) {
    if (ad != null) {
      reload(ad.getAdInfo());
    }
  }

  public void reloadAd(AdInfo adInfo) {
    reload(adInfo);
  }

  private void load(final AdInfo adInfo, final boolean preload) {
    if (adInfo == null) {
      Logger.warn(TAG, "load: no placement config");
      return;
    }
    if (!adInfo.isValid() || (adInfo.isParent() && adInfo.getChildren().isEmpty())) {
      Logger.debug(TAG, "load: placement without ads " + adInfo.getPid());
      helper.markPending(adInfo, preload);
      helper.notifyLoadFailed(adInfo, preload, 0, new AdLoadException(2, "no ad config for " + adInfo.getPid()));
      return;
    }
    helper.markPending(adInfo, preload);
    AdWrapper cached = getCachedAd(adInfo);
    if (cached != null) {
      helper.notifyLoadSucceeded(adInfo, cached, true, 0, preload ? Boolean.TRUE : null);
      scheduleRefresh(adInfo);
      return;
    }
    if (!loading.add(adInfo)) {
      // The running load reports to this request too (markPending recorded it).
      return;
    }
    final Context context = AppContext.getContext();
    ThreadUtils.runInBackground(new BackgroundTask() {
      @Override
      public void run() {
        long start = SystemClock.elapsedRealtime();
        AdLoadException lastError = new AdLoadException(1, "no enabled ad in " + adInfo.getPid());
        AdWrapper loaded = null;
        try {
          for (AdInfo child : chain(adInfo, preload)) {
            AdProvider provider = AdProviderFactory.createProvider(child);
            AdResult result = provider.createAd(context, child);
            if (result != null && result.getAdWrapper() != null) {
              loaded = result.getAdWrapper();
              helper.cacheAd(child, loaded);
              break;
            }
            if (result != null && result.getAdLoadException() != null) {
              lastError = result.getAdLoadException();
            }
            Logger.debug(TAG, "load: " + child.getPid() + "-" + child.getLevel() + " failed, next");
          }
        } catch (Exception e) {
          Logger.error(TAG, "load: ", e);
          lastError = new AdLoadException(50, e.getMessage(), e);
        }
        final AdWrapper ad = loaded;
        final AdLoadException error = lastError;
        final long cost = SystemClock.elapsedRealtime() - start;
        ThreadUtils.runOnUiThread(new UiTask() {
          @Override
          public void run() {
            loading.remove(adInfo);
            if (ad != null) {
              ad.getAdInfo().setRequestId(adInfo.getRequestId());
              helper.notifyLoadSucceeded(adInfo, ad, false, cost, null);
              scheduleRefresh(adInfo);
            } else {
              helper.notifyLoadFailed(adInfo, preload, cost, error);
            }
          }
        });
      }
    });
  }

  /** The entries tried in turn: the enabled children of a parent, or the entry itself. */
  private static List<AdInfo> chain(AdInfo adInfo, boolean preload) {
    List<AdInfo> entries = new ArrayList<>();
    List<AdInfo> candidates = adInfo.isParent() ? adInfo.getSortedChildren() : Collections.singletonList(adInfo);
    for (AdInfo child : candidates) {
      if (!child.isEnable() || (preload && !child.isEnablePreload())) {
        continue;
      }
      entries.add(child);
    }
    return entries;
  }

  private void scheduleRefresh(final AdInfo adInfo) {
    Long interval = refreshIntervals.get(adInfo);
    if (interval == null || interval <= 0) {
      return;
    }
    Object token = delayTokens.computeIfAbsent(adInfo, k -> new Object());
    delayedLoads.removeMessages(1, token);
    Message refresh = Message.obtain(delayedLoads, () -> {
      if (refreshIntervals.containsKey(adInfo)) {
        reload(adInfo);
      }
    });
    refresh.what = 1;
    refresh.obj = token;
    delayedLoads.sendMessageDelayed(refresh, interval);
  }

  public void stopAutoRefresh(AdInfo adInfo) {
    if (adInfo != null) {
      refreshIntervals.remove(adInfo);
      refreshIntervals.remove(AdInfo.createParent(adInfo.getPid()));
    }
  }

  public void stop(AdInfo adInfo) {
    stopAutoRefresh(adInfo);
  }

  public void pause(AdInfo adInfo) {
    stopAutoRefresh(adInfo);
  }

  public void pauseAd(AdInfo adInfo) {
    stopAutoRefresh(adInfo);
  }

  public void cancelLoad(AdInfo adInfo) {
    stopAutoRefresh(adInfo);
  }

  // ---------------------------------------------------------------- cache

  /**
   * The fresh cached ad of the placement (for a parent: of its first child that has one), or
   * null. An entry older than AdConfig.getCachePeriodTime() is not handed out.
   */
  public AdWrapper getCachedAd(AdInfo adInfo) {
    if (adInfo == null) {
      return null;
    }
    if (!adInfo.isParent()) {
      return helper.getCachedAd(adInfo);
    }
    for (AdInfo child : adInfo.getSortedChildren()) {
      AdWrapper ad = helper.getCachedAd(child);
      if (ad != null) {
        ad.getAdInfo().setRequestId(adInfo.getRequestId());
        return ad;
      }
      helper.evictCachedAd(child);
    }
    return null;
  }

  /** The cached ad or null; with preloadNext a new ad is preloaded for the next time. */
  public AdWrapper getCachedAd(AdInfo adInfo, boolean preloadNext) {
    AdWrapper ad = getCachedAd(adInfo);
    if (preloadNext && adInfo != null) {
      if (ad != null) {
        evict(adInfo);
      }
      preload(adInfo);
    }
    return ad;
  }

  public AdWrapper getAd(AdInfo adInfo, boolean preloadNext) {
    return getCachedAd(adInfo, preloadNext);
  }

  public AdWrapper obtainAd(AdInfo adInfo, boolean preloadNext) {
    return getCachedAd(adInfo, preloadNext);
  }

  public AdWrapper getLoadedAd(AdInfo adInfo, boolean preloadNext) {
    return getCachedAd(adInfo, preloadNext);
  }

  public boolean hasCachedAd(AdInfo adInfo) {
    return getCachedAd(adInfo) != null;
  }

  private void evict(AdInfo adInfo) {
    if (adInfo.isParent()) {
      for (AdInfo child : adInfo.getChildren()) {
        helper.evictCachedAd(child);
      }
    } else {
      helper.evictCachedAd(adInfo);
    }
  }

  public void removeAd(AdInfo adInfo) {
    if (adInfo != null) {
      evict(adInfo);
    }
  }

  public void consume(AdWrapper ad) {
    if (ad != null && ad.getAdInfo() != null) {
      evict(ad.getAdInfo());
    }
  }

  public void reset(AdInfo adInfo) {
    if (adInfo == null) {
      return;
    }
    stopAutoRefresh(adInfo);
    evict(adInfo);
  }

  public void resetAd(AdInfo adInfo) {
    reset(adInfo);
  }

  /** Stops refreshing, drops the cached ads of the placement and releases their SDK objects. */
  public void releaseAd(AdInfo adInfo) {
    if (adInfo == null) {
      return;
    }
    stopAutoRefresh(adInfo);
    List<AdInfo> entries = adInfo.isParent() ? adInfo.getChildren() : Collections.singletonList(adInfo);
    for (AdInfo entry : entries) {
      AdWrapper ad = helper.getCachedAd(entry);
      helper.evictCachedAd(entry);
      if (ad != null) {
        AdRenderer.destroy(ad);
      }
    }
  }

  public void releaseAd(AdWrapper ad) {
    if (ad == null) {
      return;
    }
    if (ad.getAdInfo() != null) {
      stopAutoRefresh(ad.getAdInfo());
      helper.evictCachedAd(ad.getAdInfo());
    }
    AdRenderer.destroy(ad);
  }

  /** AdUtils.destroyAd reports the SDK object it destroyed; the cache holds no ad by that key. */
  public void onAdDestroyed(String adKey) {
    Logger.debug(TAG, "onAdDestroyed: " + adKey);
  }

  // ---------------------------------------------------------------- showing

  /** Renders the ad into the container with the renderer that accepts it. */
  public void showAd(Activity activity, ViewGroup container, AdWrapper ad) {
    render(activity, container, ad);
  }

  public void render(Activity activity, ViewGroup container, AdWrapper ad) {
    if (ad == null) {
      return;
    }
    View parent = container;
    AdRenderer.render(activity, container, parent, ad, ad.getPid());
  }

  /** The ad is on screen: it leaves the cache and the listeners hear the impression. */
  public void onAdShown(AdWrapper ad) {
    if (ad != null && ad.getAdInfo() != null) {
      helper.notifyImpression(ad);
    }
  }

  public void onAdRendered(AdWrapper ad) {
    onAdShown(ad);
  }

  public void reportShow(AdWrapper ad) {
    onAdShown(ad);
  }

  public void reportClick(AdWrapper ad) {
    if (ad != null && ad.getAdInfo() != null) {
      helper.notifyAdClicked(ad);
    }
  }

  /** Event 2 is a failed show, as the loaders report it. */
  public void onAdShowFailed(AdWrapper ad) {
    if (ad != null && ad.getAdInfo() != null) {
      helper.notifyExtraEvent(ad, 2, null);
    }
  }

  /** Called by AdManagerHelper for every impression it dispatches. */
  void recordImpression(AdWrapper ad) {
    Logger.debug(TAG, "impression: " + ad.getPid() + "-" + ad.getLevel());
  }

  public void reportAdEntrance(AdInfo adInfo) {
    if (adInfo != null) {
      Logger.debug(TAG, "entrance: " + adInfo.getPid() + " cached=" + hasCachedAd(adInfo));
    }
  }
}
