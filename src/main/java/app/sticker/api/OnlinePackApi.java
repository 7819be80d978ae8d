/*
 * Talks to the sticker-pack HTTP service. It covers paged pack lists, single pack and card
 * lookups, pack upload, edit, delete and operations, and export of a local pack into a zip that is
 * then uploaded. The three list loaders share per-portal state in static synchronized collections.
 * A portal enters loadingPortals when a load starts, and the first callback path to remove it owns
 * the result, while pageCursors and pageNumbers hold where the next page starts. On refresh the
 * loaders may first show cached packs, and on failure they fall back to cached or bundled asset
 * packs, while the lookup methods block the calling thread on a latch until the HTTP callback
 * fires or a timeout passes.
 */
package app.sticker.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import app.analytics3.Analytics;
import app.analytics3.AnalyticsParams;

import app.AppContext;
import app.PackPermissions;

import ads.callback.ListCallback;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;

import config.AppConfig;

import file.FileWrapper;

import sticker.helper.LocalStickerHelper;
import sticker.helper.PresetAssetsHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ads.loader.AdListLoadCallback;

import app.util2.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.Preferences;

import app.analytics.ServiceLocator;

import analytics2.EventTracker;

import sticker.cloud.UgcPackHelper;

import app.util.BitmapUtils;
import app.util.CollectionUtils;
import file.FileUtils;
import app.util.ImageHash;
import app.util.StringUtils;

public class OnlinePackApi {

    /**
     * Each constant carries the string sent as the "operation" field by operateOnlinePack; OTHER
     * is never sent, because that method returns early for it.
     */
    public enum PackOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        ACTIVE("active"),
        DAMAGE("damage"),
        STAR("star"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        VIEW("view");

        private final String operationName;

        PackOperation(String operationName) {
            this.operationName = operationName;
        }

        /**
         * Maps a numeric code to an operation; any code without a case, for example 0 or 6, falls
         * through to OTHER, which operateOnlinePack then drops without a request.
         */
        public static PackOperation fromCode(int code) {
            switch (code) {
                case 1:
                    return DOWNLOAD;
                case 2:
                    return LIKE;
                case 3:
                    return REPORT;
                case 4:
                    return SHARE;
                case 5:
                    return ACTIVE;
                case 7:
                    return DAMAGE;
                case 8:
                    return STAR;
                case 9:
                    return OTHER;
                case 10:
                    return REPORT_COPYRIGHT;
                case 11:
                    return VIEW;
            }
            return OTHER;
        }

        public String getOperationName() {
            return this.operationName;
        }
    }

    // Per portal: cursor of the next page ("end" when nothing more), page number, and portals being loaded
    private static final Map<String, String> pageCursors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Page counter per portal, starting at 1 on a fresh load and incremented only after a
     * successful page; the failure and fallback paths write only the cursor, not this map.
     */
    private static final Map<String, Integer> pageNumbers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Membership is the claim on a portal's one running load: add returns false for a second call
     * while one is in flight, and that call returns without touching its callback. Whichever of
     * the success, failure, error or fallback paths removes the portal first delivers the result;
     * later ones find it gone and do nothing.
     */
    private static final Set<String> loadingPortals = Collections.synchronizedSet(new HashSet<>());

