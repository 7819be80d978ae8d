/*
 * Keeps a local search history and reports search activity to the server, and also loads search
 * suggestions and suggested artists. History is stored in preferences under "SearchHistory" as a
 * string array, newest first. recordSearchKeyword updates that history and then posts a search log
 * keyed by a digest of the trimmed, lowercased keyword. recordTopResult and recordTopSearch derive
 * the same tag id from the keyword. loadSearchSuggestions can invoke its callback twice: once at
 * once with a history-only entry, then again with the server's hot tags. Sticker and pack searches
 * only delegate to the pack and sticker APIs with the search endpoints.
 */
package app.sticker.api;

import androidx.annotation.Nullable;

import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SearchArtistEntity;
import com.bratelio.sticker.pojo.SearchSuggest;

import app.analytics.ServiceLocator;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.Logger;
import ads.callback.ListCallback;
import app.artist.ArtistListCallback;
import config.AppConfig;
import prefs.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchApi {

    private static final String TAG = "Api.Search";

    /**
     * Wraps the fixed-size list from Arrays.asList in an ArrayList, so callers get a list they can
     * add to and remove from without touching the stored array.
     */
    public static List<String> getSearchHistory() {
        String[] keywords = Preferences.getInstance().getStringArray("SearchHistory");
        return new ArrayList<>(Arrays.asList(keywords));
    }

    /**
     * The history is stored untrimmed, but the server log uses the trimmed keyword. The local
     * update sits in a try that swallows every error, so a preferences failure never stops the
     * server log below.
     */
    public static void recordSearchKeyword(String keyword) {
        try {
            String[] keywords = Preferences.getInstance().getStringArray("SearchHistory");
            List<String> keywordList = new ArrayList<>(Arrays.asList(keywords));

            // most recent keyword first, at most 10 entries
            keywordList.remove(keyword);
            // Removing before inserting moves a repeated keyword to the front instead of storing
            // it twice. For example, history [a, b] with keyword "b" becomes [b, a].
            keywordList.add(0, keyword);

            if (CollectionUtils.sizeOf(keywordList) > 10) {
                // subList is only a view; toArray below copies it, so the stored array holds just
                // the first ten.
                keywordList = keywordList.subList(0, 10);
            }
            Preferences.getInstance().putArray("SearchHistory", keywordList.toArray());
        } catch (Throwable e) {
        }

        final String keywords = StringUtils.trimToEmpty(keyword);
        if (StringUtils.isEmpty(keywords)) {
            return;
        }
        // Lowercasing before the digest gives "Cat" and "cat" the same id, and the trim above
        // gives " cat " that id too.
        final String id = IoUtils.digest(keywords.toLowerCase());
        Logger.debug(TAG, "recordSearchKeywords: keywords=" + keywords + "; id=" + id);
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("flag", 3);
        data.put("group", 97);
        data.put("name", keywords);

        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("id", id);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_ver", String.valueOf(ServiceLocator.getService(AppConfig.class).getClientVersion()));
        // The request is fire-and-forget: both outcomes are only logged, and nothing is returned
        // to the caller.
        HttpApiHelper.post("/r/t/tag/{id}/searchLog", params, data, pathParams, false, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger.debug(TAG, "fail:" + result.getMsg());
            }

            @Override
            public void onSuccess(Result result) {
                Logger.debug(TAG, "success");
            }
        });
    }

    /**
     * Reports stickerId as a top result for the keyword. The tag id is the same digest of the
     * trimmed, lowercased keyword used by recordSearchKeyword, so both requests refer to the same
     * tag. An empty sticker id or blank keyword returns silently, and any exception is ignored.
     */
    public static void recordTopResult(String stickerId, String keyword) {
        try {
            final String keywords = StringUtils.trimToEmpty(keyword);
            if (StringUtils.isEmpty(stickerId) || StringUtils.isEmpty(keywords)) {
                return;
            }
            final String tagId = IoUtils.digest(keywords.toLowerCase());
            Logger.debug(TAG, "recordTopResult: tagId" + tagId + "; stickerId" + stickerId);
            final Map<String, String> params = new LinkedHashMap<>();
            params.put("client_ver", String.valueOf(ServiceLocator.getService(AppConfig.class).getClientVersion()));

            Map<String, String> pathParams = new HashMap<>();
            pathParams.put("tagId", tagId);
            pathParams.put("stickerId", stickerId);
            HttpApiHelper.post("/r/t/tag/{tagId}/topResult/{stickerId}", params, new HashMap<>(), pathParams, false, 0, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    Logger.debug(TAG, "recordTopResult: fail:" + result.getCode());
                }

                @Override
                public void onSuccess(Result result) {
                    Logger.debug(TAG, "recordTopResult: success");
                }
            });
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Sends the same two ids as recordTopResult, but to a sticker-scoped path with the sticker id
     * first and the tag id second.
     */
    public static void recordTopSearch(String stickerId, String keyword) {
        try {
            final String keywords = StringUtils.trimToEmpty(keyword);
            if (StringUtils.isEmpty(stickerId) || StringUtils.isEmpty(keywords)) {
                return;
            }
            final String tagId = IoUtils.digest(keywords.toLowerCase());
            Logger.debug(TAG, "recordTopSearch: tagId" + tagId + "; stickerId" + stickerId);
            final Map<String, String> params = new LinkedHashMap<>();
            params.put("client_ver", String.valueOf(ServiceLocator.getService(AppConfig.class).getClientVersion()));

            Map<String, String> pathParams = new HashMap<>();
            pathParams.put("tagId", tagId);
            pathParams.put("stickerId", stickerId);
            HttpApiHelper.post("/r/s/stickers/{stickerId}/topSearch/{tagId}", params, new HashMap<>(), pathParams, false, 0, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    Logger.debug(TAG, "recordTopSearch: fail:" + result.getCode());
                }

                @Override
                public void onSuccess(Result result) {
                    Logger.debug(TAG, "recordTopSearch: success");
                }
            });
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * When showHistory is set, the callback first gets onLoad(true, true, [history entry with flag
     * 1]) before any request is made. After the request it gets onLoad(true, false, ...) with the
     * hot tags, or onFail with a flag-3 history entry. When showHistory is false, the history
     * entry is left out. Every call is guarded because callback may be null.
     */
    public static void loadSearchSuggestions(final boolean showHistory, @Nullable final ListCallback<SearchSuggest> callback) {
        if (showHistory && callback != null) {
            callback.onLoad(true, true, Collections.singletonList(buildHistoryEntry(1)));
        }

        try {
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("page", 0);
            query.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVersion());
            // Only page 0 is requested; there is no paging of suggestions.
            HttpApiHelper.get("/r/t/tags/searchSuggest", query, null, true, 0, new HttpCallback<Result>() {
                @Override
                public void onFailure(Result result) {
                    Logger.info(TAG, "suggest 0: " + result.getMsg());
                    if (callback != null) {
                        callback.onFail(showHistory ? Collections.singletonList(buildHistoryEntry(3)) : Collections.<SearchSuggest>emptyList(), result.getMsg());
                    }
                }

                @Override
                public void onSuccess(Result result) {
                    List<SearchSuggest> entities = buildSearchResults(result.getContent(), showHistory);
                    if (callback != null) {
                        callback.onLoad(true, false, entities);
                    }
                }
            });
        } catch (Throwable e) {
            // A synchronous throw from building or sending the request gets the same fallback list
            // as a server failure.
            if (callback != null) {
                callback.onFail(showHistory ? Collections.singletonList(buildHistoryEntry(3)) : Collections.<SearchSuggest>emptyList(), e.getMessage());
            }
        }
    }

    /**
     * Asks for 5 + 1 artists. The callback is invoked without a null check, so it must be
     * non-null.
     */
    public static void loadSuggestedUsers(ArtistListCallback callback) {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("limit", 5 + 1);
        query.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVersion());
        HttpApiHelper.get("/r/u/users/suggest/vusers", query, null, false, 0, new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                Logger.debug(TAG, result.getError());
                callback.onFail();
            }

            @Override
            public void onSuccess(Result result) {
                Logger.debug(TAG, result.getContent());
                List<SearchArtistEntity> fakeUserList = parseArtists(result.getContent());
                Logger.debug(TAG, fakeUserList.toString());
                callback.onLoad(fakeUserList);
            }
        });
    }

    private static List<SearchArtistEntity> parseArtists(String content) {
        return JsonModels.createModels(content, SearchArtistEntity.class);
    }

    public static void clearSearchHistory() {
        Preferences.getInstance().remove("SearchHistory");
    }

    public static void searchStickerPacks(String keywords, final String cursor, final boolean fromWidget, final boolean searchRecommend, final String parentPage, boolean allowLoad, final ListCallback<OnlineStickerPack> callback) {
        // Forwards to the generic pack loader with the search endpoint; the null and 0 arguments
        // are fixed for searches.
        OnlinePackApi.loadOnlinePacks(keywords, cursor, fromWidget, searchRecommend, "/r/p/packs/list/search", parentPage, null, 0, allowLoad, callback);
    }

    public static void searchStickers(String keywords, final boolean searchRecommend, String parentPage, final boolean defaultFilter, final ListCallback<OnlineSticker> callback) {
        // Forwards to the generic sticker loader with the search endpoint and fixed values for the
        // remaining options.
        OnlineStickerApi.loadOnlineStickerList(keywords, null, "/r/s/stickers/list/search", false, "", parentPage, 1, defaultFilter, searchRecommend, false, callback);
    }

    /**
     * Each returned tag becomes a flag-0 suggestion keyed by its name, in server order. An image
     * URL is attached only when it is non-empty.
     */
    private static List<SearchSuggest> buildSearchResults(String content, boolean addHistory) {
        Logger.debug(TAG, "buildResults:OnlineTag " + content);
        List<OnlineTag> tags = new LinkedList<>(JsonModels.createModels(content, OnlineTag.class));
        List<SearchSuggest> results = new ArrayList<>();

        for (OnlineTag OnlineTag : tags) {
            SearchSuggest hotEntity = new SearchSuggest();
            hotEntity.setFlag(0);
            hotEntity.setKey(OnlineTag.getName());
            results.add(hotEntity);
            if (!StringUtils.isEmpty(OnlineTag.getImageUrl())) {
                hotEntity.setImageUrl(OnlineTag.getImageUrl());
            }
        }

        // The history entry goes to index 0, ahead of the tags. For example, two tags give
        // [history flag 2, tag, tag], while no tags give [history flag 3].
        if (addHistory) {
            // history entry flag depends on whether any hot tags were returned
            results.add(0, buildHistoryEntry(CollectionUtils.isNullOrEmpty(results) ? 3 : 2));
        }
        return results;
    }

    /**
     * Reads the stored history anew on each call, so the entry reflects the keywords stored at
     * that moment. The flags passed in are 1 for the immediate entry, 2 alongside tags, and 3 when
     * there are no tags or the request failed.
     */
    private static SearchSuggest buildHistoryEntry(final int index) {
        List<String> keywords = getSearchHistory();
        SearchSuggest history = new SearchSuggest();
        history.setFlag(index);
        history.getExtras().putExtra("history", keywords);
        return history;
    }
}
