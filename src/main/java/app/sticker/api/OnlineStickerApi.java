/*
 * Static client for the sticker HTTP endpoints. It loads paged sticker lists from tab or id-based
 * paths, fetches a single sticker by blocking on a latch, records user operations, and updates or
 * deletes stickers. It also uploads sticker metadata, files and backgrounds. Paged loads share
 * three synchronized static collections keyed by the caller's lr string: a cursor map, a
 * page-number map and an in-flight set. A load claims lr in the in-flight set before anything
 * else, and exactly one of its completion paths releases it. A refresh resets paging to the first
 * page and can show cached content through onRefresh before the network answer arrives.
 */
package app.sticker.api;

import ads.callback.ListCallback;
import ads.callback.ListCallbackAdapter;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.Nullable;

import analytics2.EventTracker;

import app.analytics.ServiceLocator;
import app.sticker3.StickerHelper;
import app.util.CollectionUtils;
import file.FileUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.UriUtils;
import app.util2.Assertions;
import app.util2.Logger;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.pojo.OnlineSticker;

import config.AppConfig;

import app.AppContext;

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

import org.json.JSONArray;

import prefs.Preferences;

import sticker.cloud.BgUploadData;
import sticker.helper.PresetAssetsHelper;


import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every member is static, so the paging state below is process-wide. Two screens that pass the
 * same lr share one cursor, one page counter and one in-flight guard.
 */
public class OnlineStickerApi {

