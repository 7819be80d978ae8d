/*
 * Loads the server tag list page by page, TAG_NUMBER tags at a time, separately for each key. The
 * per-key cursor (id of the last tag received) and page count live in static synchronized maps. A
 * set of in-flight keys allows one outstanding request per key, and each exit path removes the key
 * again. The cursor value CURSOR_END marks the last page, so later non-reset calls return an empty
 * list until a reset. When the config asks for local tags, the bundled asset is delivered after a
 * delay instead of a request. A failed reset load also falls back to the bundled tags.
 */
package app.sticker.api;

import android.util.Pair;

import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineTag;

import ads.callback.ListCallback;
import app.analytics.ServiceLocator;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.Logger;
import analytics2.EventTracker;
import app.AppContext;
import config.AppConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagListLoader {

    private static final String TAG = "Api.Http.Tag";
    /**
     * Page size sent as "limit". A page of exactly this many tags is taken to mean more may
     * follow.
     */
    private static final int TAG_NUMBER = 30;
    private static final String CURSOR_END = "end";

    private static Map<String, String> tagCursors = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, Integer> tagPageCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * add returns false while a request for the key is pending. That lets loadTagList use it both
     * as a check and as a claim in one call.
     */
    private static Set<String> loadingTags = Collections.synchronizedSet(new HashSet<String>());

    public static void loadTagList(String key, final boolean reset, boolean notifyRank, final ListCallback<OnlineTag> callback) {
        // A second call for the same key while one is pending returns without calling the callback
        // at all.
        if (!loadingTags.add(key)) {
            //正在加载标签
            return;
        }

        // A reset, or missing state, starts over with an empty cursor and page 1.
        Pair<String, Integer> cursorPair = getCursorState(key, reset);
        if (!reset && StringUtils.isSameText(cursorPair.first, CURSOR_END)) {
            if (callback != null) {
                callback.onLoad(reset, false, Collections.<OnlineTag>emptyList());
            }
            loadingTags.remove(key);
            return;
        }

        final String tag = key;
        final Map<String, Object> query = buildTagParams(cursorPair.first);
        Logger.debug(TAG, "loadTagList: /r/t/tags; param=" + query);
        final Pair<String, Integer> finalCursorPair = cursorPair;
        try {
            EventTracker.logEvent("Api_Tag_Request");
            // On this path the key stays in loadingTags until deliverLocalTags removes it after
            // the delay.
            if (loadTagsDelayed(tag, reset, callback)) {
                return;
            }
            HttpApiHelper.get("/r/t/tags", query, null, true, 0, new HttpCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // If the key is no longer registered, the response is dropped without calling
                    // the callback.
                    if (!loadingTags.remove(tag)) {
                        return;
                    }
                    try {
                        List<OnlineTag> tags = parseTags(result.getContent());
                        // For example, 30 tags set hasMore and store the id of the 30th tag as the
                        // next cursor, while 12 tags store CURSOR_END.
                        boolean hasMore = CollectionUtils.sizeOf(tags) >= TAG_NUMBER;
                        if (callback != null) {
                            callback.onLoad(reset, hasMore, tags);
                        }

                        tagCursors.put(tag, hasMore ? String.valueOf(tags.get(CollectionUtils.sizeOf(tags) - 1).getId()) : CURSOR_END);
                        // The stored page is one past the page this request started from, so the
                        // first load (page 1) stores 2.
                        int page = finalCursorPair.second + 1;
                        tagPageCounts.put(tag, page);
                    } catch (Throwable e) {
                        Logger.error(TAG, "loadTagList 0: ", e);

                        if (callback != null) {
                            callback.onFail(Collections.<OnlineTag>emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Result result) {
                    if (!loadingTags.remove(tag)) {
                        return;
                    }
                    // A failed reset still delivers the bundled tags, with hasMore false, and
                    // marks the key as ended. A failed non-reset load reports onFail and keeps the
                    // cursor.
                    if (reset) {
                        tagCursors.put(tag, CURSOR_END);
                        if (callback != null) {
                            callback.onLoad(true, false, loadDefaultTags());
                        }
                    } else {
                        Logger.debug(TAG, "loadTagList 0: " + result.getMsg());
                        if (callback != null) {
                            callback.onFail(Collections.<OnlineTag>emptyList(), result.getMsg());
                        }
                    }
                }
            });

        } catch (Throwable e) {
            Logger.warn(TAG, "loadTagList: ", e);
            // Releases the key that was claimed at the start, so later calls are not ignored after
            // a synchronous failure.
            loadingTags.remove(key);
            if (callback != null) {
                callback.onFail(Collections.<OnlineTag>emptyList(), e.getMessage());
            }
        }
    }

    // serves the bundled default tags instead of requesting them when the config asks for it
    private static boolean loadTagsDelayed(final String key, final boolean reset, final ListCallback<OnlineTag> callback) {
        // Returning true makes loadTagList skip the network request. The bundled tags are
        // delivered 200 later through ThreadUtils.runDelayed.
        if (ServiceLocator.getService(AppConfig.class).useLocalTags()) {
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    deliverLocalTags(key, callback, reset);
                }
            }, 200);
            return true;
        }
        return false;
    }

    private static Pair<String, Integer> getCursorState(String tag, boolean reset) {
        // Stored state is used only when both the cursor and the page count exist for the key.
        return !reset && tagCursors.get(tag) != null && tagPageCounts.get(tag) != null ? new Pair<>(tagCursors.get(tag), tagPageCounts.get(tag)) : new Pair<>("", 0 + 1);
    }

    private static List<OnlineTag> parseTags(String s) {
        return JsonModels.createModels(s, OnlineTag.class);
    }

    private static Map<String, Object> buildTagParams(final String cursor) {
        // The anonymous LinkedHashMap keeps the order limit, after, client_ver. "after" is left
        // out when the cursor is empty, so the first page has no cursor.
        Map<String, Object> query = new LinkedHashMap<String, Object>() {
            {
                put("limit", TAG_NUMBER);
                if (!StringUtils.isEmpty(cursor)) {
                    put("after", cursor);
                }
                put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVersion());
            }
        };
        return query;
    }

    /**
     * Reports hasMore as true, yet sets the cursor to "end", so the next non-reset call returns an
     * empty list.
     */
    private static void deliverLocalTags(String tag, ListCallback callback, boolean reset) {
        if (!loadingTags.remove(tag)) {
            return;
        }
        try {
            callback.onLoad(reset, true, loadDefaultTags());
            tagCursors.put(tag, "end");
        } catch (Throwable e) {
            callback.onFail(Collections.emptyList(), e.getMessage());
        }
    }

    private static List<OnlineTag> loadDefaultTags() {
        List<OnlineTag> tags = new ArrayList<>();
        // Reads the bundled tags from the asset "default_hd_tag.json". Any failure leaves the list
        // empty rather than throwing.
        try (InputStream is = AppContext.get().getAssets().open("default_hd_tag.json")) {
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            // new String(bytes) decodes with the platform's default charset.
            String json = new String(bytes);
            tags.addAll(parseTags(json));
        } catch (Throwable e) {

        }
        return tags;
    }

}
