/*
 * Keeps the ids of followed and reported users as string sets in Preferences. Follow state is read
 * only from the local set. toggleFollowById changes that set first and then sends the matching
 * follow or unfollow request, so the set already holds the new state while the request is in
 * flight. Reported ids are kept in a second set, which getFilteredAuthorIds hands out as the
 * authors that lists leave out.
 */
package sticker.helper;

import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.calrolin.uc.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import analytics2.EventTracker;
import app.analytics.ServiceLocator;
import app.analytics3.Analytics;
import app.util.StringUtils;
import app.util2.Logger;
import config.AppConfig;
import prefs.Preferences;

/**
 * Users the current user follows, and users they reported (whose content lists leave out).
 */
public class UserFollowHelper {

    private static final String KEY_FOLLOWING = "following_user_ids";
    private static final String KEY_REPORTED = "reported_user_ids";

    public static boolean isFollowingId(String userId) {
        // An empty id is treated as not followed, and no preference lookup is made for it.
        if (StringUtils.isEmpty(userId)) return false;
        return Preferences.getInstance().containsInSet(KEY_FOLLOWING, userId);
    }

    public static boolean isFollowing(User user) {
        return user != null && isFollowingId(user.getId());
    }

    /**
     * Follows the user, or unfollows when already followed; the server is told as well.
     */
    public static void toggleFollowById(String userId, String portal) {
        if (StringUtils.isEmpty(userId)) return;
        // The client version goes along as a request parameter on both the follow and the unfollow
        // call.
        Map<String, Object> params = Collections.singletonMap("client_ver", ServiceLocator.getService(AppConfig.class).getClientVersion());
        Map<String, String> pathParams = Collections.singletonMap("userId", userId);
        HttpCallback<Result> callback = new HttpCallback<Result>() {
            @Override
            public void onFailure(Result result) {
                // Only logged: the preference change made before the request stays as it is.
                Logger.warn("UserFollowHelper", "follow " + userId + ": " + result.getMsg());
            }
        };
        // The local set decides the direction. A followed id is removed and a DELETE is sent;
        // otherwise the id is added and a POST is sent. Each branch logs its own analytics event
        // with the portal.
        if (isFollowingId(userId)) {
            Preferences.getInstance().removeFromSet(KEY_FOLLOWING, userId);
            HttpApiHelper.delete("/r/u/users/{userId}/follow", params, pathParams, callback);
            EventTracker.logEventWithParams("User_Unfollow", Analytics.newParams().put("portal", portal).getParams());
        } else {
            Preferences.getInstance().addToSet(KEY_FOLLOWING, userId);
            HttpApiHelper.post("/r/u/users/{userId}/follow", params, Collections.emptyMap(), pathParams, false, 0, callback);
            EventTracker.logEventWithParams("User_Follow", Analytics.newParams().put("portal", portal).getParams());
        }
    }

    public static void toggleFollow(User user, String portal) {
        if (user == null) return;
        toggleFollowById(user.getId(), portal);
    }

    public static void addReportedUser(String userId) {
        if (StringUtils.isEmpty(userId)) return;
        Preferences.getInstance().addToSet(KEY_REPORTED, userId);
    }

    public static List<String> getReportedUserIds() {
        // Builds a new mutable list from the stored array, so callers can change it without
        // touching the preference.
        return new ArrayList<>(Arrays.asList(Preferences.getInstance().getStringArray(KEY_REPORTED)));
    }

    /**
     * Authors whose packs are left out of lists: the reported ones.
     */
    public static List<String> getFilteredAuthorIds() {
        // Reported users are the only source of filtered authors.
        return getReportedUserIds();
    }
}
