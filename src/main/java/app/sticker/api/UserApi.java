package app.sticker.api;

import androidx.annotation.Nullable;

import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;
import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.Message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.analytics.ServiceLocator;
import app.sync.SyncStateListener;
import app.user.UserProfileApi;
import app.util.StringUtils;
import app.util.ThreadUtils;
import app.util2.Logger;
import config.AppConfig;
import prefs.Preferences;

/**
 * The account on the API server: registers (and updates) the current user from User.convertMap,
 * loads a user by id, erases the account's data, and pages the user's messages.
 */
public class UserApi {
    private static final String TAG = "Api.Http.User";

    /** Set once the server has answered a registration; read by the mine page. */
    private static final String KEY_USER_EXISTED = "key_user_existed";

    /** Rows asked for per page of the message lists; a full page means more may follow. */
    public static final int PAGE_SIZE = 20;

    private static Map<String, Object> clientParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("client_ver", ServiceLocator.getService(AppConfig.class).getClientVersion());
        return params;
    }

    /**
     * Without force, a user the server already knows is not posted again.
     */
    public static void registUser(boolean force) {
        registUserWithCallback(force, null);
    }

    public static void registUserWithCallback(boolean force, @Nullable SyncStateListener listener) {
        if (!force && Preferences.getInstance().getBoolean(KEY_USER_EXISTED, false)) {
            return;
        }
        syncUserInfo(force, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                UserProfileApi.Actions.mergeUser(result, false);
                if (listener != null) {
                    listener.onSyncResult("UPDATE_USER_INFO");
                }
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn(TAG, "registUser: " + result.getMsg());
            }
        });
    }

    /**
     * Posts the current user; on success the server's copy is in the result and the user counts
     * as registered.
     */
    public static void syncUserInfo(boolean force, final HttpCallback<Result> callback) {
        User user = UserCenter.getInstance().getCurrentUser();
        if (StringUtils.isSameText(user.getId(), "fake_id")) {
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>(User.convertMap(user));
        body.put("force", force);
        HttpApiHelper.post("/r/u/users", clientParams(), body, null, false, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Preferences.getInstance().put(KEY_USER_EXISTED, true);
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(Result result) {
                if (callback != null) callback.onFailure(result);
            }
        });
    }

    @Nullable
    public static User parseUser(String content) {
        try {
            return JsonModels.createModel(content, User.class);
        } catch (Exception e) {
            Logger.warn(TAG, "parseUser: " + e.getMessage());
            return null;
        }
    }

    /**
     * Blocks for up to timeout; null on failure, on timeout or for an unknown id.
     */
    @Nullable
    public static User loadUser(String userId, boolean isRefresh, long timeout) {
        if (StringUtils.isEmpty(userId) || StringUtils.containsAny(userId, "/")) {
            return null;
        }
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder<User> holder = new ThreadUtils.ValueHolder<>();
        HttpApiHelper.get("/r/u/users/{userId}", clientParams(), Collections.singletonMap("userId", userId), !isRefresh, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                holder.setValue(parseUser(result.getContent()));
                latch.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn(TAG, "loadUser: " + result.getMsg());
                latch.countDown();
            }
        });
        latch.await(timeout);
        return holder.getValue();
    }

    /**
     * One page of the user's messages after the message id {@code after} ("" for the first page),
     * newest first; blocks for up to timeout; null on failure or timeout.
     */
    @Nullable
    public static List<Message> loadMessages(String userId, String after, boolean useCache, long timeout) {
        String content = loadPage("/r/u/users/{userId}/messages", Collections.singletonMap("userId", userId), after, useCache, timeout);
        return parseList(content, Message.class);
    }

    /**
     * One page of the ids of the users a message of the user tells of (who liked, downloaded or
     * shared), after the user id {@code after}; null on failure or timeout.
     */
    @Nullable
    public static List<String> loadMessageUsers(String userId, String msgId, String after, boolean useCache, long timeout) {
        Map<String, String> path = new LinkedHashMap<>();
        path.put("userId", userId);
        path.put("msgId", msgId);
        String content = loadPage("/r/u/users/{userId}/messages/{msgId}/users", path, after, useCache, timeout);
        return parseList(content, String.class);
    }

    @Nullable
    private static <T> List<T> parseList(@Nullable String content, Class<T> type) {
        try {
            return content == null ? null : JsonModels.createModels(content, type);
        } catch (Exception e) {
            Logger.warn(TAG, "parseList: " + e.getMessage());
            return null;
        }
    }

    /** A page of PAGE_SIZE rows after the row id {@code after}: the body, or null. */
    @Nullable
    private static String loadPage(String path, Map<String, String> pathParams, String after, boolean useCache, long timeout) {
        if (pathParams.containsValue(null)) {
            return null;
        }
        Map<String, Object> params = clientParams();
        params.put("after", after);
        params.put("limit", PAGE_SIZE);
        final ThreadUtils.Latch latch = ThreadUtils.createLatch(1);
        final ThreadUtils.ValueHolder<String> holder = new ThreadUtils.ValueHolder<>();
        HttpApiHelper.get(path, params, pathParams, useCache, 0, new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                holder.setValue(result.getContent());
                latch.countDown();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn(TAG, "loadPage: " + path + " " + result.getMsg());
                latch.countDown();
            }
        });
        latch.await(timeout);
        return holder.getValue();
    }

    /**
     * Asks the server to delete the account's data, then signs out here.
     */
    public static void eraseUserData() {
        String userId = UserCenter.getInstance().getUserId();
        HttpApiHelper.delete("/r/u/users/{userId}", clientParams(), Collections.singletonMap("userId", userId), new HttpCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Preferences.getInstance().remove(KEY_USER_EXISTED);
                UserCenter.getInstance().signOut();
            }

            @Override
            public void onFailure(Result result) {
                Logger.warn(TAG, "eraseUserData: " + result.getMsg());
            }
        });
    }

    /**
     * Stores the designer's Facebook and Instagram names; UserCenter posts them when they changed.
     */
    public static void setDesignerInfo(String fbName, String insName) {
        User.SNSInfo info = new User.SNSInfo(UserCenter.getInstance().getSnsInfo());
        info.setFbName(fbName);
        info.setInsName(insName);
        UserCenter.getInstance().updateSnsInfo(info);
    }
}
