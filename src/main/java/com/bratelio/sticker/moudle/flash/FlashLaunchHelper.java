/*
 * Builds the Intent that the splash screen launches next and records how the app was opened. The
 * constructor chooses StyleActivity, MarketActivity or MainActivity from config, and
 * buildLaunchIntent then logs the portal and copies push, deep-link and dynamic-link data into
 * that one intent. It also sets "enable_ad", which is turned off when a link, push action or
 * ad_skip extra is handled. A dynamic link is resolved by blocking the caller on a latch for up to
 * 3000 ms while the Firebase callback runs. The class also keeps the bookkeeping for permission
 * requests in Preferences and a static flag, reports deep links, and checks the export
 * directories.
 */
package com.bratelio.sticker.moudle.flash;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.MarketActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import app.flavor.EditorMode;

import app.config.ConfigLoader;

import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;

import app.core.StickerConfig;

import analytics2.EventParams;
import analytics2.EventTracker;

import app.util.CollectionUtils;
import file.FileUtils;
import app.util.ThreadUtils;
import app.util.StringUtils;
import app.util.UriUtils;

import app.util2.Logger;

import app.content.DeepLinkHandler;

import app.fenmenix.WANotificationHelper;

import sticker.cloud.StickerSettings;

import sticker.helper.AppInitializer;
import sticker.helper.GalleryPermission;

import app.AppContext;