    private static final String TAG = "Api.Http.Sticker";
    /**
     * Per lr, holds the after value for the next page. For plain loads this is the last sticker's
     * id, and for keyword loads it is a score,dCount pair. It becomes the literal "end" once a
     * short page, a failed refresh or a default delivery has closed the list.
     */
    private static final Map<String, String> pageCursors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Per lr, holds the page number to send next. It is advanced by one only after a successful
     * page and is read together with pageCursors in getPageState.
     */
    private static final Map<String, Integer> pageNumbers = Collections.synchronizedMap(new HashMap<>());
    /**
     * In-flight guard. A paged load adds lr here and returns at once if lr is already present.
     * Whichever path finishes first removes it: success, failure, default delivery or setup
     * exception. A callback that finds lr already removed drops its result.
     */
    private static final Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<>());

    /**
     * Returns the bundled animated list. The result is never null and is empty if the asset cannot
     * be read or parsed.
     */
    public static List<OnlineSticker> loadDefaultAnimStickers() {
        return loadDefaultStickers(true, false);
    }

    /**
     * Picks one bundled JSON asset. The show list wins over anim, anim wins over HD (when
     * AppConfig reports HD stickers), and otherwise the path PresetAssetsHelper resolves for the
     * plain list is used. Any failure is swallowed, so callers always get a non-null, possibly
     * empty list.
     */
    public static List<OnlineSticker> loadDefaultStickers(boolean anim, boolean showSticker) {
        List<OnlineSticker> list = new ArrayList<>();
        try {
            String assetName = showSticker ? "default_show_stickers.json" : (anim ? "default_anim_stickers.json" : (ServiceLocator.getService(AppConfig.class).isHdStickers() ? "default_hd_stickers.json" : PresetAssetsHelper.resolveAssetPath("default_stickers.json")));

            AssetManager manager = AppContext.getContext().getAssets();
            byte[] bytes;
            try (InputStream inputStream = manager.open(assetName)) {
                // The buffer is sized from available() and filled by a single read call. The text
                // is then decoded with the platform default charset.
                int len = inputStream.available();
                bytes = new byte[len];
                inputStream.read(bytes);
            }

            // parseStickers has already removed null entries, so the returned list holds only
            // parsed stickers.
            List<OnlineSticker> temp = parseStickers(new String(bytes));
            list.addAll(temp);
        } catch (Throwable ignored) {
        }
        return list;
    }

    /**
     * 分页加载贴纸
     */
    @Deprecated
    public static void loadTabStickers(String lr, String lc, int id, String titleKey, String type, int order, boolean anim
            , boolean isRefresh, boolean preview, @Nullable ListCallback<OnlineSticker> callback) {
        // Resolves the tab id through getTabPath, where unknown ids fall back to the news tab.
        // This overload always passes skipDefault true and no exclude list, and it sends 1 in the
        // order slot instead of the order argument.
        String path = getTabPath(id);
        loadOnlineStickerList(lr, lc, path, true, titleKey, type, null, 1, anim, isRefresh, preview, callback);
    }

    @Deprecated
    public static void loadTabStickers(String key, String lc, int id, String titleKey
            , boolean anim, boolean isRefresh, boolean preview, @Nullable ListCallback<OnlineSticker> callback) {
        // Same as the overload above but with no keyword, so the request carries no keyword
        // parameter and cursors are always sticker ids. Here key fills the lr slot.
        String path = getTabPath(id);
        loadOnlineStickerList(key, lc, path, true, titleKey, null, null, 1, anim, isRefresh, preview, callback);
    }

    public static void loadOnlineStickerList(String lr, String lc, String path, boolean local, String titleKey, String type, int order
            , boolean anim, boolean isRefresh, boolean preview, @Nullable ListCallback<OnlineSticker> callback) {
        // Overload without an exclude list. The local argument is passed into the skipDefault slot
        // of the full method.
        loadOnlineStickerList(lr, lc, path, local, titleKey, type, null, order, anim, isRefresh, preview, callback);
    }

    /**
     * 分页加载贴纸
     */
    public static void loadOnlineStickerList(String lr, String lc, String path, boolean skipDefault, String titleKey, String type
            , List<String> exclude, int order, boolean anim, boolean isRefresh, boolean preview, @Nullable ListCallback<OnlineSticker> callback) {
        // Claims lr for this load. A second call for the same lr while one is pending returns
        // silently and never invokes its callback.
        if (!loadingKeys.add(lr)) return;

        // For a refresh, or the first load of lr, this is ("", 1). Otherwise it is the stored
        // cursor and page number.
        Pair<String, Integer> pair = getPageState(lr, isRefresh);
        // A non-refresh call after the list reached "end" reports an empty page with hasMore
        // false. It then releases lr without sending any request.
        if (!isRefresh && StringUtils.isSameText(pair.first, "end")) {
            if (callback != null)
                callback.onLoad(isRefresh, false, Collections.emptyList());
            loadingKeys.remove(lr);
            return;
        }
        // An empty path releases lr and returns without calling the callback at all.
        if (TextUtils.isEmpty(path)) {
            loadingKeys.remove(lr);
            return;
        }

        Map<String, Object> params = buildListParams(titleKey, type, pair, order, anim, exclude);

        Logger.info(TAG, "loadOnlineStickerList: " + path + "; param=" + params);
        try {
            // On a non-preview refresh, cached content for the same path and params is delivered
            // via onRefresh about 100 ms later. The network request below still goes out.
            if (isRefresh && !preview) {
                postCachedPreview(path, params, skipDefault, anim, callback);
            }
            // When delayed loading is enabled in AppConfig, no request is made. The bundled
            // defaults arrive after 200 ms, and that delivery also releases lr.
            if (loadDefaultsIfEnabled(lr, isRefresh, callback)) {
                return;
            }

            Map<String, String> pathParams = null;
            // Only the following-stickers path contains a {userId} placeholder, filled with the
            // signed-in user's id. Other tab paths are requested without path parameters.
            if (TextUtils.equals(path, "/r/u/users/{userId}/following/stickers")) {
                pathParams = Collections.singletonMap("userId", UserCenter.getInstance().getUserId());
            }
            // Loads whose lc equals "onPull" are sent with the authorization flag off. All other
            // values keep it on.
            boolean withAuthorization = !StringUtils.isSameText("onPull", lc);
            HttpApiHelper.get(path, params, pathParams, withAuthorization, 0L, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // Returns early if lr was already released, so each load delivers to its
                    // callback at most once.
                    if (!loadingKeys.remove(lr)) return;
                    try {
                        List<OnlineSticker> list = parseStickers(result.getContent());
                        // A full page of 18 items (the limit sent in params) means more may
                        // follow, and anything shorter closes the list with "end". For example, 18
                        // items with type "cats" store a cursor like "4.5,120" built from the last
                        // sticker's score and dCount. A page of 12 items stores "end".
                        boolean hasMore = CollectionUtils.sizeOf(list) >= 18;
                        String cursor = "end";
                        if (hasMore) {
                            OnlineSticker sticker = list.get(CollectionUtils.sizeOf(list) - 1);
                            cursor = !TextUtils.isEmpty(type) ? sticker.getScore() + "," + sticker.getdCount() : sticker.getId();
                        }
                        pageCursors.put(lr, cursor);
                        if (callback != null) {
                            callback.onLoad(isRefresh, hasMore, list);
                        }
                        // pair.second is the page just requested, so a successful load of page 2
                        // stores 3 for the next call.
                        pageNumbers.put(lr, pair.second + 1);
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadOnlineStickerList 0: ", e);
                        if (callback != null) {
                            callback.onFail(Collections.emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onFail(Result result) {
                    if (!loadingKeys.remove(lr)) return;
                    // A failed refresh closes paging with "end" and serves the cache as a
                    // successful page with hasMore false. The cache falls back to bundled defaults
                    // unless skipDefault is set. Only failed next-page loads reach onFail.
                    if (isRefresh) {
                        pageCursors.put(lr, "end");
                        if (callback != null) {
                            callback.onLoad(true, false, loadCachedStickers(path, params, skipDefault, anim, false));
                        }
                        return;
                    }
                    Logger.info(TAG, "loadOnlineStickerList 0: " + result.getMsg());
                    if (callback != null) {
                        callback.onFail(Collections.emptyList(), result.getMsg());
                    }
                }
            });
        } catch (Throwable e) {
            // A throw while preparing or sending the request releases lr, so later loads for the
            // same key are not blocked forever.
            Logger.error(TAG, "loadOnlineStickerList: ", e);
            loadingKeys.remove(lr);
            if (callback != null) callback.onFail(Collections.emptyList(), e.getMessage());
        }
    }

    /**
     * Follows the same paging protocol as loadOnlineStickerList, with three differences. The path
     * comes from getIdListPath, bundled defaults are never mixed into the cached fallback, and the
     * request uses the caller's timeout.
     */
    public static void loadOnlineStickerListById(String lr, String lc, int id, String stickerId, boolean anim, int waCount, long timeout,
                         boolean isRefresh, boolean preview, @Nullable ListCallback<OnlineSticker> callback) {
        if (!loadingKeys.add(lr)) return;

        Pair<String, Integer> pair = getPageState(lr, isRefresh);
        if (!isRefresh && StringUtils.isSameText(pair.first, "end")) {
            if (callback != null)
                callback.onLoad(isRefresh, false, Collections.emptyList());
            loadingKeys.remove(lr);
            return;
        }

        // getIdListPath returns a path for every id, so unlike the tab loader there is no
        // empty-path exit here.
        String path = getIdListPath(id);

        // buildIdListParams adds wa_count only when id is 4.
        Map<String, Object> params = buildIdListParams(id, pair, anim, waCount);

        Logger.info(TAG, "loadOnlineStickerListById: " + path + "; param=" + params);
        try {
            if (isRefresh && !preview) {
                postCachedPreview(path, params, true, anim, callback);
            }

            // When delayed defaults are enabled, returning here leaves lr for deliverDefaults to
            // release.
            if (loadDefaultsIfEnabled(lr, isRefresh, callback)) {
                return;
            }

            // The same stickerId value fills all three placeholder names. Whichever of
            // {stickerId}, {userId} or {groupsId} the chosen path contains is expanded from it.
            Map<String, String> pathParams = new HashMap<>();
            pathParams.put("stickerId", stickerId);
            pathParams.put("userId", stickerId);
            pathParams.put("groupsId", stickerId);
            boolean withAuthorization = !StringUtils.isSameText("onPull", lc);
            HttpApiHelper.get(path, params, pathParams, withAuthorization, timeout, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // Success and failure events are logged before the lr check, so they are
                    // counted even when the result is then dropped.
                    EventTracker.logEvent("Api_Sticker_Request_Succ");
                    if (!loadingKeys.remove(lr)) return;
                    try {
                        List<OnlineSticker> list = parseStickers(result.getContent());
                        boolean hasMore = CollectionUtils.sizeOf(list) >= 18;
                        // The cursor here is always the last sticker's id. Unlike the tab loader,
                        // there is no score-based variant.
                        pageCursors.put(lr, hasMore ? list.get(CollectionUtils.sizeOf(list) - 1).getId() : "end");
                        if (callback != null) {
                            callback.onLoad(isRefresh, hasMore, list);
                        }
                        pageNumbers.put(lr, pair.second + 1);
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadOnlineStickerListById 0: ", e);
                        if (callback != null) {
                            callback.onFail(Collections.emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onFail(Result result) {
                    EventTracker.logEvent("Api_Sticker_Request_Fail");
                    if (!loadingKeys.remove(lr)) return;
                    if (isRefresh) {
                        pageCursors.put(lr, "end");
                        if (callback != null) {
                            callback.onLoad(true, false, loadCachedStickers(path, params, true, anim, false));
                        }
                        return;
                    }
                    Logger.info(TAG, "loadOnlineStickerListById 0: " + result.getMsg());
                    if (callback != null) {
                        callback.onFail(Collections.emptyList(), result.getMsg());
                    }
                }
            });
        } catch (Throwable e) {
            Logger.error(TAG, "loadOnlineStickerListById: ", e);
            loadingKeys.remove(lr);
            if (callback != null) callback.onFail(Collections.emptyList(), e.getMessage());
        }
    }

    @Nullable
    public static OnlineSticker loadOnlineStickerInfo(String shortId, long timeout) {
        // Short form that always requests with authorization.
        return loadOnlineStickerInfo(shortId, true, timeout);
    }

    /**
     * 根据 shortId 或者 指定目标ID 来读取具体的某个Sticker 数据
     */
    @Nullable
    public static OnlineSticker loadOnlineStickerInfo(String shortId, boolean withAuthorization, long timeout) {
        // Ids containing "/" or "storage" look like file paths rather than sticker ids. They are
        // rejected and counted before any request is made.
        if (StringUtils.containsAny(shortId, "/", "storage")) {
            EventTracker.logEvent("Api_Sticker_Request_Id_Wrong");
            return null;
        }
        // Turns the asynchronous request into a blocking call. The callback stores the parsed
        // sticker on success and counts the latch down on either outcome.
        ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        ThreadUtils.ValueHolder<OnlineSticker> holder = new ThreadUtils.ValueHolder<>();

        EventTracker.logEvent("Api_Sticker_Request");
        String path = "/r/s/stickers/{stickerId}";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        Map<String, String> pathParams = Collections.singletonMap("stickerId", shortId);
        HttpApiHelper.get(path, params, pathParams, withAuthorization, 0L, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                holder.setValue(parseSticker(result.getContent()));
                latch.countDown();
            }

            @Override
            public void onFail(Result result) {
                Logger.debug(TAG, "loadOnlineStickerInfo: " + result.getMsg());
                latch.countDown();
            }
        });
        // With a timeout of zero or less, the method does not wait. It returns whatever the holder
        // has at that moment, which stays null unless the callback has already run.
        if (timeout > 0L) {
            latch.await(timeout);
        }
        // Null on request failure, on timeout, or when the content does not parse into a sticker.
        return holder.getValue();
    }

    public static void recordOperation(OnlineSticker sticker, StickerOperation operation) {
        // Records the operation with no labels, no content and subtype 0.
        recordOperation(sticker, operation, null, null);
    }

    public static void recordOperation(OnlineSticker sticker, StickerOperation operation, List<String> labels, String content) {
        recordOperation(sticker, operation, labels, content, 0);
    }

    /**
     * Sends nothing for a null sticker, an empty id, or OTHER. Because fromValue maps unknown
     * strings to OTHER, unrecognized actions are dropped here.
     */
    public static void recordOperation(OnlineSticker sticker, StickerOperation operation,
                         List<String> labels, String content, int subType) {
        if (sticker == null || operation == StickerOperation.OTHER || TextUtils.isEmpty(sticker.getId()))
            return;

        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("operation", operation.getValue());
        bodyParams.put("resourceId", sticker.getId());
        bodyParams.put("userId", UserCenter.getInstance().getCurrentUser().getId());
        bodyParams.put("name", UserCenter.getInstance().getCurrentUser().getName());

        // subtype is sent only for LIKE and DAMAGE. The shorter overloads pass 0.
        if (operation == StickerOperation.LIKE || operation == StickerOperation.DAMAGE) {
            bodyParams.put("subtype", subType);
        }
        // The photo URL is read twice and included only when non-empty. content is handled the
        // same way.
        if (!StringUtils.isEmpty(UserCenter.getInstance().getPhotoUrl())) {
            bodyParams.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
        }

        if (!StringUtils.isEmpty(content)) {
            bodyParams.put("content", content);
        }
        // Labels are sent as a JSON array under the tags key, and only when at least one label is
        // present.
        if (!CollectionUtils.isNullOrEmpty(labels)) {
            JSONArray jsonArray = new JSONArray();
            for (String label : labels) {
                jsonArray.put(label);
            }
            bodyParams.put("tags", jsonArray);
        }

        String path = "/r/s/stickers/{stickerId}/operation";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        Map<String, String> pathParams = Collections.singletonMap("stickerId", sticker.getId());
        // Fire-and-forget: both outcomes are only logged, and no caller callback exists.
        HttpApiHelper.post(path, params, bodyParams, pathParams, false, 0L, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "recordOperation success: operate=" + operation.getValue() + " bodyParams=" + bodyParams);
            }

            @Override
            public void onFail(Result result) {
                Logger.info(TAG, "recordOperation fail:" + result.getMsg());
            }
        });
    }

    public static void updateOnlineStickerShareLink(OnlineSticker sticker) {
        // Skips null stickers, empty links and links longer than 100 characters. Otherwise only
        // the shareLink field is sent through updateSticker.
        if (sticker == null || TextUtils.isEmpty(sticker.getShareLink()) || sticker.getShareLink().length() > 100)
            return;
        Map<String, Object> params = new ArrayMap<>();
        params.put("shareLink", sticker.getShareLink());

        Logger.info(TAG, "updateOnlineStickerShareLink: id=" + sticker.getId() + " shareLink=" + sticker.getShareLink());

        updateStickerFields(sticker.getId(), params);
    }

    /**
     * Sends allowSearch 0 together with the current user's id and forwards the outcome to
     * callback.
     */
    public static void disableSearch(String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("allowSearch", 0);
        params.put("userId", UserCenter.getInstance().getUserId());
        updateSticker(id, params, callback);
    }

    /**
     * Mirror of disableSearch with allowSearch 1.
     */
    public static void enableSearch(String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("allowSearch", 1);
        params.put("userId", UserCenter.getInstance().getUserId());
        updateSticker(id, params, callback);
    }

    /**
     * Same update without a callback, so the outcome is only logged.
     */
    public static void updateStickerFields(String id, Map<String, Object> params) {
        updateSticker(id, params, null);
    }

    /**
     * Sends a PUT to the single-sticker path with bodyParams as the body. client_ver goes in the
     * query, and the outcome is forwarded to callback when one is given.
     */
    public static void updateSticker(String id, Map<String, Object> bodyParams, HttpCallback callback) {
        Logger.info(TAG, "updateSticker: id=" + id + "bodyParams=" + bodyParams);

        String path = "/r/s/stickers/{stickerId}";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        Map<String, String> pathParams = Collections.singletonMap("stickerId", id);
        HttpApiHelper.put(path, params, bodyParams, pathParams, false, 0L, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "updateSticker success: id=" + id + "bodyParams=" + bodyParams);
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFail(Result result) {
                Logger.info(TAG, "updateSticker fail:" + result.getMsg());
                if (callback != null) callback.onFail(result);
            }
        });
    }

    /**
     * Builds a multipart form for the background endpoint. It holds the content language, an
     * optional style template with its count, the sticker id and either a remote url or one local
     * file part. Any exception while building or sending is logged and swallowed, in which case
     * callback is never called.
     */
    public static void uploadBackground(BgUploadData bgUploadData, long timeout, @Nullable String styleTemplateJson, @Nullable HttpCallback<Result> callback) {
        try {
            String path = "/r/s/stickers/create/background";
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());

            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            builder.addFormDataPart("contentLang", String.valueOf(ServiceLocator.getService(AppConfig.class).getContentLang()));


            // styleCount stays 0 and no styleContent part is added if anything in the block below
            // throws.
            int styleCount = 0;
            try {
                StickerTemplate queryTemplate = JsonModels.createModel(styleTemplateJson, StickerTemplate.class);
                // generateWithoutText returns a pair. The integer becomes styleCount, and the
                // template, when non-null, is serialized with Gson into styleContent.
                kotlin.Pair<Integer, StickerTemplate> integerStickerTemplatePair2 = StickerHelper.generateWithoutText(queryTemplate);
                styleCount = integerStickerTemplatePair2.getFirst();
                StickerTemplate styleTemplate = integerStickerTemplatePair2.getSecond();

                Logger.info(TAG, " upload bg params no text styleTemplate = " + styleTemplate);



                if (styleTemplate != null) {
                    String jsonContent = new Gson().toJson(styleTemplate);
                    builder.addFormDataPart("styleContent", jsonContent);
                }

            } catch (Throwable ignored) {

            }

            // styleCount is always sent, as 0 when the template step failed.
            builder.addFormDataPart("styleCount", String.valueOf(styleCount));



            String stickerId = bgUploadData.getStickerId();
            // The stickerId field is always present, as an empty string when the data has no id.
            if (TextUtils.isEmpty(stickerId)) {
                builder.addFormDataPart("stickerId", "");
            } else {
                builder.addFormDataPart("stickerId", stickerId);
            }

            // A remote url takes precedence, and a local file is considered only when no url is
            // set and the path is non-null.
            if (!StringUtils.isEmpty(bgUploadData.getUrl())) {
                builder.addFormDataPart("url", bgUploadData.getUrl());
            } else if (bgUploadData.getFilePath() != null) {
                String localPath = bgUploadData.getFilePath();
                if (StringUtils.isStartWith(localPath, "file")) {
                    Uri uri = UriUtils.parseUri(localPath);
                    File file = new File(uri.getPath());

                    Logger.info(TAG, "uploadBg localPath = file exist =" + file.exists());
                    if (file.exists()) {
                        MediaType mediaType = MediaType.parse("application/octet-stream");
                        builder.addFormDataPart("photoFile", file.getName(), RequestBody.create(mediaType, file));
                    }
                } else if (StringUtils.isStartWith(localPath, "asset:///")) {
                    String assetsPath = localPath.replace("asset:///", "");
                    String targetFileDir = AppContext.getContext().getFilesDir() + "/diyResult/";
                    File diyResultFile = new File(targetFileDir);
                    String targetPath = targetFileDir + assetsPath;

                    if (!diyResultFile.exists()) diyResultFile.mkdirs();

                    Logger.info(TAG, "targetPath = " + targetPath);

                    if (FileUtils.copyAssetTo(assetsPath, targetPath)) {
                        File file = new File(targetPath);
                        Logger.info(TAG, "targetPath file exist = " + file.exists());
                        if (file.exists()) {
                            MediaType mediaType = MediaType.parse("application/octet-stream");
                            builder.addFormDataPart("photoFile", file.getName(), RequestBody.create(mediaType, file));
                        }
                    }

                } else {
                    // The cached file for a remote image may be null when the loader has nothing
                    // cached, and then no photoFile part is sent.
                    File file = ImageLoader.getCachedFileForContext(AppContext.getContext(), localPath);
                    Logger.info(TAG, "uploadBg localPath = cacheFile ==null " + (file == null));
                    if (file != null) {
                        Logger.info(TAG, "uploadBg localPath = cacheFile exist " + file.exists());
                        if (file.exists()) {
                            MediaType mediaType = MediaType.parse("application/octet-stream");
                            builder.addFormDataPart("photoFile", file.getName(), RequestBody.create(mediaType, file));
                        }

                    }
                }
                Logger.info(TAG, "uploadBg localPath = " + localPath);
            }

            Logger.info(TAG, " upload bg params styleCount  = " + styleCount + " original styleTemplate = " + styleTemplateJson);
            // This post overload takes the caller's timeout after 0L. The outcome is forwarded to
            // callback only if one was given.
            HttpApiHelper.post(path, params, builder.build(), null, false, 0L, timeout, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (callback != null) callback.onSuccess(result);
                }

                @Override
                public void onFail(Result result) {
                    if (callback != null) callback.onFail(result);
                }
            });
        } catch (Throwable e) {
            Logger.debug(TAG, "error = " + e);
        }
    }

    /**
     * Reads the saved style template for this sticker from preferences under "s_tmpl:" plus the
     * id. It parses the template, sets every material with a null tid to an empty string, and
     * serializes the template again. If the string is empty or parsing fails, the stored string is
     * returned unchanged.
     */
    private static String getFixedStickerTemplate(OnlineSticker onlineSticker) {
        String style = Preferences.getInstance().getString("s_tmpl:" + onlineSticker.getId());
        try {
            if (!StringUtils.isEmpty(style)) {

                Logger.info(TAG, "Material fixed before = " + style);

                StickerTemplate template = JsonModels.createModel(style, StickerTemplate.class);
                List<Material> materials = template.getMaterials();
                if (materials != null) {
                    for (Material material : materials) {
                        if (material.getTid() == null) {
                            material.setTid("");
                        }
                    }
                }
                style = new Gson().toJson(template);

                Logger.info(TAG, "Material fixed after = " + style);
            }
            return style;
        } catch (Throwable e) {
            Logger.error(TAG, "upload sticker getFixedStickerTemplate error ", e);
        }

        return style;
    }

    /**
     * Posts the sticker's metadata plus per-sticker extras kept in preferences. The action string
     * decides what the callback receives on success.
     */
    public static void uploadSticker(OnlineSticker onlineSticker, String classification, @Nullable String temId, @Nullable String bgId, @Nullable String textStyleId, boolean allowSearch, String md5, String action, @Nullable ListCallbackAdapter<OnlineSticker> callback) {
        Assertions.checkNotNull(onlineSticker);
        if (onlineSticker == null) {
            if (callback != null) callback.onFail(Collections.emptyList(), "online sticker null");
            UserCenter.getInstance().getApiAuthorization();
            return;
        }

        // A sticker whose author is the "fake_id" placeholder is not uploaded. Like the null case,
        // it reports onFail and then calls getApiAuthorization.
        if (StringUtils.isSameText(onlineSticker.getAuthorId(), "fake_id")) {
            if (callback != null) callback.onFail(Collections.emptyList(), "fake user id");
            UserCenter.getInstance().getApiAuthorization();
            return;
        }

        String path = "/r/s/stickers";
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("id", onlineSticker.getId());
        bodyParams.put("authorId", onlineSticker.getAuthorId());
        bodyParams.put("authorName", onlineSticker.getAuthorName());
        bodyParams.put("authorAvatar", onlineSticker.getAuthorAvatar());
        bodyParams.put("allowSearch", allowSearch ? 1 : 0);
        bodyParams.put("md5", md5);


        // A template id is always sent together with isTemplate 3. bgId is added only when
        // non-empty.
        if (!StringUtils.isEmpty(temId)) {
            bodyParams.put("templateId", temId);
            bodyParams.put("isTemplate", 3);
        }
        if (!StringUtils.isEmpty(bgId)) {
            bodyParams.put("bgId", bgId);
        }
        // templateStyleId is always present, as an empty string when no text style id was given.
        bodyParams.put("templateStyleId", textStyleId == null ? "" : textStyleId);
        bodyParams.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        bodyParams.put("clientVer", ServiceLocator.getService(AppConfig.class).getClientVer());
        bodyParams.put("bucket", ServiceLocator.getService(AppConfig.class).getBucket());
        bodyParams.put("anim", onlineSticker.getAnim());
        // Without an explicit classification, one is derived from the id by removing every
        // "sticker_" and keeping the first underscore-separated piece. For example,
        // "sticker_love_123" becomes "love_123", which gives "love".
        if (TextUtils.isEmpty(classification)) {
            classification = onlineSticker.getId().replaceAll("sticker_", "").split("_")[0];
        }
        if (!StringUtils.isEmpty(classification)) {
            bodyParams.put("classification", classification);
        }

        bodyParams.put("contentLang", ServiceLocator.getService(AppConfig.class).getContentLang());
        // Per-sticker extras are stored in preferences under "info_" + id + ".webp". The
        // ":input_text" suffix holds the typed text, which is sent only when non-empty. The bare
        // key is sent as info even when it holds nothing.
        String inputText = Preferences.getInstance().getString("info_" + onlineSticker.getId() + ".webp" + ":input_text");
        if (!TextUtils.isEmpty(inputText)) {
            bodyParams.put("textField", inputText);
        }
        String info = Preferences.getInstance().getString("info_" + onlineSticker.getId() + ".webp");
        bodyParams.put("info", info);
        // Sends the template after null tids were normalized, and omits the field when nothing is
        // stored.
        String styleTemplate = getFixedStickerTemplate(onlineSticker);
        if (styleTemplate != null) {
            bodyParams.put("styleTemplate", styleTemplate);
        }

        Logger.info(TAG, "uploadSticker: bodyParams=" + bodyParams);

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        HttpApiHelper.post(path, params, bodyParams, null, false, 0L, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result != null && !StringUtils.isEmpty(result.getContent())) {
                    Logger.info(TAG, "upload success content = " + result.getContent());
                }

                // For "download", the callback fires only when the content parses into a sticker.
                // For "share", it always fires, carrying the sticker only when the sticker has a
                // short id. Any other action gets an empty success.
                if (StringUtils.isSameText(action, "download")) {
                    OnlineSticker sticker = parseSticker(result.getContent());
                    if (callback != null && sticker != null) {
                        callback.onLoad(false, false, Collections.singletonList(sticker));
                    }
                } else if (StringUtils.isSameText(action, "share")) {
                    OnlineSticker sticker = parseSticker(result.getContent());
                    if (sticker == null || StringUtils.isEmpty(sticker.getShortId())) {
                        if (callback != null) callback.onLoad(false, false, Collections.emptyList());
                    } else {
                        if (callback != null)
                            callback.onLoad(false, false, Collections.singletonList(sticker));
                    }
                } else {
                    if (callback != null) callback.onLoad(false, false, Collections.emptyList());
                }
            }

            @Override
            public void onFail(Result result) {
                if (callback != null) callback.onFail(Collections.emptyList(), result.getMsg());
            }
        });
    }

    /**
     * Sends the file as the multipart photoFile part together with id and the content language.
     * Any exception while building or sending is swallowed, in which case callback is never
     * called.
     */
    public static void uploadStickerFile(File file, String id, long timeout, @Nullable HttpCallback<Result> callback) {
        try {
            String path = "/r/s/stickers/create/fromFile";
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());

            MediaType mediaType = MediaType.parse("application/octet-stream");

            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("photoFile", file.getName(), RequestBody.create(mediaType, file))
                    .addFormDataPart("id", id)
                    .addFormDataPart("contentLang", String.valueOf(ServiceLocator.getService(AppConfig.class).getContentLang()))
                    .build();
            HttpApiHelper.post(path, params, requestBody, null, false, 0L, timeout, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (callback != null) callback.onSuccess(result);
                }

                @Override
                public void onFail(Result result) {
                    if (callback != null) callback.onFail(result);
                }
            });
        } catch (Throwable ignored) {

        }
    }

    /**
     * When enabled in the config, skips the request and serves the bundled default stickers instead.
     */
    private static boolean loadDefaultsIfEnabled(String lr, boolean isRefresh, ListCallback<OnlineSticker> callback) {
        if (!ServiceLocator.getService(AppConfig.class).isDelayedLoadEnabled()) return false;

        // Returning true tells the loader to stop. The posted deliverDefaults then releases lr and
        // calls back, so the loader must not release lr itself on this path.
        ThreadUtils.postDelayed(() -> deliverDefaults(lr, callback, isRefresh), 200L);
        return true;
    }

    /**
     * Sends a DELETE for the single-sticker path with no body and forwards the outcome to callback
     * when one is given.
     */
    public static void deleteSticker(String id, HttpCallback callback) {
        Logger.info(TAG, "deleteSticker: id=" + id);

        String path = "/r/s/stickers/{stickerId}";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        Map<String, String> pathParams = Collections.singletonMap("stickerId", id);
        HttpApiHelper.delete(path, params, null, pathParams, false, 0L, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "deleteSticker success: id=" + id);
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFail(Result result) {
                Logger.info(TAG, "deleteSticker fail: id=" + id);
                if (callback != null) callback.onFail(result);
            }
        });
    }

    /**
     * The limit of 18 matches the hasMore threshold in the loaders. after is omitted on a first
     * page because its cursor is the empty string. Only id 4, which maps to the related-stickers
     * path, sends wa_count.
     */
    private static Map<String, Object> buildIdListParams(int type, Pair<String, Integer> pair, boolean anim, int waCount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", 18);
        params.put("anim", anim ? 1 : 0);

        if (!StringUtils.isEmpty(pair.first)) {
            params.put("after", pair.first);
        }
        if (pair.second != null) {
            params.put("page", pair.second);
        }
        if (type == 4) {
            params.put("wa_count", waCount);
        }
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        params.put("day", ServiceLocator.getService(AppConfig.class).getDay());
        return params;
    }

    /**
     * Shares its base with buildIdListParams. A non-empty titleKey is sent as tag together with
     * order. A non-empty type becomes keyword, which also switches the loader to score,dCount
     * cursors. The exclude list is sent under the include key.
     */
    private static Map<String, Object> buildListParams(String titleKey, String type, Pair<String, Integer> pair, int order, boolean anim, List<String> excludeTags) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("limit", 18);
        params.put("anim", anim ? 1 : 0);

        if (!StringUtils.isEmpty(pair.first)) {
            params.put("after", pair.first);
        }
        if (pair.second != null) {
            params.put("page", pair.second);
        }
        if (!StringUtils.isEmpty(titleKey)) {
            params.put("tag", titleKey);
            params.put("order", order);
        }
        if (!StringUtils.isEmpty(type)) {
            params.put("keyword", type);
        }
        if (!CollectionUtils.isNullOrEmpty(excludeTags)) {
            params.put("include", excludeTags);
        }
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVer());
        params.put("day", ServiceLocator.getService(AppConfig.class).getDay());

        return params;
    }

    /**
     * Builds a Gson on each call that skips the updateTime, author and area fields. Null elements
     * are then stripped from the parsed list.
     */
    private static List<OnlineSticker> parseStickers(String data) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        List<OnlineSticker> list = JsonModels.createModels(data, OnlineSticker.class, gson);
        CollectionUtils.removeNulls(list);
        Logger.info(TAG, "buildResults: " + list.size());
        return list;
    }

    /**
     * Applies the same field exclusions as parseStickers, but to a single object.
     */
    private static OnlineSticker parseSticker(String data) {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        return JsonModels.createModel(data, OnlineSticker.class, gson);
    }

    /**
     * Maps tab ids to endpoint paths, with 1 and any unlisted id giving the news tab. Only id 20's
     * path has a placeholder, and the tab loader fills it.
     */
    private static String getTabPath(int type) {
        String targetPath;
        switch (type) {

            case 2:
                targetPath = "/r/s/tabs/tops";
                break;
            case 3:
                targetPath = "/r/s/tabs/trendings";
                break;
            case 4:
                targetPath = "/r/t/tabs/stickers";
                break;
            case 5:
                targetPath = "/r/s/tabs/hds";
                break;
            case 6:
                targetPath = "/r/s/tabs/templates";
                break;
            case 7:
                targetPath = "/r/s/tabs/diys";
                break;
            case 8:
                targetPath = "/r/s/stickers/list/search";
                break;
            case 9:
                targetPath = "/r/s/tabs/shows";
                break;
            case 10:
                targetPath = "/r/s/tabs/hds/custom";
                break;
            case 20:
                targetPath = "/r/u/users/{userId}/following/stickers";
                break;
            default:
                targetPath = "/r/s/tabs/news";
                break;
        }
        return targetPath;
    }

    /**
     * Unlisted ids, including 3, fall to the groups path. Each path has exactly one placeholder,
     * and the id loader fills all three possible names.
     */
    private static String getIdListPath(int id) {
        String path;
        switch (id) {
            case 1:
                path = "/r/s/templates/{stickerId}/diys";
                break;

            case 2:
                path = "/r/u/users/{userId}/published/stickers";
                break;

            case 4:
                path = "/r/s/stickers/{stickerId}/relateds";
                break;
            case 5:
                path = "/r/u/users/{userId}/downloaded/stickers";
                break;
            case 6:
                path = "/r/u/users/{userId}/stickers";
                break;
            default:
                path = "/r/g/groups/{groupsId}/stickers";
                break;
        }
        return path;
    }

    /**
     * A missing cursor and a refresh both reset to ("", 1). Otherwise the stored cursor and page
     * number are returned as a pair.
     */
    private static Pair<String, Integer> getPageState(String lr, boolean isRefresh) {
        if (pageCursors.get(lr) == null || isRefresh) {
            return new Pair<>("", 1);// 首页从第1页开始
        }
        return new Pair<>(pageCursors.get(lr), pageNumbers.get(lr));
    }

    /**
     * Runs from the 200 ms post and does nothing if lr was released in the meantime. It reports
     * hasMore true but stores "end", so the next non-refresh load returns an empty page with
     * hasMore false.
     */
    private static void deliverDefaults(String lr, ListCallback callback, boolean isRefresh) {
        if (!loadingKeys.remove(lr)) return;
        try {
            if (callback != null) callback.onLoad(isRefresh, true, loadDefaultStickers(false, false));
            pageCursors.put(lr, "end");
        } catch (Throwable e) {
            if (callback != null) callback.onFail(Collections.emptyList(), e.getMessage());
        }
    }

    /**
     * Delivers the cached list through onRefresh. Anything thrown during delivery is swallowed, so
     * a preview cannot disturb the real load.
     */
    private static void deliverPreview(ListCallback callback, List list) {
        try {
            EventTracker.logEvent("Api_Sticker_Request_Preview_Succ");
            callback.onRefresh(list);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the cached body stored for this path and params. It falls back to bundled defaults
     * only when the cache yields nothing and skipDefault is false.
     */
    private static List<OnlineSticker> loadCachedStickers(String path, Map<String, Object> params, boolean skipDefault, boolean anim, boolean showSticker) {
        String body = HttpApiHelper.getCacheContent(path, params, null, true);
        List<OnlineSticker> list = new ArrayList<>();
        if (!StringUtils.isEmpty(body)) {
            list.addAll(parseStickers(body));
        }
        if (!skipDefault && CollectionUtils.isNullOrEmpty(list)) {
            list.addAll(loadDefaultStickers(anim, showSticker));
        }
        return list;
    }

    /**
     * Posts nothing when both the cache and the fallback are empty. Otherwise delivery happens
     * after 100 ms, by which time the caller has already issued its network request.
     */
    private static void postCachedPreview(String path, Map<String, Object> params, boolean skipDefault, boolean anim, ListCallback<OnlineSticker> callback) {
        List<OnlineSticker> stickers = loadCachedStickers(path, params, skipDefault, anim, false);
        if (CollectionUtils.isNullOrEmpty(stickers)) {
            return;
        }
        ThreadUtils.postDelayed(() -> deliverPreview(callback, stickers), 100L);
    }

    /**
     * 分页加载贴纸
     */
    public static void loadOnlineStickerListById(String lr, String lc, int id, String tk, boolean isRefresh, boolean preview, @Nullable ListCallback<OnlineSticker> callback) {
        // Uses anim false, wa_count 0 and timeout 0L. tk becomes the value that fills every path
        // placeholder.
        loadOnlineStickerListById(lr, lc, id, tk, false, 0, 0L, isRefresh, preview, callback);
    }

    /**
     * Each constant's value is the string sent as operation by recordOperation.
     */
    public enum StickerOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),

        UPVOTE("upvote"),
        DOWNVOTE("downvote"),
        LIKEVOTE("likevote"),

        THUMBUP("thumbup"),
        FAVOR("favor"),
        BOOKMARK("bookmark"),

        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        DAMAGE("damage"),

        ;

        private final String value;

        StickerOperation(String key) {
            value = key;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matching is exact and case-sensitive. Null or unknown strings map to OTHER, which
         * recordOperation ignores.
         */
        public static StickerOperation fromValue(String action) {
            if (TextUtils.equals(action, "download")) {
                return DOWNLOAD;
            } else if (TextUtils.equals(action, "like")) {
                return LIKE;
            } else if (TextUtils.equals(action, "report")) {
                return REPORT;
            } else if (TextUtils.equals(action, "reportCopyRight")) {
                return REPORT_COPYRIGHT;
            } else if (TextUtils.equals(action, "share")) {
                return SHARE;
            } else if (TextUtils.equals(action, "upvote")) {
                return UPVOTE;
            } else if (TextUtils.equals(action, "downvote")) {
                return DOWNVOTE;
            } else if (TextUtils.equals(action, "likevote")) {
                return LIKEVOTE;
            } else if (TextUtils.equals(action, "thumbup")) {
                return THUMBUP;
            } else if (TextUtils.equals(action, "favor")) {
                return FAVOR;
            } else if (TextUtils.equals(action, "bookmark")) {
                return BOOKMARK;
            } else if (TextUtils.equals(action, "damage")) {
                return DAMAGE;
            }

            return OTHER;
        }
    }
}
