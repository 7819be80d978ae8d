/*
 * Builds and launches intents for the app's screens: external links, user profiles, follow lists,
 * cards, bookmarks, sticker packs, deep links and sticker details. Pack objects reach their screen
 * through AppContext's shared store, with only the store key placed on the intent. Pack and
 * sticker opens save their intent as the last intent and then run the interstitial check, so
 * restoreLastIntent can start that intent later if an ad was shown instead. Sticker opens run on a
 * background thread in StickerOpenTask or StyleOneStickerOpenTask, which call back into
 * refreshRobotState, checkPreviewLimit and saveLastIntent here; most failures are logged and
 * swallowed.
 */
package app.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import task.BackgroundTask;
import task.UiTask;

import app.ad2.InterstitialAds;
import app.config.ConfigLoader;
import app.core.StickerConfig;
import app.sticker.api.OnlinePackApi;
import app.util.StringUtils;
import app.util.UriUtils;
import app.util2.Logger;

import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailStyle1Activity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import sticker.helper.AppInitializer;

import app.AppContext;

import prefs.Preferences;

public class ContentOpener {

    /**
     * Normalizes the URL, parses it and opens it through a chooser titled with title. An empty url
     * returns quietly, and any exception, such as no app handling the link, is logged instead of
     * thrown.
     */
    public static void openLink(Context context, String url, String title) {
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            String normalized = UriUtils.normalizeUrl(url);
            Uri uri = UriUtils.parseUri(normalized);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Intent titledIntent = Intent.createChooser(intent, title);
            context.startActivity(titledIntent);

        } catch (Exception e) {
            Logger.exception("ContentOpener", e);
        }
    }

    /**
     * The user is serialized to JSON in the "info" extra and allowEdit travels as "valid".
     * NEW_TASK is always set, so a non-Activity context can start the screen. Throwable is caught,
     * so a serialization error also ends in a log line only.
     */
    public static void openUserDetail(Context context, User info, String portal, boolean allowEdit) {
        try {
            Intent intent = new Intent(context, UserDetailActivity.class);
            String json = JsonModels.model2Json(info);
            intent.putExtra("info", json);
            intent.putExtra("valid", allowEdit);
            intent.putExtra("portal", portal);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle args = new Bundle();
            ContextCompat.startActivity(context, intent, args);
        } catch (Throwable e) {
            Logger.error("ContentOpener", "open failed: ", e);
        }
    }

    /**
     * Only the id is set on a fresh User, so the profile screen receives JSON that holds just the
     * id; editing is off because openUserProfile passes false.
     */
    public static void openUserById(Context context, String id, String portal) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        User info = new User();
        info.setId(id);
        openUserProfile(context, info, portal);
    }

    public static void openFollowing(Context context, String id, String portal) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // true selects the following list; openFollowers passes false for the same activity.
        context.startActivity(UserFollowActivity.Companion.createIntent(context, id, true, portal));
    }

    public static void openFollowers(Context context, String id, String portal) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        context.startActivity(UserFollowActivity.Companion.createIntent(context, id, false, portal));
    }

    /**
     * Returns true when an interstitial was shown on the current page, and callers then skip
     * starting their own screen. With no current page the result is false. The result is also
     * written to InterstitialAds on each call, so a call that shows no ad sets that flag back to
     * false.
     */
    static boolean checkPreviewLimit() {
        boolean isOut;
        PageActivity currentPage = DeepLinkHandler.getCurrentPage();
        if (currentPage != null) {
            isOut = AppInitializer.showInterstitial(currentPage);
        } else {
            isOut = false;
        }
        InterstitialAds.setInterstitialShowing(isOut);
        return isOut;

    }

    /**
     * A single slot: each call replaces the intent saved by the one before.
     */
    static void saveLastIntent(Intent intent) {
        AppContext.put("last_intent", intent);
    }

    /**
     * Returns null when nothing is stored or the stored value is not an Intent.
     */
    private static Intent getLastIntent() {
        Object obj = AppContext.get("last_intent");
        return obj instanceof Intent ? ((Intent) obj) : null;
    }

    /**
     * An sd value of 1 selects the style-1 detail screen; any other value, including 0, selects
     * the default one.
     */
    public static Class<?> getStickerDetailActivity() {
        int style = ConfigLoader.getInstance().getStickerOperationStyle().getSd();
        return style == 1 ? StickerDetailStyle1Activity.class : StickerDetailActivity.class;
    }

    /**
     * NEW_TASK is added only for non-Activity contexts, unlike openBookmark, which always sets it.
     */
    public static void openCard(Context context, String id, Uri uri, String portal, Bundle bundle) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("id", id);
            // Integer.valueOf throws when the style parameter is missing or not a number, and a
            // null uri throws too; either case lands in the catch and the card does not open.
            intent.putExtra("style", Integer.valueOf(uri.getQueryParameter("style")));
            // putExtras runs after the fixed extras, so a bundle key named portal, id or style
            // replaces the value set above.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.debug("ContentOpener", e.getMessage());
        }
    }

    /**
     * The bookmark is passed as its JSON form in "bookmark_info"; a null bookmark opens nothing.
     */
    public static void openBookmark(Context context, OnlineBookmark bookmark, String portal) {
        if (bookmark == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("bookmark_info", bookmark.toJson());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable th) {
            Logger.debug("ContentOpener", "openCollections : " + th.getMessage());
        }
    }

    /**
     * Starts the intent saved by the last pack or sticker open, or does nothing when none is
     * stored. A replayed pack intent still carries only the store key, so it shows whatever packet
     * sits in that slot when the screen reads it.
     */
    public static void restoreLastIntent(Context context) {
        Intent intent = getLastIntent();
        if (intent != null) {
            ContextCompat.startActivity(context, intent, new Bundle());
        }
    }

    /**
     * A limit of zero or below turns the check off. Otherwise, once the stored counter exceeds the
     * limit, the robot flag is set to true; for a limit of 50, a count of 51 sets it and 50 does
     * not. Nothing here clears the flag again.
     */
    private static void updateRobotState() {
        long limit = ConfigLoader.getInstance().getRobotLimit();
        if (limit <= 0) {
            return;
        }
        long totalCount = Preferences.getInstance().getCount("robot_open_count_total", 1800000L);
        if (totalCount > limit) {
            Preferences.getInstance().put("i_am_a_robot", true);
        }
    }

    static void refreshRobotState() {
        updateRobotState();
    }

    /**
     * A null context falls back to the application context, which is why NEW_TASK is always set.
     * The packet goes into AppContext under "trans_pack_data" and the intent carries only that key
     * name in "trans_pack", so the screen must look the packet up there.
     */
    public static void openStylePack(Context context, Object packet, String preLoad, String portal) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            Intent intent = new Intent(context, StylePackDetailsActivity.class);
            String dataKey = "trans_pack_data";
            // The slot is shared with openStylePackAdd, so when two opens happen back to back, the
            // later packet is the one the screen finds.
            AppContext.put(dataKey, packet);
            String TRANS_PACK_KEY = "trans_pack";
            intent.putExtra(TRANS_PACK_KEY, dataKey);
            String portalKey = "trans_pack_portal";
            intent.putExtra(portalKey, portal);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!TextUtils.isEmpty(preLoad)){
                intent.putExtra("TRANS_OBJ_PRE_LOCAL_ID", preLoad);
            }
            // The intent is saved before the interstitial check so it can be replayed after an ad;
            // the preview count grows only when the screen is really started.
            saveLastIntent(intent);

            if (!checkPreviewLimit()) {
                ContextCompat.startActivity(context, intent, new Bundle());
                Preferences.getInstance().increment("pack_detail_preview_count");
            }
        } catch (Throwable th) {
            Logger.debug("ContentOpener", th.getMessage());
        }
    }


    /**
     * Same flow as openStylePack, plus an "isOpenAdd" extra with the value "openAdd" when isOpnAdd
     * is true; when it is false the extra is absent.
     */
    public static void openStylePackAdd(Context context, Object packet, String preLoad, String portal,boolean isOpnAdd) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            Intent intent = new Intent(context, StylePackDetailsActivity.class);
            String dataKey = "trans_pack_data";
            AppContext.put(dataKey, packet);
            String TRANS_PACK_KEY = "trans_pack";
            intent.putExtra(TRANS_PACK_KEY, dataKey);
            String portalKey = "trans_pack_portal";
            intent.putExtra(portalKey, portal);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!TextUtils.isEmpty(preLoad)){
                intent.putExtra("TRANS_OBJ_PRE_LOCAL_ID", preLoad);
            }
            if(isOpnAdd){
                intent.putExtra("isOpenAdd", "openAdd");
            }
            saveLastIntent(intent);

            if (!checkPreviewLimit()) {
                ContextCompat.startActivity(context, intent, new Bundle());
                Preferences.getInstance().increment("pack_detail_preview_count");
            }
        } catch (Throwable th) {
            Logger.debug("ContentOpener", th.getMessage());
        }
    }


    public static void openUserProfile(Context context, User info, String portal) {
        openUserDetail(context, info, portal, false);
    }

    /**
     * The empty-id check runs on the background thread, so a task is scheduled even for an empty
     * id.
     */
    public static void openBookmarkDetail(Context context, String id, String portal) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(id)) {
                    return;
                }
                try {
                    BookmarkDetailActivity.start(context, id);
                } catch (Throwable th) {
                    Logger.exception("ContentOpener", th);
                }
            }
        }, 0);
    }

    /**
     * Runs on a background thread with no delay. Nothing happens for a null link or when the
     * context is already MainActivity; otherwise the link is passed in "deep_link" to
     * StyleActivity or MainActivity, depending on whether the default style is enabled.
     */
    public static void openDeepLink(Context context, Uri deepLink, String portal) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                Uri uri;
                Intent intent;
                if (deepLink == null || context instanceof MainActivity) {
                    return;
                }
                try {
                    uri = deepLink;
                    // throws on non-hierarchical URIs, which cancels the open
                    uri.getQueryParameter("path");
                    intent = new Intent(context, StickerConfig.defaultStyle.isEnabled() ? StyleActivity.class : MainActivity.class);
                    intent.putExtra("deep_link", uri);

                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ContextCompat.startActivity(context, intent, new Bundle());
                } catch (Exception e) {
                    Logger.debug("ContentOpener", e.getMessage());
                }
            }
        }, 0);
    }

    /**
     * Posted to the UI thread. Any packet that is not a StickerPack or OnlineStickerPack, null
     * included, is dropped, and no preload id is passed.
     */
    public static void openPack(Context context, Object packet, String portal) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                if (!(packet instanceof StickerPack || packet instanceof OnlineStickerPack)) {
                    return;
                }
                openStylePack(context, packet, null, portal);
            }
        }, 0, 0);
    }

    /**
     * Runs in the background because both lookups may block. The local pack is tried first; only
     * when it is null is the online info requested with a 10000 argument, and a null result ends
     * the open silently. Either pack then goes through openPack, which moves back to the UI
     * thread.
     */
    public static void openPackById(Context srcContext, String id, String portal) {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                Logger.debug("ContentOpener", "openPack " + id);
                Context context = srcContext;
                if (context == null) {
                    context = AppContext.getContext();
                }

                // The null-context fallback above makes sure the loader and the later open get a
                // usable context.
                StickerPack pack = StickerPackLoader.fetchStickerPack(context, id);
                if (pack != null) {
                    openPack(context, pack, portal);
                    return;
                }

                final OnlineStickerPack onlinePack = OnlinePackApi.loadOnlinePackInfo(id, 10000);
                if (onlinePack == null) {
                    return;
                }
                Logger.debug("ContentOpener", "openPack " + onlinePack.getIdentifier());
                openPack(context, onlinePack, portal);
            }
        }, 0);
    }

    /**
     * The mix sticker's online id becomes the sticker value, and remote checking is off, so no
     * network lookup is made before opening.
     */
    public static void openMixSticker(Context context, @NonNull MixSticker mixSticker, String portal) {
        openStickerTask(context, mixSticker.getOnlineId(), null, null, null, false, portal, null, -1, -1, null, mixSticker);
    }

    /**
     * Remote checking is on, so an id with no local file must be found online before the screen
     * opens.
     */
    public static void openSticker(Context context, String value, String portal) {
        openStickerDefault(context, value, true, portal);
    }

    public static void openStickerWithPreload(Context context, String value, String templateId, String docName, StickerDetailPreLoadData preLoadData, boolean checkRemote, String portal) {
        openStickerWithTags(context, value, templateId, docName, preLoadData, checkRemote, portal, null);
    }

    public static void openStickerWithTags(Context context, String value, String templateId, String docName, StickerDetailPreLoadData preLoadData, boolean checkRemote, String portal, List<String> tags) {
        openStickerWithPosition(context, value, templateId, docName, preLoadData, checkRemote, portal, tags, -1, -1, null);
    }

    /**
     * The wrappers pass -1 for isHd and isAnim when the caller gives no value; the task forwards
     * these unchanged.
     */
    public static void openStickerWithPosition(Context context, String value, String templateId, String docName, StickerDetailPreLoadData preLoadData, boolean checkRemote, String portal, List<String> tags,
                                               int isHd, int isAnim, String author) {
        openStickerTask(context, value, templateId, docName, preLoadData, checkRemote, portal, tags, isHd, isAnim, author, null);
    }

    /**
     * Each default-path sticker open ends here; the task picks the detail screen from
     * configuration when it runs.
     */
    public static void openStickerTask(Context context, String value, String templateId, String docName, StickerDetailPreLoadData preLoadData, boolean checkRemote, String portal, List<String> tags,
                                       int isHd, int isAnim, String author, MixSticker mixSticker) {
        StickerOpenTask task = new StickerOpenTask(value, checkRemote, context, portal, preLoadData, tags, mixSticker, templateId, isHd, isAnim, author, docName);
        ThreadUtils.runInBackground(task, 0);
    }

    public static void openStickerDefault(Context srcContext, String id, boolean checkRemote, String portal) {
        openStickerWithTags(srcContext, id, null, null, null, checkRemote, portal, null);
    }

    public static void openStickerWithSize(Context srcContext, String id, boolean checkRemote, String portal, int firstSize, int secondSize) {
        openStickerDefault(srcContext, id, checkRemote, portal);
    }

    /**
     * Always targets the style-1 detail screen, with remote checking off.
     */
    public static void openStickerPreload(Context context, String value, StickerDetailPreLoadData preLoadData, String portal, List<String> tags) {
        openStyleOneSticker(context, value, null, null, preLoadData, false, portal, tags, -1, -1, null, null);
    }

    /**
     * Style-1 screen with remote checking on and no preload data.
     */
    public static void openStickerNoPreload(Context context, String value, String portal) {
        openStyleOneSticker(context, value, null, null, null, true, portal, null, -1, -1, null, null);
    }

    /**
     * Same as openStickerTask, but the task always targets the style-1 screen, whatever the
     * configured style.
     */
    public static void openStyleOneSticker(Context context, String value, String templateId, String docName, StickerDetailPreLoadData preLoadData, boolean checkRemote, String portal, List<String> tags,
                                       int isHd, int isAnim, String author, MixSticker mixSticker) {
        StyleOneStickerOpenTask task = new StyleOneStickerOpenTask(value, checkRemote, context, portal, preLoadData, tags, mixSticker, templateId, isHd, isAnim, author, docName);
        ThreadUtils.runInBackground(task, 0);
    }
}