import prefs.Preferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class FlashLaunchHelper {

  private static final String TAG = "FlashHelper";

  /**
   * Static, so it lasts across helper instances for the life of the process; once set, no further
   * notification request is suggested in this process.
   */
  private static boolean notificationRequested = false;

  /**
   * A single intent that every call mutates, so extras added by earlier steps remain on it.
   */
  private final Intent launchIntent;
  private final FlashActivity activity;

  FlashLaunchHelper(FlashActivity activity, Handler handler) {
    this.activity = activity;
    // Style config takes priority, then plain editor mode, with MainActivity as the default.
    if (StickerConfig.defaultStyle.isStyle()) {
      launchIntent = new Intent(activity, StyleActivity.class);
    } else if (EditorMode.isPlainStyle()) {
      launchIntent = new Intent(activity, MarketActivity.class);
    } else {
      launchIntent = new Intent(activity, MainActivity.class);
    }
  }

  /**
   * Logs Flash_Tool_Open only when both extras are non-empty and link_type ends in "_t", e.g.
   * "dynamic_t" from a link whose first path segment is "t".
   */
  private void reportLinkType(Intent intent) {
    String linkType = intent.getStringExtra("link_type");
    String portal = intent.getStringExtra("external_source");
    if (TextUtils.isEmpty(linkType) || TextUtils.isEmpty(portal)) {
      return;
    }

    if (!linkType.endsWith("_t")) {
      return;
    }

    EventTracker.logEventWithParams("Flash_Tool_Open", new AnalyticsParams().addPortal(portal));
  }

  /**
   * For a path like /p/abc it opens pack "abc" and sets link_type to "dynamic_p"; any non-null
   * link adds its extras and is counted as parsed, even when it is not a pack link.
   */
  private void onDynamicLinkResult(AtomicBoolean dynamicLinkParsed, ThreadUtils.Latch latch, PendingDynamicLinkData data) {
    if (data != null) {
      Uri deepLink = data.getLink();
      List<String> pathItems = deepLink.getPathSegments();
      // A link with no path segments yields an empty segment, so link_type becomes "dynamic_".
      String firstSegment = pathItems.isEmpty() ? "" : pathItems.get(0);
      if (TextUtils.equals(firstSegment, "p") && pathItems.size() > 1 && !TextUtils.isEmpty(pathItems.get(1))) {
        DeepLinkHandler.openPack(pathItems.get(1));
      }
      launchIntent.putExtra("external_source", "link");
      launchIntent.putExtra("deep_link", deepLink);
      launchIntent.putExtra("link_type", "dynamic_" + firstSegment);
      Logger.debug(TAG, "parseDynamicLink: " + deepLink);
      dynamicLinkParsed.set(true);
    } else {
      Logger.debug(TAG, "no link");
      dynamicLinkParsed.set(false);
    }

    // Both branches count down, otherwise resolveDynamicLink would wait the full timeout.
    latch.countDown();
  }

  /**
   * Failure is recorded as not parsed and still releases the latch.
   */
  private static void onDynamicLinkFailed(AtomicBoolean dynamicLinkParsed, ThreadUtils.Latch latch, Exception e) {
    Logger.debug(TAG, "failed = " + e.getMessage());
    dynamicLinkParsed.set(false);
    latch.countDown();
  }

  /**
   * A short link in the intent data is attached directly and returns true; otherwise the Firebase
   * lookup runs with listeners scoped to the activity, and the caller waits for it.
   */
  private boolean resolveDynamicLink(Intent intent) {
    Uri link = intent.getData();
    if (DeepLinkHandler.attachShortLinkExtras(launchIntent, link, "link")) {
      return true;
    }
    ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
    AtomicBoolean dynamicLinkParsed = new AtomicBoolean(false);
    FirebaseDynamicLinks.getInstance()
        .getDynamicLink(intent)
        .addOnSuccessListener(activity, data -> {
          onDynamicLinkResult(dynamicLinkParsed, latch, data);
        })
        .addOnFailureListener(activity, e -> onDynamicLinkFailed(dynamicLinkParsed, latch, e));

    // Waits at most 3000 ms; if no callback has arrived by then, the flag is still at its initial
    // false.
    latch.await(3000L);
    return dynamicLinkParsed.get();
  }

  private void reportPortal(Intent intent) {
    String portal;
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if (TextUtils.isEmpty(action)) {
      return;
    }
    // MAIN with no extras means "launcher". Push keys mean "push" and run AppInitializer first.
    // Any other MAIN means "launcher_other". VIEW is classified by the data URL prefix. A null
    // intent or empty action logs nothing.
    if (StringUtils.containsAny(action, Intent.ACTION_MAIN)) {

      Bundle bundle = intent.getExtras();
      if (bundle == null) {
        portal = "launcher";
      } else if (CollectionUtils.containsItem(bundle.keySet(), "google.message_id") ||
          CollectionUtils.containsItem(bundle.keySet(), "push")) {
        AppInitializer.init();
        portal = "push";
      } else {
        portal = "launcher_other";
      }

    } else if (StringUtils.containsAny(action, Intent.ACTION_VIEW)) {

      // Uses "unknown" when there is no data, which falls through to "view_other".
      String dataUrl = intent.getData() != null ? intent.getData().toString() : "unknown";
      if (StringUtils.isStartWith(dataUrl, "https://landing.example") ||
          StringUtils.isStartWith(dataUrl, "http://portal-home.example") ||
          StringUtils.isStartWith(dataUrl, "http://portal-home.example")) {

        portal = "http";

      } else if (StringUtils.isStartWith(dataUrl, "meme://portal-home.example")) {

        portal = "meme";

      } else {
        portal = "view_other";
      }
    } else {
      portal = "other";
    }

    // Every branch above assigns a non-empty literal, so both Flash_Portal_<portal> and
    // Flash_Portal with a portal parameter are logged.
    if (!StringUtils.isEmpty(portal)) {
      EventTracker.logEvent("Flash_Portal_" + portal);
    }
    EventTracker.logEventWithParams("Flash_Portal", Analytics.newParams()
        .addParam("portal", portal)
        .build());
  }

  /**
   * Runs only when checkAndMarkCold("clean_dir") returns true and storage permission is held. Any
   * error is swallowed, so the launch goes on.
   */
  void cleanExportDirs() {
    try {
      if (!StickerSettings.checkAndMarkCold("clean_dir") || !GalleryPermission.hasStoragePermission()) {
        return;
      }

      String exportPath = Environment.getExternalStorageDirectory() + File.separator + "stickers/export";
      String importPath = Environment.getExternalStorageDirectory() + File.separator + "stickers/import";

      FileUtils.exists2(exportPath);
      FileUtils.exists2(importPath);

    } catch (Throwable ignored) {
    }
  }

  /**
   * Sets the in-process flag and raises the persisted counter that
   * shouldRequestNotificationPermission compares with the configured limit.
   */
  void markNotificationPermissionRequested() {
    notificationRequested = true;
    Preferences.getInstance().increase("notification_permission_requested_count");
  }

  /**
   * Returns false if the preference flag is set, a request was already made in this process, or
   * the counter has reached the config limit, e.g. a limit of 2 with a count of 2. Below Android
   * 13 (TIRAMISU) it also returns false, since POST_NOTIFICATIONS is a runtime permission only
   * from that level.
   */
  boolean shouldRequestNotificationPermission() {
    boolean shouldRequest = false;

    if (Preferences.getInstance().getBoolean("flash_notif_request_permission") ||
        notificationRequested ||
        Preferences.getInstance().getInt("notification_permission_requested_count") >= ConfigLoader.getInstance().getDraraTixRequestCount()
    ) {
      return false;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      boolean canNotify = GalleryPermission.hasPermission(Manifest.permission.POST_NOTIFICATIONS);
      shouldRequest = !canNotify;
    }
    return shouldRequest;
  }

  /**
   * Returns false once markPermissionRequested has stored the flag; otherwise it returns true only
   * while storage permission is missing.
   */
  boolean shouldRequestStoragePermission() {
    if (Preferences.getInstance().getBoolean("flash_request_permission")) {
      return false;
    }

    return !GalleryPermission.hasStoragePermission();
  }

  /**
   * Order matters: the portal is reported first, and enable_ad defaults to true, which a null
   * intent returns unchanged. Notification clicks are logged, then a resolved dynamic link returns
   * early with ads off, and only after that are the other extras read.
   */
  Intent buildLaunchIntent(Intent intent) {
    reportPortal(intent);

    launchIntent.putExtra("enable_ad", true);
    if (intent == null) {
      return launchIntent;
    }

    String portal = intent.getStringExtra("portal");
    if ("WASession".equals(portal)) {
      String label = intent.getStringExtra("label");
      if (TextUtils.isEmpty(label)) {
        label = "No label";
      }

      HashMap<String, String> map = new HashMap<>();
      map.put("portal", label);
      EventTracker.logEventWithParams("WA_Session_Push_Click", map);
      // A WASession push click also dismisses its notification.
      WANotificationHelper.dismiss(activity);
    }

    Bundle bundle = intent.getExtras();

    //如果点击来源是通知栏
    if (bundle != null && CollectionUtils.containsItem(bundle.keySet(), "google.message_id")) {
      String childLabel = bundle.getString("child_label");
      String parentLabel = bundle.getString("parent_label");
      Logger.debug(TAG, "parent_label = " + parentLabel + " child_label = " + childLabel);
      Map<String, String> map = new HashMap<>();
      if (!StringUtils.isEmpty(parentLabel)) {
        map.put("parent_label", parentLabel);
      }
      if (!StringUtils.isEmpty(childLabel)) {
        map.put("child_label", childLabel);
      }
      EventTracker.sendEvent("Noti_Click", EventParams.ofMap(map));
    }

    // The Firebase lookup works on a copy of the incoming intent.
    Intent dynamicIntent = new Intent(intent);
    if (resolveDynamicLink(dynamicIntent)) {
      EventTracker.logEventWithParams("Flash_Open", Analytics.newParams()
          .addParam("portal", "dynamic_link")
          .build());
      reportLinkType(launchIntent);
      launchIntent.putExtra("enable_ad", false);
      return launchIntent;
    }

    // The extras checks below are not exclusive; each one runs in turn, except that a deep link
    // resolved successfully returns early and skips the rest.
    if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
      if (intent.getExtras().keySet().contains("pack_active")) {
        AppContext.put("pack_active_opening", true);
        EventTracker.logEvent("Noti_Active_" + intent.getExtras().getString("pack_active", "pack") + "_Open");
      } else {
        // Written as false when the key is absent, so a true value from an earlier launch is
        // overwritten.
        AppContext.put("pack_active_opening", false);
      }
      if (intent.getExtras().containsKey("from_recall")) {
        // Removed from the incoming intent, so later reads of its extras no longer see it.
        intent.removeExtra("from_recall");
        EventTracker.logEvent("Noti_Recall_Open");
      }
      if (intent.getExtras().keySet().contains("deep_link")) {
        try {
          Logger.debug(TAG, "parseIntent: " + intent.getExtras().getString("deep_link"));
          // The source defaults to "push" when no portal extra is present.
          String fromSource = TextUtils.isEmpty(portal) ? "push" : portal;
          if (DeepLinkHandler.attachShortLinkExtras(launchIntent, UriUtils.parseUri(intent.getExtras().getString("deep_link")), fromSource)) {
            reportLinkType(launchIntent);
            EventTracker.logEvent("Flash_Deep_Link_Open");
            EventTracker.logEventWithParams("Flash_Open", Analytics.newParams()
                .addParam("portal", fromSource)
                .build());
            launchIntent.putExtra("enable_ad", false);
            return launchIntent;
          }
        } catch (Exception ignored) {
        }
      }
      // Both push keys must be present; when they are, they are forwarded to the launch intent and
      // ads are turned off.
      if (intent.getExtras().keySet().contains("push_action")
          && intent.getExtras().keySet().contains("push_content")) {
        launchIntent.putExtra("push_action",
            intent.getExtras().getString("push_action"));
        launchIntent.putExtra("push_content",
            intent.getExtras().getString("push_content"));
        launchIntent.putExtra("enable_ad", false);
        EventTracker.logEventWithParams("Flash_Open", Analytics.newParams()
            .addParam("from", "push")
            .build());
        EventTracker.logEvent("Noti_Clicked");
      }
      if (intent.getExtras().keySet().contains("ad_skip")
          && intent.getExtras().getBoolean("ad_skip", false)) {
        launchIntent.putExtra("enable_ad", false);
      }
      if (intent.getExtras().keySet().contains("index")) {
        // The default tabContentIds[0] applies only when the "index" value is not an int, since
        // the key is known to exist.
        launchIntent.putExtra("index", intent.getIntExtra("index", StickerConfig.tabContentIds[0]));
      }
      // A push-action open reaches here too, so it logs Flash_Open twice, once with from "push"
      // and once with the portal.
      EventTracker.logEventWithParams("Flash_Open", Analytics.newParams()
          .addParam("from", TextUtils.isEmpty(portal) ? "launch" : portal)
          .build());
    } else {
      EventTracker.logEventWithParams("Flash_Open", Analytics.newParams()
          .addParam("from", "launch")
          .build());
    }

    return launchIntent;
  }

  /**
   * 上报深度链接打开统计：Attribute_Link
   */
  public void reportDeepLink(Intent intent) {
    if (null == intent) {
      return;
    }
    Uri uri = intent.getParcelableExtra("deep_link");
    if (null == uri) {
      return;
    }

    if (activity == null) {
      return;
    }
    try {
      String res;
      String shortId;
      String type = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
      if ("http".equals(type) || "https".equals(type)) {
        type = "http";
      }

      List<String> path = uri.getPathSegments();
      res = path.get(0);
      if ("p".equals(res)) {
        res = "pack";
      } else if ("s".equals(res)) {
        res = "sticker";
      } else if ("b".equals(res)) {
        res = "bookmark";
      }
      shortId = path.get(1);

      // Prefers the activity's original data string and falls back to the Uri.
      String url = activity.getIntent().getDataString();

      if (url == null) {
        // 使用uri 替代dataString，来保证外链有值；
        url = uri.toString();
      }

      Logger.debug(TAG, "# reportDeepLink--> type:" + type
          + ";res:" + res + ";shortId:" + shortId + ";link:" + url);

      EventTracker.logEventWithParams("Attribute_Link",
          Analytics.newParams()
              .addParam("type", type)
              .addParam("res", res)
              .addParam("id", shortId)
              .addParam("link", url)
              .build());
    } catch (Exception ignored) {
    }
  }

  /**
   * Persists the flag so shouldRequestStoragePermission returns false from then on.
   */
  void markPermissionRequested() {
    Preferences.getInstance().put("flash_request_permission", true);
  }
}