    /**
     * Loads one page of packs for a portal from the given url. A refresh always restarts from an
     * empty cursor and page 1, while a load-more continues from the stored cursor and answers with
     * an empty, hasMore=false result once that cursor is "end". A page counts as full when it
     * holds at least 12 packs, the limit sent with the request, and only then is another page
     * assumed.
     */
    public static void loadOnlinePacks(final String portal, final String loadMoreReason, final boolean isRefresh, final boolean isServer, final String url, final String sort, String keyword, long screenSize, boolean isAnim, final ListCallback<OnlineStickerPack> callback) {
        Logger.info("Api.Http.Pack", "portal = " + portal + " url = " + url);
        if (loadingPortals.add(portal)) {
            final Pair<String, Integer> cursor = getPageState(portal, isRefresh);
            if (isRefresh || !StringUtils.isSameText(cursor.first, "end")) {
                // The first argument is whether keyword is non-empty, which decides whether
                // screenSize goes out as wa_count; sort lands in the parameter that
                // buildPackParams sends as "keyword", and isAnim becomes the anim flag. Keyword
                // itself travels in the header map below, not in these parameters.
                final Map<String, Object> params = buildPackParams(!TextUtils.isEmpty(keyword), cursor, sort, isAnim, screenSize);
                Logger.info("Api.Http.Pack", "loadOnlinePackList: " + url + "; param=" + params);
                try {
                    // When the config enables async loading, the network is skipped and bundled
                    // packs arrive 200 ms later through deliverFallbackPacks; the portal stays in
                    // loadingPortals until then, so other loads for it are ignored meanwhile.
                    if (deferToLocalCache(portal, isRefresh, callback)) {
                        return;
                    }
                    // A refresh that is not forced to the server shows the last cached response,
                    // or bundled packs, as a preview first; the network answer follows through
                    // onLoad.
                    if (isRefresh && !isServer) {
                        deliverCachedPacks(portal, url, params, false, callback);
                    }
                    // The keyword is sent under both names so it can fill either placeholder in
                    // paths such as /r/p/packs/{packId}/relateds or
                    // /r/u/users/{userId}/following/packs, the way the single-entry maps elsewhere
                    // in this class fill {packId} and {resourceId}.
                    Map<String, String> headParams = new HashMap<>();
                    headParams.put("userId", keyword);
                    headParams.put("packId", keyword);
                    // The fourth argument is false only for pull-to-refresh, when loadMoreReason
                    // is "onPull".
                    HttpApiHelper.get(url, params, headParams, !StringUtils.isSameText("onPull", loadMoreReason), 0, new HttpCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            // If remove returns false the portal was already released, for
                            // instance by the fallback path, so this response is dropped without
                            // calling back.
                            if (OnlinePackApi.loadingPortals.remove(portal)) {
                                try {
                                    List<OnlineStickerPack> onlineStickerPacks = OnlinePackApi.parsePacks(result.getContent());
                                    // Example: 12 packs back gives hasMore=true and a cursor built
                                    // from the 12th; 7 packs gives hasMore=false and cursor "end",
                                    // so the next load-more answers at once with an empty list.
                                    boolean hasMore = CollectionUtils.sizeOf(onlineStickerPacks) >= 12;
                                    String endCursor = "end";
                                    if (hasMore) {
                                        OnlineStickerPack last = onlineStickerPacks.get(CollectionUtils.sizeOf(onlineStickerPacks) - 1);
                                        // With a sort, the cursor is the last pack's score and
                                        // getdCount value joined by a comma, e.g. 87 and 1500 give
                                        // "87,1500"; without a sort it is the last pack's
                                        // identifier.
                                        if (!TextUtils.isEmpty(sort)) {
                                            endCursor = last.getScore() + "," + last.getdCount();
                                        } else {
                                            endCursor = last.getIdentifier();
                                        }
                                    }
                                    ListCallback listCallback = callback;
                                    if (listCallback != null) {
                                        listCallback.onLoad(isRefresh, hasMore, onlineStickerPacks);
                                    }
                                    // Cursor and page are saved only after the callback returns;
                                    // if parsing or the callback throws, the catch reports onFail
                                    // and the state stays as it was, so the same page is requested
                                    // next time.
                                    OnlinePackApi.pageCursors.put(portal, endCursor);
                                    // cursor.second is the page this request used, so the next
                                    // request asks for one more; e.g. a refresh sent page 1 and
                                    // stores 2.
                                    OnlinePackApi.pageNumbers.put(portal, Integer.valueOf(cursor.second.intValue() + 1));
                                } catch (Throwable th) {
                                    Logger.error("Api.Http.Pack", "loadOnlinePackList 0: ", th);
                                    ListCallback listCallback2 = callback;
                                    if (listCallback2 != null) {
                                        listCallback2.onFail(Collections.emptyList(), th.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (OnlinePackApi.loadingPortals.remove(portal)) {
                                // A failed refresh ends paging for the portal and still answers
                                // with onLoad, using the cached response for this url and params
                                // or, when there is none, the bundled packs, instead of reporting
                                // an error.
                                if (isRefresh) {
                                    OnlinePackApi.pageCursors.put(portal, "end");
                                    if (callback != null) {
                                        callback.onLoad(true, false, OnlinePackApi.fetchPacks(url, params, false));
                                        return;
                                    }
                                    return;
                                }
                                // A failed load-more keeps the stored cursor, so a retry asks for
                                // the same page again.
                                Logger.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                                ListCallback listCallback = callback;
                                if (listCallback != null) {
                                    listCallback.onFail(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
                } catch (Throwable th) {
                    // Reached when building or sending the request throws synchronously; the
                    // portal is released here because no HTTP callback will do it.
                    Logger.error("Api.Http.Pack", "loadOnlinePackList: ", th);
                    OnlinePackApi.loadingPortals.remove(portal);
                    if (callback != null) {
                        callback.onFail(Collections.emptyList(), th.getMessage());
                    }
                }
            } else {
                // Only reachable on a load-more whose cursor is "end", so isRefresh is false here
                // and the empty result tells the caller there is nothing more.
                if (callback != null) {
                    callback.onLoad(isRefresh, false, Collections.emptyList());
                }
                loadingPortals.remove(portal);
            }
        }
    }

    /**
     * Picks the url from a tab code through tabPathFor and passes 0 as screenSize, so wa_count is
     * 0 whenever it is sent.
     */
    @Deprecated
    public static void loadOnlinePacksByTab(String portal, String reason, boolean isRefresh, boolean isServer, int tab, String sort, String keyword, boolean isAnim, ListCallback<OnlineStickerPack> callback) {
        loadOnlinePacks(portal, reason, isRefresh, isServer, tabPathFor(tab), sort, keyword, 0, isAnim, callback);
    }

    /**
     * Like loadOnlinePacks, but always requests /r/t/tabs/packs, sends loadUrl as the "tag"
     * parameter and no keyword or wa_count, and logs request analytics events. Paging uses the
     * same per-portal cursor and page state and the same 12-pack threshold, and its cursor is
     * always the last pack's identifier.
     */
    public static void loadTabPackList(final String portal, final String reason, final boolean isRefresh, final boolean isServer, String loadUrl, boolean isAnim, final ListCallback<OnlineStickerPack> callback) {
        if (loadingPortals.add(portal)) {
            final Pair<String, Integer> cursor = getPageState(portal, isRefresh);
            if (isRefresh || !StringUtils.isSameText(cursor.first, "end")) {
                final Map<String, Object> params = new LinkedHashMap<>();
                params.put("limit", 12);
                params.put("anim", isAnim ? 1 : 0);
                String first = cursor.first;
                // The first page has an empty cursor, so "after" is left out; later pages send the
                // previous page's last identifier.
                if (!StringUtils.isEmpty(first)) {
                    params.put("after", first);
                }
                Object page = cursor.second;
                if (page != null) {
                    params.put("page", page);
                }
                if (!StringUtils.isEmpty(loadUrl)) {
                    params.put("tag", loadUrl);
                }
                params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
                params.put("day", ServiceLocator.getService(AppConfig.class).getDay());
                final String url = "/r/t/tabs/packs";
                Logger.info("Api.Http.Pack", "loadOnlinePackList: " + url + "; param=" + params);
                try {
                    EventTracker.logEvent("Api_Pack_Request");
                    // Logged before the async-load check, so the request events count every
                    // attempt, including ones answered from bundled packs.
                    reportPullTime(reason);
                    if (deferToLocalCache(portal, isRefresh, callback)) {
                        return;
                    }
                    if (isRefresh && !isServer) {
                        // Passing false lets an empty cache fall back to the bundled packs for the
                        // preview.
                        deliverCachedPacks(portal, url, params, false, callback);
                    }
                    HttpApiHelper.get(url, params, null, !StringUtils.isSameText("onPull", reason), 0, new HttpCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            EventTracker.logEvent("Api_Pack_Request_Online_Succ");
                            // A false here means another path already released the portal, and
                            // this late response is ignored.
                            if (OnlinePackApi.loadingPortals.remove(portal)) {
                                try {
                                    List<OnlineStickerPack> onlineStickerPacks = OnlinePackApi.parsePacks(result.getContent());
                                    boolean hasMore = CollectionUtils.sizeOf(onlineStickerPacks) >= 12;
                                    String endCursor = "end";
                                    if (hasMore) {
                                        endCursor = onlineStickerPacks.get(CollectionUtils.sizeOf(onlineStickerPacks) - 1).getIdentifier();
                                    }
                                    ListCallback listCallback = callback;
                                    if (listCallback != null) {
                                        listCallback.onLoad(isRefresh, hasMore, onlineStickerPacks);
                                    }
                                    OnlinePackApi.pageCursors.put(portal, endCursor);
                                    OnlinePackApi.pageNumbers.put(portal, Integer.valueOf(cursor.second.intValue() + 1));
                                } catch (Throwable th) {
                                    Logger.error("Api.Http.Pack", "loadOnlinePackList 0: ", th);
                                    ListCallback listCallback2 = callback;
                                    if (listCallback2 != null) {
                                        listCallback2.onFail(Collections.emptyList(), th.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            EventTracker.logEvent("Api_Pack_Request_Online_Failed");
                            if (OnlinePackApi.loadingPortals.remove(portal)) {
                                // As in loadOnlinePacks, a failed refresh marks the portal
                                // finished and answers with cached or bundled packs instead of an
                                // error.
                                if (isRefresh) {
                                    OnlinePackApi.pageCursors.put(portal, "end");
                                    if (callback != null) {
                                        callback.onLoad(true, false, OnlinePackApi.fetchPacks(url, params, false));
                                        return;
                                    }
                                    return;
                                }
                                Logger.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                                ListCallback listCallback = callback;
                                if (listCallback != null) {
                                    listCallback.onFail(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
                } catch (Throwable th) {
                    Logger.error("Api.Http.Pack", "loadOnlinePackList: ", th);
                    loadingPortals.remove(portal);
                    if (callback != null) {
                        callback.onFail(Collections.emptyList(), th.getMessage());
                    }
                }
            } else {
                if (callback != null) {
                    // A refresh never reaches this branch, so isRefresh is false here and the
                    // literal false matches what loadOnlinePacks passes.
                    callback.onLoad(false, false, Collections.emptyList());
                }
                loadingPortals.remove(portal);
            }
        }
    }

    /**
     * Same as loadOnlinePacksByTab without sort or keyword.
     */
    @Deprecated
    public static void loadOnlinePacksByTabSimple(String portal, String reason, boolean isRefresh, boolean isServer, int tab, boolean isAnim, ListCallback<OnlineStickerPack> listCallback) {
        loadOnlinePacks(portal, reason, isRefresh, isServer, tabPathFor(tab), null, null, 0, isAnim, listCallback);
    }

    /**
     * Forwards to loadOnlinePacks after mapping the tab code; waCount is passed as screenSize,
     * which goes out as wa_count only when keyword is non-empty.
     */
    @Deprecated
    public static void loadOnlinePacksLegacy(String portal, String loadMoreReason, boolean isRefresh, boolean isServer, int tab, String sort, String keyword, long waCount, boolean isAnim, ListCallback<OnlineStickerPack> listCallback) {
        loadOnlinePacks(portal, loadMoreReason, isRefresh, isServer, tabPathFor(tab), sort, keyword, waCount, isAnim, listCallback);
    }

    /**
     * Renames a pack both locally and on the server; nothing happens for a null pack, an empty
     * identifier or an empty name. The local copy is renamed only if StickerPackLoader finds one,
     * the server update is sent either way, and its result is only logged.
     */
    public static void supplyPackInfo(OnlineStickerPack pack, String name, List<String> tags, User.SNSInfo info) {
        if (pack != null && !TextUtils.isEmpty(pack.getIdentifier())) {
            if (StringUtils.isEmpty(name)) {
                return;
            }
            StickerPack stickerPack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), pack.getIdentifier());
            if (stickerPack != null) {
                stickerPack.setName(name);
                StickerPackLoader.updateStickerPack(AppContext.getContext(), stickerPack);
            }
            Map params = new HashMap();
            params.put("name", name);
            // SNS info is merged into the same body through User.addSnsInfoToMap.
            User.addSnsInfoToMap(params, info);
            List<String> realTags = new ArrayList<>();
            // Tags pass through CollectionUtils.addNonEmpty and are sent as a JSON array only when
            // at least one remains; otherwise no "tags" key is sent.
            CollectionUtils.addNonEmpty(tags, realTags);
            if (!realTags.isEmpty()) {
                JSONArray tagsArray = new JSONArray();
                for (String tag : realTags) {
                    tagsArray.put(tag);
                }
                params.put("tags", tagsArray);
            }
            Logger.info("Api.Http.Pack", "supplyPackInfo: params=" + params);
            updatePack(pack.getIdentifier(), params, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    Logger.info("Api.Http.Pack", "success supplyPackInfo: params=" + params);
                }

                @Override
                public void onFailure(Result result) {
                    Logger.info("Api.Http.Pack", "fail supplyPackInfo: msg=" + result.getMsg());
                }
            });
        }
    }

    /**
     * Sends a PUT to /r/p/packs/{packId} with packId filled into the path and client_ver in the
     * head map, forwarding both outcomes to httpCallback unchanged; httpCallback is called
     * directly, so callers pass a non-null one.
     */
    public static void updatePack(String packId, Map<String, Object> params, final HttpCallback httpCallback) {
        Map<String, Object> headMap = new LinkedHashMap<>();
        headMap.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        HttpApiHelper.put("/r/p/packs/{packId}", headMap, params, Collections.singletonMap("packId", packId), false, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                httpCallback.onSuccess(result);
            }

            @Override
            public void onFailure(Result result) {
                httpCallback.onFailure(result);
            }
        });
    }

    /**
     * Uploads a zip as multipart form data to /r/p/packs/{resourceId}/resource with the file, the
     * pack id, the content language and the current user id as author. An exception while building
     * or sending the request becomes a failure Result with code 400, so callback still gets
     * onFailure.
     */
    public static void uploadPackZip(File zipFile, String packId, final HttpCallback<Result> callback) {
        try {
            Map<String, Object> header = new LinkedHashMap<>();
            header.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
            HttpCallback<Result> r1 = new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(Result result) {
                    if (callback != null) {
                        callback.onFailure(result);
                    }
                }
            };
            // The file part is created with a null media type, while createPackFromFile sets
            // application/octet-stream.
            HttpApiHelper.put("/r/p/packs/{resourceId}/resource", header, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("zipFile", zipFile.getName(), RequestBody.Companion.create(zipFile, null)).addFormDataPart("id", packId).addFormDataPart("contentLang", String.valueOf(ServiceLocator.getService(AppConfig.class).getContentLang())).addFormDataPart("author", UserCenter.getInstance().getUserId()).build(), Collections.singletonMap("resourceId", packId), 10000, r1);
        } catch (Throwable th) {
            if (callback != null) {
                Result result = new Result();
                result.setCode(400);
                callback.onFailure(result);
            }
        }
    }

    /**
     * Registers a pack with the server by POST to /r/p/packs; the zip is referenced through
     * stickerLink and zipMD5. The callback gets onFailed for a null pack, a failed request or a
     * response that does not parse, and onLoaded with a one-pack list otherwise.
     */
    public static void uploadPack(String stickerLink, final StickerPack stickerPack, final boolean isPrivate, String zipMD5, final AdListLoadCallback<OnlineStickerPack> callback) {
        if (stickerPack == null) {
            if (callback != null) {
                callback.onFailed("pack null");
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("identifier", stickerPack.getIdentifier());
        params.put("name", stickerPack.getName());
        params.put("privacyPolicyWebsite", stickerPack.getPrivacyPolicyWebsite());
        params.put("licenseAgreementWebsite", stickerPack.getLicenseAgreementWebsite());
        params.put("totalSize", stickerPack.getTotalSize());
        // The tray path is built from the config's format string with the current user id, the
        // pack id and the tray file name, in that order.
        params.put("trayImageFile", String.format(ServiceLocator.getService(AppConfig.class).getTrayImageFormat(), UserCenter.getInstance().getCurrentUser().getId(), stickerPack.getIdentifier(), stickerPack.getTrayImageFile()));
        try {
            JSONObject json = new JSONObject();
            json.put("authorId", UserCenter.getInstance().getUserId());
            json.put("authorAvartar", UserCenter.getInstance().getPhotoUrl());
            json.put("author", UserCenter.getInstance().getCurrentUser().getName());
            // If building the preview object throws, the upload goes ahead without a "preview"
            // key.
            params.put("preview", json);
        } catch (Exception e) {
        }
        params.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        params.put("downloadUrl", stickerLink);
        params.put("contentLang", ServiceLocator.getService(AppConfig.class).getContentLang());
        params.put("zipMd5", zipMD5);
        params.put("clientVer", ServiceLocator.getService(AppConfig.class).getClientVer());
        params.put("bucket", ServiceLocator.getService(AppConfig.class).getBucket());
        // A private pack is uploaded with allowSearch 0, a public one with 1.
        params.put("allowSearch", Integer.valueOf(isPrivate ? 0 : 1));
        // Identifiers starting with "wa_" go under portal "wa", all others under "ugc".
        params.put("portal", StringUtils.isStartWith(stickerPack.getIdentifier(), "wa_") ? "wa" : "ugc");
        params.put("anim", Integer.valueOf(stickerPack.isAnimatedStickerPack() ? 1 : 0));
        // A value saved under "pack_recreate_id_" plus the pack id is sent as templateId; when
        // none is saved the key is left out.
        String templateId = Preferences.get().getString("pack_recreate_id_" + stickerPack.getIdentifier());
        if (!StringUtils.isEmpty(templateId)) {
            params.put("templateId", templateId);
        }
        Logger.info("Api.Http.Pack", "uploadPack: bodyParams=" + params);
        Map<String, Object> headMap = new LinkedHashMap<>();
        headMap.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        HttpCallback<Result> r1 = new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "uploadPack added with ID: " + stickerPack.getIdentifier());
                OnlineStickerPack onlinePack = OnlinePackApi.parsePack(result.getContent());
                // If the response does not parse into a pack, onFailed is called.
                if (onlinePack != null) {
                    // The private mark uses the identifier the server returned, not the local one.
                    if (isPrivate) {
                        UgcPackHelper.markPrivateUploaded(onlinePack.getIdentifier());
                    }
                    if (callback != null) {
                        callback.onLoaded(false, false, Collections.singletonList(onlinePack));
                    }
                } else if (callback != null) {
                    callback.onFailed("parse pack failed");
                }
            }

            @Override
            public void onFailure(Result result) {
                AdListLoadCallback adListLoadCallback = callback;
                if (adListLoadCallback != null) {
                    adListLoadCallback.onFailed(result.getMsg());
                }
            }
        };
        HttpApiHelper.post("/r/p/packs", headMap, params, null, false, 0, r1);
    }

    /**
     * Builds a zip of a local pack in external storage and uploads it with uploadPackZip. In
     * order: "wa_" packs drop images with duplicate hashes, a tray image is ensured,
     * "brand_preset" stickers are removed, the rest must be all animated or all static, the images
     * plus contents.json and stickers_ext are written, and the folder is zipped, deleted and sent.
     * An exception inside the try is logged and stops the export before any upload.
     */
    public static void exportPack(StickerPack stickerPack, final String pakGroup) {
        int exportWaMerge;
        if (stickerPack.getIdentifier().startsWith("wa_")) {
            // Drop stickers whose image hash duplicates an earlier one
            Set<String> hashes = new HashSet<>();
            List<Sticker> needRemoves = new ArrayList<>();
            for (Sticker sticker : stickerPack.getStickers()) {
                String stickerPath = sticker.getImageFileName();
                // A path containing "sdcard" or the external storage directory is used as is; any
                // other is resolved under the app's files directory. The counting loop below uses
                // the same rule.
                File filePath = StringUtils.containsAny(stickerPath, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(stickerPath) : new File(AppContext.getContext().getFilesDir(), stickerPath);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath());
                // Stickers whose image cannot be decoded, or whose hash is empty, are kept, since
                // they cannot be compared.
                if (bitmap == null) {
                    continue;
                }
                String hash = ImageHash.perceptualHash(bitmap);
                Logger.info("Api.Http.Pack", "dHash -> " + hash);
                if (TextUtils.isEmpty(hash)) {
                    continue;
                }
                // Only later stickers with an already seen hash are dropped: for A, B and C where
                // C hashes like A, C is removed and A stays.
                if (hashes.contains(hash)) {
                    needRemoves.add(sticker);
                    continue;
                }
                hashes.add(hash);
            }
            Logger.info("Api.Http.Pack", "remove -> " + needRemoves.size());
            // removeAll works on the list getStickers returns, so the caller's pack loses the
            // duplicates too.
            stickerPack.getStickers().removeAll(needRemoves);
            // exportWaMerge marks a "wa_" pack; below it lifts the minimum of three stickers.
            exportWaMerge = 1;
        } else {
            exportWaMerge = 0;
        }
        Logger.info("Api.Http.Pack", "size -> " + stickerPack.getStickers().size());
        String packID = stickerPack.getIdentifier();
        Logger.info("Api.Http.Pack", "id   -> " + packID);
        String trgOutPutPath = FileUtils.externalPath + File.separator + "stickers/export/" + packID;
        String trgZipPath = FileUtils.externalPath + File.separator + "stickers/export/" + packID + ".zip";
        FileUtils.createDirs(trgOutPutPath);
        JSONArray json = new JSONArray();
        List<StickerExt> stickersExtList = new ArrayList<>();
        try {
            // Packs whose identifier starts with "box_mix_" are refused here, before any image is
            // copied.
            if (StringUtils.isStartWith(stickerPack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + stickerPack.getName() + "; try to upload smart pack");
            }
            // Without a tray image the first sticker is converted with convertWebpToPng, and an
            // empty result or one equal to the input counts as failure. With no stickers, get(0)
            // throws here and the catch ends the export.
            if (StringUtils.isEmpty(stickerPack.getTrayImageFile())) {
                String stickerPic = stickerPack.getStickers().get(0).getImageFileName();
                String trayImgFile = LocalStickerHelper.convertWebpToPng(stickerPic);
                if (StringUtils.isEmpty(trayImgFile) || StringUtils.isSameText(stickerPic, trayImgFile)) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; tray image file error");
                }
                stickerPack.setTrayImageFile(trayImgFile);
            }
            List<Sticker> delStickers = new ArrayList<>();
            int staticCount = 0;
            int aniCount = 0;
            // The counts cover every sticker, including the brand_preset ones removed just after,
            // so those still affect the animated or static decision.
            for (Sticker sticker2 : stickerPack.getStickers()) {
                String stickerPath2 = sticker2.getImageFileName();
                if (StringUtils.containsAny(sticker2.getImageFileName(), "brand_preset")) {
                    delStickers.add(sticker2);
                }
                File filePath2 = StringUtils.containsAny(stickerPath2, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(stickerPath2) : new File(AppContext.getContext().getFilesDir(), stickerPath2);
                if (BitmapUtils.isAnimatedFile(filePath2)) {
                    aniCount++;
                } else {
                    staticCount++;
                }
            }
            if (!CollectionUtils.isNullOrEmpty(delStickers)) {
                // Example: a non-"wa_" pack of 5 stickers with 3 brand_preset ones would keep 2,
                // fewer than 3, so the export stops; a "wa_" pack in the same state goes on with
                // 2.
                if (stickerPack.getStickers().size() - delStickers.size() < 3 && exportWaMerge == 0) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; stickers count <3");
                }
                stickerPack.getStickers().removeAll(delStickers);
            }
            for (Sticker sticker3 : stickerPack.getStickers()) {
                String imgFile = sticker3.getImageFileName();
                // The counts do not change inside this loop, so the outcome is fixed on the first
                // sticker: a mix of animated and static throws before any file is copied,
                // otherwise the pack's animated flag is set.
                if (aniCount > 0 && staticCount > 0) {
                    throw new Exception("save error pack=" + stickerPack.getName() + " can not mix anim sticker with static sticker");
                }
                if (aniCount > 0 && staticCount == 0) {
                    stickerPack.setAnimatedStickerPack(true);
                } else {
                    if (staticCount <= 0 || aniCount != 0) {
                        throw new Exception("save error pack=" + stickerPack.getName());
                    }
                    stickerPack.setAnimatedStickerPack(false);
                }
                // Each image is copied under its own file name into the export folder; a failed
                // copy is checked after the sticker's ext entry is built, and aborts the export.
                String copiedFile = FileUtils.copyFileToExt(imgFile, trgOutPutPath + "/" + sticker3.getImageFileName());
                // trueImage is the path without ".webp", e.g. "stickers/a1.webp" becomes
                // "stickers/a1".
                String trueImage = imgFile.replace(".webp", "");
                // Only stickers with saved text under "info_" plus the file name get an entry in
                // stickers_ext.
                String preTxt = Preferences.get().getString("info_" + sticker3.getImageFileName());
                StickerExt ext = new StickerExt(trueImage, sticker3.getImageFileName(), preTxt);
                if (!TextUtils.isEmpty(preTxt)) {
                    stickersExtList.add(ext);
                }
                if (TextUtils.isEmpty(copiedFile)) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; image=" + sticker3.getImageFileName());
                }
            }
            FileUtils.copyFileToExt(stickerPack.getTrayImageFile(), trgOutPutPath + "/" + stickerPack.getTrayImageFile());
            // contents.json holds a one-element JSON array with the pack's toJson, written after
            // the stickers were filtered and the animated flag set.
            json.put(stickerPack.toJson());
            FileUtils.writeText(json.toString(), FileWrapper.fromPath(trgOutPutPath + "/contents.json"));
            FileUtils.writeText(JsonModels.models2Json(stickersExtList), FileWrapper.fromPath(trgOutPutPath + "/stickers_ext"));
            // The folder is zipped to the pack id plus ".zip" beside it and then deleted, so only
            // the zip is left.
            FileUtils.zip(new File[]{new File(trgOutPutPath)}, trgZipPath);
            FileUtils.delete(FileWrapper.fromPath(trgOutPutPath));
            Logger.info("Api.Http.Pack", "export json=" + json);
            Logger.info("Api.Http.Pack", "export stickers info=" + JsonModels.models2Json(stickersExtList));
            Logger.info("Api.Http.Pack", "CreatePackZip: " + trgZipPath);
            // The upload result is only logged, and success also logs an event with pakGroup as
            // portal; this method does not delete the zip.
            uploadPackZip(new File(trgZipPath), stickerPack.getIdentifier(), new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    Logger.info("Api.Http.Pack", "update onSuccess: " + result.toString());
                    EventTracker.logEventWithParams("Pack_Update_Succ", new AnalyticsParams().addPortal(pakGroup));
                }

                @Override
                public void onFailure(Result result) {
                    Logger.info("Api.Http.Pack", "update Fail: " + result.toString());
                }
            });
        } catch (Exception e) {
            Logger.exception("Api.Http.Pack", e);
        }
    }

    /**
     * Builds list parameters in a fixed order: limit 12, anim, then after and page from the page
     * state when present, wa_count when the first flag is true, keyword when that string is
     * non-empty, then client_ver and day from AppConfig. Example: a fresh load with no keyword
     * gives limit=12, anim, page=1 and the two config values, with no after.
     */
    private static Map<String, Object> buildPackParams(boolean isRefresh, Pair<String, Integer> pageInfo, String loadMoreReason, boolean server, long screenSize) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", 12);
        params.put("anim", Integer.valueOf(server ? 1 : 0));
        String cursor = pageInfo.first;
        if (!StringUtils.isEmpty(cursor)) {
            params.put("after", cursor);
        }
        Object page = pageInfo.second;
        // A null page is left out rather than sent.
        if (page != null) {
            params.put("page", page);
        }
        if (isRefresh) {
            params.put("wa_count", Long.valueOf(screenSize));
        }
        if (!StringUtils.isEmpty(loadMoreReason)) {
            params.put("keyword", loadMoreReason);
        }
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        params.put("day", ServiceLocator.getService(AppConfig.class).getDay());
        return params;
    }

    /**
     * Parses one pack from JSON with Gson, skipping any field named updateTime, author, timestamp
     * or stickers, so those stay at their defaults in the result.
     */
    private static OnlineStickerPack parsePack(String raw) {
        return JsonModels.createModel(raw, OnlineStickerPack.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return StringUtils.equalsAny(fieldAttributes.getName(), "updateTime", "author", "timestamp", "stickers");
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).create());
    }

    /**
     * Parses a JSON array of packs with the same skipped fields as parsePack; the list loaders use
     * the result directly as one page.
     */
    public static List<OnlineStickerPack> parsePacks(String str) {
        return JsonModels.createModels(str, OnlineStickerPack.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return StringUtils.equalsAny(fieldAttributes.getName(), "updateTime", "author", "timestamp", "stickers");
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).create());
    }

    /**
     * Fetches one pack by id and blocks on a latch until the answer or the timeout. Empty ids and
     * ids containing "/" return null at once, and failure or timeout also gives null. With a
     * timeout of 0 or less there is no wait, and the result is null unless the callback has
     * already run; isRefresh is not used.
     */
    public static OnlineStickerPack loadOnlinePackInfo(String id, boolean isRefresh, long timeout) {
        if (StringUtils.isEmpty(id) || StringUtils.containsAny(id, "/")) {
            return null;
        }
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder<OnlineStickerPack> onlineStickerPackValueHolder = new ThreadUtils.ValueHolder<>();
        Map<String, Object> headMap = new LinkedHashMap<>();
        headMap.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        HttpCallback<Result> r1 = new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                onlineStickerPackValueHolder.setValue(OnlinePackApi.parsePack(result.getContent()));
                latch.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn("Api.Http.Pack", "loadOnlinePackInfo: " + result.getMsg());
                latch.countDown();
            }
        };
        HttpApiHelper.get("/r/p/packs/{packId}", headMap, Collections.singletonMap("packId", id), true, 0, r1);
        if (timeout > 0) {
            latch.await(timeout);
        }
        return onlineStickerPackValueHolder.getValue();
    }

    /**
     * Same lookup with isRefresh set to true.
     */
    public static OnlineStickerPack loadOnlinePackInfo(String id, long time) {
        return loadOnlinePackInfo(id, true, time);
    }

    /**
     * A card with its entries (CardListFragment), blocking for up to timeout; null on failure, on
     * timeout or for an unknown id. The entries are read one by one, so each gets its updateTime.
     */
    public static OnlineCard loadCard(String cardId, long timeout) {
        // Same id checks as loadOnlinePackInfo.
        if (StringUtils.isEmpty(cardId) || StringUtils.containsAny(cardId, "/")) {
            return null;
        }
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder<OnlineCard> holder = new ThreadUtils.ValueHolder<>();
        Map<String, Object> headMap = new LinkedHashMap<>();
        headMap.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        HttpApiHelper.get("/r/c/cards/{cardId}", headMap, Collections.singletonMap("cardId", cardId), true, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                try {
                    // The card is parsed with a default Gson, then its datas are replaced by the
                    // "datas" array parsed separately into OnlineCardItem models, and a missing
                    // array sets them to null. A parse error is logged and leaves the holder
                    // empty, so null is returned.
                    OnlineCard card = JsonModels.createModel(result.getContent(), OnlineCard.class);
                    JSONArray datas = new JSONObject(result.getContent()).optJSONArray("datas");
                    card.setDatas(datas == null ? null : JsonModels.createModels(datas.toString(), OnlineCardItem.class));
                    holder.setValue(card);
                } catch (Exception e) {
                    Logger.warn("Api.Http.Pack", "loadCard: " + e.getMessage());
                }
                latch.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn("Api.Http.Pack", "loadCard: " + result.getMsg());
                latch.countDown();
            }
        });
        // Unlike loadOnlinePackInfo, the wait runs with whatever timeout is passed, without a
        // positive check.
        latch.await(timeout);
        return holder.getValue();
    }

    /**
     * Sets a pack's allowSearch on the server and waits up to 10 seconds for the updated pack,
     * returning it or null on failure, timeout or an empty id. On success with an identifier, that
     * id is stored under the "upload_packs" preference and UgcPackHelper reloads the pack lists.
     */
    public static OnlineStickerPack changePackAllowSearch(String packId, boolean allowSearch) {
        if (StringUtils.isEmpty(packId)) {
            return null;
        }
        Logger.info("Api.Http.Pack", "changePackAllowSearch: loadOnlinePackInfo");
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder<OnlineStickerPack> onlineStickerPackValueHolder = new ThreadUtils.ValueHolder<>();
        Map<String, Object> params = new ArrayMap<>();
        params.put("allowSearch", Integer.valueOf(allowSearch ? 1 : 0));
        params.put("userId", UserCenter.getInstance().getUserId());
        Logger.info("Api.Http.Pack", "changePackAllowSearch");
        updatePack(packId, params, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                OnlineStickerPack stickerPack = OnlinePackApi.parsePack(result.getContent());
                onlineStickerPackValueHolder.setValue(stickerPack);
                if (stickerPack != null && !StringUtils.isEmpty(stickerPack.getIdentifier())) {
                    Preferences.get().putString("upload_packs", stickerPack.getIdentifier());
                    UgcPackHelper.reloadPackLists(true);
                }
                latch.countDown();
            }

            @Override
            public void onFailure(Result result) {
                latch.countDown();
            }
        });
        latch.await(10000);
        return onlineStickerPackValueHolder.getValue();
    }

    public static OnlineStickerPack loadPresetPack() {
        // Reads the bundled preset_pack.json and parses it; any error, including a missing asset,
        // returns null.
        try (InputStream is = AppContext.getContext().getAssets().open("preset_pack.json")) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return parsePack(new String(buffer));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The preview is posted 20 ms later, and only when there is something to show and the portal's
     * request is still out: an answer that came first is not replaced by the preview.
     */
    private static void deliverCachedPacks(String portal, String str, Map<String, Object> map, boolean z, final ListCallback<OnlineStickerPack> listCallback) {
        final List<OnlineStickerPack> fetchPacks = fetchPacks(str, map, z);
        if (!CollectionUtils.isNullOrEmpty(fetchPacks)) {
            ThreadUtils.postDelayed(() -> {
                if (loadingPortals.contains(portal)) deliverPreviewPacks(listCallback, fetchPacks);
            }, 20);
        }
    }

    /**
     * Loads a user's pack list: type picks the path through userPacksPath, and keyword is sent as
     * userId for its {userId} placeholder. It follows loadOnlinePacks except that it sends no
     * wa_count or keyword, its cursor is always the last identifier and is stored before the
     * callback runs, and its cache reads never fall back to bundled packs.
     */
    public static void loadUserOnlinePacks(final String portal, String loadMoreReason, final String keyword, final boolean isRefresh, final boolean isServer, final int type, boolean isAnim, final ListCallback<OnlineStickerPack> callback) {
        if (loadingPortals.add(portal)) {
            final Pair<String, Integer> cursor = getPageState(portal, isRefresh);
            if (isRefresh || !StringUtils.isSameText(cursor.first, "end")) {
                final String url = userPacksPath(type);
                // false keeps wa_count out, null keeps keyword out, and isAnim sets anim.
                final Map<String, Object> params = buildPackParams(false, cursor, null, isAnim, 0);
                Logger.info("Api.Http.Pack", "loadUserOnlinePackList: " + url + "; param=" + params);
                try {
                    if (deferToLocalCache(portal, isRefresh, callback)) {
                        return;
                    }
                    if (isRefresh && !isServer) {
                        // true makes fetchPacks use only the cached response, so with no cache
                        // nothing is previewed.
                        deliverCachedPacks(portal, url, params, true, callback);
                    }
                    HttpApiHelper.get(url, params, Collections.singletonMap("userId", keyword), !StringUtils.isSameText("onPull", loadMoreReason), 0, new HttpCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            if (OnlinePackApi.loadingPortals.remove(portal)) {
                                try {
                                    List<OnlineStickerPack> onlineStickerPacks = OnlinePackApi.parsePacks(result.getContent());
                                    boolean hasMore = CollectionUtils.sizeOf(onlineStickerPacks) >= 12;
                                    // The cursor is stored before onLoad, so even if the callback
                                    // throws the next load-more starts after this page, while the
                                    // page number, stored afterwards, keeps its old value.
                                    OnlinePackApi.pageCursors.put(portal, hasMore ? onlineStickerPacks.get(CollectionUtils.sizeOf(onlineStickerPacks) - 1).getIdentifier() : "end");
                                    ListCallback listCallback = callback;
                                    if (listCallback != null) {
                                        listCallback.onLoad(isRefresh, hasMore, onlineStickerPacks);
                                    }
                                    OnlinePackApi.pageNumbers.put(portal, Integer.valueOf(cursor.second.intValue() + 1));
                                } catch (Throwable th) {
                                    Logger.error("Api.Http.Pack", "loadUserOnlinePackList 0: ", th);
                                    ListCallback listCallback2 = callback;
                                    if (listCallback2 != null) {
                                        listCallback2.onFail(Collections.emptyList(), th.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Result result) {
                            if (OnlinePackApi.loadingPortals.remove(portal)) {
                                if (isRefresh) {
                                    OnlinePackApi.pageCursors.put(portal, "end");
                                    if (callback != null) {
                                        // With no cache, a failed refresh answers with an empty
                                        // list, since bundled packs are not used for user lists.
                                        callback.onLoad(true, false, OnlinePackApi.fetchPacks(url, params, true));
                                        return;
                                    }
                                    return;
                                }
                                Logger.warn("Api.Http.Pack", "loadUserOnlinePackList 1: " + result.getMsg());
                                ListCallback listCallback = callback;
                                if (listCallback != null) {
                                    listCallback.onFail(Collections.emptyList(), result.getMsg());
                                }
                            }
                        }
                    });
                } catch (Throwable th) {
                    Logger.error("Api.Http.Pack", "loadUserOnlinePackList: ", th);
                    OnlinePackApi.loadingPortals.remove(portal);
                    if (callback != null) {
                        callback.onFail(Collections.emptyList(), th.getMessage());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onLoad(isRefresh, false, Collections.emptyList());
                }
                loadingPortals.remove(portal);
            }
        }
    }

    /**
     * Sends an operation with no tags, no content and index 0.
     */
    public static void operateOnlinePack(String packId, PackOperation operation) {
        operateOnlinePack(packId, operation, null, null, 0);
    }

    /**
     * Sets allowSearch to 0 with the current user id through updatePack; showPackInSearch does the
     * same with 1. httpCallback goes straight to updatePack, which calls it directly.
     */
    public static void hidePackFromSearch(String packId, HttpCallback httpCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("allowSearch", 0);
        params.put("userId", UserCenter.getInstance().getUserId());
        updatePack(packId, params, httpCallback);
    }

    public static void showPackInSearch(String packId, HttpCallback httpCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("allowSearch", 1);
        params.put("userId", UserCenter.getInstance().getUserId());
        updatePack(packId, params, httpCallback);
    }

    /**
     * Posts an operation on a pack to /r/p/packs/{resourceId}/operation, and its result is only
     * logged. Nothing is sent for an empty id or for OTHER.
     */
    public static void operateOnlinePack(final String packId, final PackOperation operation, List<String> tags, String content, int index) {
        if (!StringUtils.isEmpty(packId) && operation != PackOperation.OTHER) {
            // ACTIVE and DAMAGE are skipped when AppContext holds true under "pack_" plus the id
            // plus "_valid", or when all three flags from UgcPackHelper.getPackFlags are false;
            // other operations skip these checks.
            if (operation == PackOperation.ACTIVE || operation == PackOperation.DAMAGE) {
                Object cacheKey = AppContext.get("pack_" + packId + "_valid");
                if ((cacheKey instanceof Boolean) && ((Boolean) cacheKey).booleanValue()) {
                    return;
                }
                PackPermissions flags = UgcPackHelper.getPackFlags(packId);
                if (!(Boolean) flags.first && !(Boolean) flags.second && !(Boolean) flags.third) {
                    return;
                }
            }
            final Map<String, Object> bodyParams = new ArrayMap<>();
            bodyParams.put("operation", operation.getOperationName());
            bodyParams.put("resourceId", packId);
            bodyParams.put("userId", UserCenter.getInstance().getCurrentUser().getId());
            bodyParams.put("name", UserCenter.getInstance().getCurrentUser().getName());
            // photoUrl and content are added only when non-empty, and tags only when the list has
            // entries.
            if (!StringUtils.isEmpty(UserCenter.getInstance().getPhotoUrl())) {
                bodyParams.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
            }
            if (!StringUtils.isEmpty(content)) {
                bodyParams.put("content", content);
            }
            if (!CollectionUtils.isNullOrEmpty(tags)) {
                JSONArray jo = new JSONArray();
                for (String tag : tags) {
                    jo.put(tag);
                }
                bodyParams.put("tags", jo);
            }
            // Only STAR carries a score, taken from index; e.g. index 4 sends score 4.
            if (operation == PackOperation.STAR) {
                bodyParams.put("score", Integer.valueOf(index));
            }
            Logger.info("Api.Http.Pack", "operateOnlinePack: id=" + packId + " operate=" + operation.getOperationName() + " bodyParams=" + bodyParams);
            Map<String, Object> headMap = new LinkedHashMap<>();
            headMap.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
            HttpCallback<Result> r1 = new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    Logger.info("Api.Http.Pack", "success operateOnlinePack: id=" + packId + " operate=" + operation.getOperationName() + " bodyParams=" + bodyParams);
                }

                @Override
                public void onFailure(Result result) {
                    Logger.info("Api.Http.Pack", "fail operateOnlinePack msg=" + result.getMsg() + " id=" + packId + " operate=" + operation.getOperationName() + " bodyParams=" + bodyParams);
                }
            };
            HttpApiHelper.post("/r/p/packs/{resourceId}/operation", headMap, bodyParams, Collections.singletonMap("resourceId", packId), false, 0, r1);
        }
    }

    /**
     * Creates a pack from a zip by a multipart POST to /r/p/packs/create/fromFile with the same
     * form fields as uploadPackZip and the caller's timeout. An exception while building or
     * sending the request reports a failure Result with code 400 to callbackListener.
     */
    public static void createPackFromFile(File zipFile, String packId, long timeout, final HttpCallback<Result> callbackListener) {
        try {
            Map<String, Object> header = new LinkedHashMap<>();
            header.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
            HttpCallback<Result> r1 = new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(Result result) {
                    if (callbackListener != null) {
                        callbackListener.onFailure(result);
                    }
                }
            };
            HttpApiHelper.post("/r/p/packs/create/fromFile", header, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("zipFile", zipFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), zipFile)).addFormDataPart("id", packId).addFormDataPart("contentLang", String.valueOf(ServiceLocator.getService(AppConfig.class).getContentLang())).addFormDataPart("author", UserCenter.getInstance().getUserId()).build(), null, false, 0, timeout, r1);
        } catch (Throwable th) {
            if (callbackListener != null) {
                Result result = new Result();
                result.setCode(400);
                callbackListener.onFailure(result);
            }
        }
    }

    /**
     * Deletes a pack by DELETE to /r/p/packs/{packId}; both outcomes are logged and passed to
     * httpCallback when one is given.
     */
    public static void deletePack(final String packId, final HttpCallback httpCallback) {
        Logger.info("Api.Http.Pack", "deleteSticker: id=" + packId);
        Map<String, Object> headMap = new LinkedHashMap<>();
        headMap.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        HttpCallback<Result> r1 = new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.info("Api.Http.Pack", "deletePack success: id=" + packId);
                if (httpCallback != null) {
                    httpCallback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Result result) {
                Logger.info("Api.Http.Pack", "deletePack fail: id=" + packId);
                if (httpCallback != null) {
                    httpCallback.onFailure(result);
                }
            }
        };
        HttpApiHelper.delete("/r/p/packs/{packId}", headMap, Collections.singletonMap("packId", packId), r1);
    }

    /**
     * Returns the packs in the HTTP cache for this url and params, read synchronously. When z is
     * false and the cache gives nothing, the bundled asset packs for that url are used instead;
     * when z is true the list may stay empty.
     */
    private static List<OnlineStickerPack> fetchPacks(String str, Map<String, Object> map, boolean z) {
        String requestCachedSync = HttpApiHelper.getCacheContent(str, map, null, true);
        List<OnlineStickerPack> arrayList = new ArrayList<>();
        if (!StringUtils.isEmpty(requestCachedSync)) {
            arrayList.addAll(parsePacks(requestCachedSync));
        }
        if (!z && CollectionUtils.isNullOrEmpty(arrayList)) {
            arrayList.addAll(loadBundledPacks(str));
        }
        return arrayList;
    }

    /**
     * Returns the stored cursor and page for a portal, unless it has no stored cursor or z asks
     * for a refresh, in which case it starts over with ("", 1). Example: after a full first page
     * the stored pair is (last id, 2), yet a refresh still returns ("", 1).
     */
    private static Pair<String, Integer> getPageState(String str, boolean z) {
        if (!(pageCursors.get(str) == null || z)) {
            return new Pair<>(pageCursors.get(str), pageNumbers.get(str));
        }
        return new Pair<>("", 1);
    }

    /**
     * Answers a load from bundled packs instead of the network, then stores cursor "end" for the
     * portal, but only if the portal is still claimed. It reports hasMore true, and the next
     * load-more then finds "end" and gets an empty list.
     */
    private static void deliverFallbackPacks(String portal, ListCallback<OnlineStickerPack> callback, boolean isRefresh) {
        if (loadingPortals.remove(portal)) {
            try {
                if (callback != null) callback.onLoad(isRefresh, true, loadBundledPacks(null));
                pageCursors.put(portal, "end");
            } catch (Throwable e) {
                if (callback != null) callback.onFail(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * Any exception from onRefresh is logged, so it does not escape the delayed task that calls
     * this.
     */
    private static void deliverPreviewPacks(ListCallback<OnlineStickerPack> callback, List<OnlineStickerPack> packs) {
        try {
            callback.onRefresh(packs);
        } catch (Throwable th) {
            Logger.error("Api.Http.Pack", "loadPreviewPacks: ", th);
        }
    }

    /**
     * Reads bundled packs from assets: the path "/r/p/tabs/hds/best" uses
     * default_featured_packs.json, and any other path, including null, uses the default_packs.json
     * path given by PresetAssetsHelper. Errors are logged and return whatever was added so far,
     * and the stream is closed in every case.
     */
    public static List<OnlineStickerPack> loadBundledPacks(String str) {
        List<OnlineStickerPack> arrayList = new ArrayList<>();
        InputStream is = null;
        try {
            // Calling equals on the literal keeps a null str on the default branch.
            if ("/r/p/tabs/hds/best".equals(str)) {
                is = AppContext.getContext().getAssets().open("default_featured_packs.json");
            } else {
                is = AppContext.getContext().getAssets().open(PresetAssetsHelper.resolveAssetPath("default_packs.json"));
            }
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            arrayList.addAll(parsePacks(new String(buffer)));
        } catch (Throwable th) {
            Logger.exception("Api.Http.Pack", th);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Logs a request event: loads other than pulls log Api_List_OnLoad_Request, while pulls log
     * Api_List_OnPull_Request with the time since the previous pull. The new pull time is stored
     * before the duration is worked out from the old one, so each pull measures from the one
     * before.
     */
    private static void reportPullTime(String str) {
        if (!StringUtils.isSameText(str, "onPull")) {
            EventTracker.logEvent("Api_List_OnLoad_Request");
            return;
        }
        long last = Preferences.get().getLong("last_pull_time", 0);
        long now = System.currentTimeMillis();
        Preferences.get().putLong("last_pull_time", now);
        // The first pull has no stored time and reports "0"; e.g. a pull 5 minutes after the last
        // gives 300000 ms, which Analytics.formatMinutesBucket turns into the sent value.
        long duration = last == 0 ? 0 : now - last;
        EventTracker.logEventWithParams("Api_List_OnPull_Request", Analytics.newParams().addParam("duration", duration == 0 ? "0" : Analytics.formatMinutesBucket(duration)).build());
    }

    /**
     * Maps a tab code to its list path, and any code without a case, for example 0, gives the news
     * tab. Paths with {packId} or {userId} are filled from the keyword header map in
     * loadOnlinePacks.
     */
    private static String tabPathFor(int i) {
        switch (i) {
            case 4:
                return "/r/p/tabs/tops";
            case 7:
                return "/r/p/tabs/top/shares";
            case 107:
                return "/r/p/tabs/trendings";
            case 110:
                return "/r/p/tabs/hds";
            case 111:
                return "/r/p/tabs/hds/custom";
            case 120:
                return "/r/p/packs/list/search";
            case 130:
                return "/r/p/packs/{packId}/relateds";
            case 140:
                return "/r/u/users/{userId}/following/packs";
            case 150:
                return "/r/p/tabs/hds/signal";
        }
        return "/r/p/tabs/news";
    }

    /**
     * 0 selects published packs, 2 the user's packs, and any other value, for example 1,
     * downloaded packs.
     */
    private static String userPacksPath(int n) {
        if (n == 0) {
            return "/r/u/users/{userId}/published/packs";
        }
        if (n == 2) {
            return "/r/u/users/{userId}/packs";
        }
        return "/r/u/users/{userId}/downloaded/packs";
    }

    // When enabled, answers from the bundled packs instead of the network
    private static boolean deferToLocalCache(final String portal, final boolean isRefresh, final ListCallback<OnlineStickerPack> callback) {
        // With the switch off, the caller goes on to its network request.
        if (!ServiceLocator.getService(AppConfig.class).isAsyncLoadEnabled()) {
            return false;
        }
        // Because of the delay the fallback runs after the caller has returned, and the portal
        // stays claimed until deliverFallbackPacks releases it.
        ThreadUtils.postDelayed(() -> deliverFallbackPacks(portal, callback, isRefresh), 200);
        return true;
    }
}
