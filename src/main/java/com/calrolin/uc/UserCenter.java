/*
 * Keeps the app's one in-memory User, reads and writes it as JSON under the "user_info"
 * preference, and hands out a placeholder user with id "fake_id" while none is loaded. restoreUser
 * reloads the stored user. When the stored user is missing or is the placeholder, it starts
 * signInAnonymously, which retries with growing delays until a FirebaseUser is available. Once a
 * user is built, it is saved and observeSyncBus subscribes to RefreshEvents, so the device-id sync
 * and other sync events lead to UserApi registration calls. setUser takes server results and
 * either replaces the local user or merges them into it. getApiAuthorization hands out a cached
 * token or blocks while fetching a new one.
 */
package com.calrolin.uc;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.analytics.ServiceLocator;
import app.content.ActionListener;
import app.content.UserLoginDialog;
import app.property.UserLoginProperty;
import app.sticker.api.UserApi;
import app.util.CollectionUtils;
import app.util.CrashReporter;
import app.util.StringUtils;
import app.util.ThreadUtils;
import app.util2.Logger;

import analytics2.EventTracker;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.RandomUtils;
import com.bratelio.sticker.pojo.UserSubmitInfo;

import profile.MissingInfoType;
import config.AppConfig;
import app.sync.SyncStateListener;
import kotlin.jvm.functions.Function1;
import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;
import sticker.helper.PresetAssetsHelper;
import app.AppContext;

import prefs.Preferences;
import kotlin.Unit;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Created eagerly as a single shared instance; the field user can be null until a sign-in, setUser
 * or getSubmitInfo fills it.
 */
public class UserCenter {
    private static final String TAG = "UserCenter";

    /**
     * Computed by getLoginType: LOGIN_NORMAL when isLoggedIn holds, LOGIN_ANONYMOUS once
     * markUploadAnonymousLogin has set its flag, otherwise NOT_LOGIN.
     */
    public enum LoginType {
        LOGIN_NORMAL,
        LOGIN_ANONYMOUS,
        NOT_LOGIN,
    }

    public static volatile UserCenter instance = new UserCenter();
    /**
     * Collects the disposable handed to the bus observer; observeSyncBus clears it before
     * subscribing again, which in RxJava disposes the earlier subscription, so repeated calls do
     * not stack observers.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Null when nothing was stored, after signOut, or when parsing failed; getCurrentUser
     * substitutes a placeholder in that case.
     */
    private User user;

    /**
     * Grows by one on every failed sign-in and sets the retry delay: the first failure waits 1000
     * ms, the third waits 3000 ms.
     */
    private int retryCount = 0;

    /**
     * Lets only one signInAnonymously run at a time; a call made while it is set returns at once,
     * and its callback is never invoked.
     */
    private final AtomicBoolean signingIn = new AtomicBoolean(false);
    /**
     * Time in ms of the last token request; zero at start, so the first request passes true as its
     * refresh argument.
     */
    private long lastAuthTime = 0L;

    /**
     * Any exception from reading or parsing the stored JSON is swallowed, leaving user as it was
     * set or null.
     */
    private UserCenter() {
        try {
            String js_user = Preferences.getInstance().getStringOrDefault("user_info", "");
            this.user = JsonModels.createModel(js_user, User.class);
        } catch (Exception ignored) {
        }
    }

    public static UserCenter getInstance() {
        return instance;
    }

    /**
     * Never returns null. The placeholder is a new object on each call, so setters applied to it
     * are not kept; its name is the persisted publisher name and its fixLang comes from
     * "user_fix_lang".
     */
    public User getCurrentUser() {
        if (user == null) {
            User anonymous =  new User();
            anonymous.setId("fake_id");
            anonymous.setName(getUgcPublisherName());
            anonymous.setFixLang(Preferences.getInstance().getLong("user_fix_lang"));
            return anonymous;
        }
        return user;
    }

    public String getPhotoUrl() {
        if (user == null) {
            return "";
        }
        return user.getPhotoUrl();
    }

    /**
     * Returns a new empty SNSInfo instead of null, so callers can read its fields without checks.
     */
    public User.SNSInfo getSnsInfo() {
        if (user == null || user.getSnsInfo() == null) {
            return new User.SNSInfo();
        }
        return user.getSnsInfo();
    }

    /**
     * needUpdate must be computed before the new info is stored, because it compares against the
     * old names. The info is stored whenever a user is loaded, but it is pushed to the server only
     * when a name changed.
     */
    public void updateSnsInfo(@Nullable User.SNSInfo snsInfo) {
        if (snsInfo == null) return;

        // With no user or no stored SNS info, needUpdate is true, so the server is called even
        // though nothing is saved locally.
        boolean needUpdate = user == null || user.getSnsInfo() == null || !StringUtils.isSameText(snsInfo.getFbName(), user.getSnsInfo().getFbName())
                || !StringUtils.isSameText(snsInfo.getInsName(), user.getSnsInfo().getInsName());

        if (user != null) {
            user.setSnsInfo(snsInfo);
            Preferences.getInstance().put("user_info", JsonModels.model2Json(user));
        }
        if (needUpdate) {
            // 更新后，服务器数据和本地不一致，同步到服务器
            UserApi.registUser(true);
        }
    }

    /**
     * Expects a loaded user; a null group is ignored. Both the id and the group object are stored
     * and then persisted together.
     */
    public void updateGroup(Group group) {
        if (group == null) {
            return;
        }
        user.setGroupId(group.getId());
        user.setGroup(group);
        Preferences.getInstance().put("user_info", JsonModels.model2Json(user));
    }

    /**
     * Afterwards getCurrentUser returns the placeholder. The JSON under "user_info" is left in
     * place until clearCache removes it, and the one-hour local-info flag is dropped so the next
     * merge takes server values.
     */
    public void signOut() {
        FirebaseAuth.getInstance().k();
        user = null;
        Preferences.getInstance().remove("user:need_use_local_info");
        ServiceLocator.getService(AppConfig.class).resetUserConfig();
        ServiceLocator.getService(AppConfig.class).clearUserCache();
        UserLoginProperty.INSTANCE.update();
    }

    /**
     * Uses the group's link whenever the group has an id, even when that link is empty;
     * getValidWaLink falls back to the default in that case too.
     */
    public String getGroupWaLink() {
        if (user != null && user.getGroup() != null && !TextUtils.isEmpty(user.getGroup().getId())) {
            return user.getGroup().getWaLink();
        } else {
            return ServiceLocator.getService(AppConfig.class).getDefaultWaLink();
        }
    }

    public String getValidWaLink() {
        if (user != null && user.getGroup() != null && !TextUtils.isEmpty(user.getGroup().getId()) && !StringUtils.isEmpty(user.getGroup().getWaLink())) {
            return user.getGroup().getWaLink();
        } else {
            return ServiceLocator.getService(AppConfig.class).getDefaultWaLink();
        }
    }

    /**
     * The preference is written first, so the placeholder user picks up the language even when
     * user is null and setFixLang throws (that throw is swallowed). The user JSON is not rewritten
     * for the placeholder id.
     */
    public void updateFixLang(long fixLang) {
        try {
            Preferences.getInstance().put("user_fix_lang", fixLang);
            user.setFixLang(fixLang);
            if (!StringUtils.isSameText(user.getId(), "fake_id")) {
                Preferences.getInstance().put("user_info", JsonModels.model2Json(user));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * When stored info exists, checkAndFillInfo is called on it with the new info, and the stored
     * object is what gets saved. Otherwise the new info is used as it is. getSubmitInfo may load
     * user from preferences as a side effect. With no user at all, the setter throws and nothing
     * is saved.
     */
    public void updateSubmitInfo(UserSubmitInfo info) {
        try {
            UserSubmitInfo orgInfo = getSubmitInfo();
            if (orgInfo != null) {
                orgInfo.checkAndFillInfo(info);
                info = orgInfo;
            }

            user.setAge(info.getAge());
            user.setSex(info.getSex());
            user.setFavorTag(info.getFavorTags());
            Preferences.getInstance().put("user_info", JsonModels.model2Json(user));
        } catch (Throwable ignored) {
        }
    }


    /**
     * Pool of display names used as default publisher names for users who have not set one.
     */
    private static final String[] publisherNames = {
            "Deloris Roosa", "Lashanda San", "Nelly Kreidler", "Maximina Schiele", "Shirley Mankin", "Willis Giordano", "Tori Mcclean", "Darnell Gold",
            "Ayako Raco", "Jacquelyn Holsten", "Leila Boros", "Shaina Berard", "Hiedi Custis", "Elina Fallon", "Oralee Simeon", "Shauna Ostrowski",
            "Pete Manes", "Jerome Bevilacqua", "Patrice Drayer", "Nohemi Chaffee", "Kip Borton", "Fredia Kunzman", "Darwin Brockman", "Janey Faith",
            "Coralee Talarico", "Daisy Stansfield", "Rosaura Ells", "Mei Addy", "Michal Hagan", "Malvina Sinegal", "Jim Guglielmo", "France Connery",
            "Echo Font", "Jammie Fabry", "Gertrudis Grate", "Melda Wren", "Tonia Azevedo", "Shari Bohlen", "Leonila Ma", "Florentina Vanhook", "James Huyser",
            "Claudette Trevizo", "Clemmie Soo", "Noreen Massaro", "Waylon Zahradnik", "Sunshine Germann", "Laurena Plants", "Shemeka Schaaf", "Carola Gillman",
            "Shira Sluss", "Annabelle Reeves", "Alecia Propp", "Christi Grunwald", "Crystal Haymaker", "Raymonde Guntrum", "Les Swearingen", "Iva Oshields",
            "Cammy Penfold", "Evelina Gailey", "Toya Hotchkiss", "Cayla Zeolla", "Virgina Schlosser", "Sonya Underhill", "Julie Resendiz", "Nelia Mccullar",
            "Jennifer Mungin", "Rico Braga", "Brunilda Ericksen", "Maxima Fey", "Soila Oehler", "Reggie Pedroza", "Billie Buttars", "Keisha Finlay", "Davina Colburn",
            "Lorrine Latta", "Sirena Ping", "Mahalia Carley", "Eugenia Seaman", "Vikki Corder", "Jettie Moad", "Deeanna Tobias", "Glynis Froehlich", "Regan Laury",
            "Ora Groff", "Letty Band", "Jefferey Stransky", "Angelika Duhon", "Quincy Schuh", "Darrick Ricci", "Ethelyn Thorman", "Florencia Whitbeck", "Wynona Mikelson",
            "Franklyn Dechant", "Sunday Brazan", "Shemika Cunniff", "Ernestine Highland", "Sandee Lauterbach", "Shirlene Kildow", "Lannie Saum", "Cecelia Scharf"
    };

    /**
     * Picks a random name once and persists it, so every later call, and every placeholder user,
     * gets the same name until the preference is cleared.
     */
    public String getUgcPublisherName() {
        String name = Preferences.getInstance().getString("ugc_publisher_name");
        if (StringUtils.isEmpty(name)) {
            name = randomPublisherName();
            Preferences.getInstance().put("ugc_publisher_name", name);
        }
        return name;
    }

    /**
     * Not stored; each call may return a different name.
     */
    public static String randomPublisherName() {
        return publisherNames[RandomUtils.nextInt(0, publisherNames.length)];
    }

    private void signInAnonymouslyDefault() {
        signInAnonymously(null);
    }

    /**
     * Runs one of two paths. If mAuth.c() returns a user, a User is built with provider "init"
     * (which isLoggedIn treats as not logged in), the callback runs, and the user is saved; then
     * the sync subscription and an unforced device sync start. Otherwise the task from mAuth.i()
     * runs, and on completion this method is posted again or a retry is scheduled.
     */
    private void signInAnonymously(final Function1<Boolean, Unit> signInResult) {
        if (!signingIn.compareAndSet(false, true)) {
            return;
        }
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.c();
        if (currentUser != null) {
            user = createUser(currentUser.n0(), getUgcPublisherName(), "init", null);
            DeviceTracker.INSTANCE.setUid(user.getId());
            Logger.debug(TAG, "signInAnonymously: user ::: " + user.toString());
            if (signInResult != null) {
                try {
                    // Exceptions from the callback are only logged, so saving, subscribing and
                    // syncing still happen after it.
                    signInResult.invoke(true);
                } catch (Exception e) {
                    Logger.warn(TAG, "signInAnonymously: " + e.toString());
                }
            }
            Preferences.getInstance().put("user_info", JsonModels.model2Json(user));
            observeSyncBus();
            syncDeviceInfo(false);
            // Cleared only at the end of this branch, so a concurrent call made during the work
            // above is dropped.
            signingIn.set(false);
        } else {
            Logger.debug(TAG, "signInAnonymously...");
            mAuth.i()
                .addOnCompleteListener(task -> {
                    // Must be cleared before the re-post below; otherwise the posted call would
                    // stop at compareAndSet.
                    signingIn.set(false);
                    if (task.isSuccessful()) {
                        // The account that signed in: a sign-out may already have come in between.
                        Logger.debug(TAG, "signInAnonymously: " + task.getResult().getUser().n0());
                        // A new account has signed in, so any token cached for an earlier one is
                        // dropped before the user is rebuilt.
                        clearApiAuthorization();
                        if (signInResult != null) {
                            // Posted again with the same callback so that the first check runs
                            // anew; the default variant is used when there was no callback.
                            app.util.ThreadUtils.post(() -> signInAnonymouslyWithCallback(signInResult));
                        } else {
                            app.util.ThreadUtils.post(UserCenter.this::signInAnonymouslyDefault);
                        }
                    } else {
                        // Retry after a delay that grows with each failure
                        retryCount = retryCount + 1;
                        // The retry goes through onAnonymousLoginFailed, which drops the caller's
                        // callback. With a retryCount of 2 after this failure, the delay is 2000
                        // ms.
                        app.util.ThreadUtils.postDelayed(UserCenter.this::onAnonymousLoginFailed, retryCount * 1000);
                    }
                });
        }
    }

    /**
     * Each retry logs one analytics event and starts a new attempt without a callback.
     */
    private void onAnonymousLoginFailed() {
        signInAnonymouslyDefault();
        EventTracker.logEvent("User_Anonymously_Failed");
    }

    private void signInAnonymouslyWithCallback(Function1<Boolean, Unit> result) {
        signInAnonymously(result);
    }

    /**
     * Fills the given user, not the stored one. Content language comes from config once it is
     * ready, otherwise from its default. Country and language come from the default Locale. An
     * exception stops the remaining setters silently.
     */
    public void fillLocaleInfo(User user) {
        try {
            if (ServiceLocator.getService(AppConfig.class).isConfigReady()) {
                user.setContentLang(ServiceLocator.getService(AppConfig.class).getConfigContentLang());
            } else {
                user.setContentLang(ServiceLocator.getService(AppConfig.class).getDefaultContentLang());
            }
            user.setCountry(Locale.getDefault().getCountry());
            user.setLang(Locale.getDefault().getLanguage());
            user.setInstallLang(PresetAssetsHelper.getInstallLangIndex());
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new User and keeps the profile of the current one. Pro fields are always copied.
     * Content and fix language are copied only when above 0, sex and age only when non-null, and
     * favor tags only when non-empty. The FirebaseMessaging task stores device_id asynchronously
     * and does not touch this user.
     */
    public User createUser(String id, String name, String providerId, String photoUrl) {
        User user = new User();
        user.setId(id);
        user.setProviderId(providerId);
        user.setPhotoUrl(photoUrl);
        user.setClientVer(ServiceLocator.getService(AppConfig.class).getClientVersion());
        FirebaseMessaging.l().o()
            .addOnSuccessListener(UserCenter::saveDeviceId);
        user.setName(name);

        if (UserCenter.this.user != null) {
            user.setProType(UserCenter.this.user.getProType());
            user.setProId(UserCenter.this.user.getProId());
            user.setProInfo(UserCenter.this.user.getProInfo());

            if (UserCenter.this.user.getContentLang() > 0) {
                user.setContentLang(UserCenter.this.user.getContentLang());
            }

            if (UserCenter.this.user.getFixLang() > 0) {
                user.setFixLang(UserCenter.this.user.getFixLang());
            }

            if (UserCenter.this.user.getSex() != null) {
                user.setSex(UserCenter.this.user.getSex());
            }
            if (UserCenter.this.user.getAge() != null) {
                user.setAge(UserCenter.this.user.getAge());
            }
            if (!CollectionUtils.isNullOrEmpty(UserCenter.this.user.getFavorTag())) {
                user.setFavorTag(UserCenter.this.user.getFavorTag());
            }
        }
        return user;
    }

    private static void saveDeviceId(String deviceId) {
        Preferences.getInstance().put("device_id", deviceId);
    }

    /**
     * Reads the old id before overwriting it. shouldSync is true when force is set, or when the
     * new id is non-empty and differs, for example when the stored id is "" and the result is
     * "a1". A failed task leaves the stored id unchanged, so shouldSync is false unless forced.
     * The flag travels as the event's message, with the listener as an extra, and observeSyncBus
     * handles it.
     */
    private static void onDeviceIdSynced(boolean force, SyncStateListener stateResultListener, Task<String> task) {
        String original = Preferences.getInstance().getString("device_id");
        if (task.isSuccessful() && !StringUtils.isEmpty(task.getResult())) {
            String nowId = task.getResult();
            Logger.debug(TAG, "syncUserInfo: " + nowId);
            Preferences.getInstance().put("device_id", nowId);
        }
        String now = Preferences.getInstance().getString("device_id");
        boolean shouldSync = force || (!StringUtils.isEmpty(now) && !StringUtils.isSameText(original, now));

        RefreshEvent eventMessage = new RefreshEvent(ServiceLocator.getService(AppConfig.class).getSyncUserWithConfigEvent(), String.valueOf(shouldSync));
        eventMessage.putExtra("stateResultListener", stateResultListener);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Blocks the calling thread while a token is fetched. A cached non-expired value is returned
     * first. Without a FirebaseUser from c(), it starts signInAnonymously and returns null at
     * once. If the latch wait ends before the task completes, or the task fails, it returns null
     * and nothing is cached.
     */
    public String getApiAuthorization() {
        String apiAuth = Preferences.getInstance().getString("api_authorization");
        if (!StringUtils.isEmpty(apiAuth)) {
            return apiAuth;
        }
        ThreadUtils.Latch latch;
        ThreadUtils.ValueHolder<String> authToken;

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().c();
        if (firebaseUser == null) {
            signInAnonymouslyDefault();
            return null;
        }
        latch = ThreadUtils.createLatch(1);
        authToken = new ThreadUtils.ValueHolder<>();
        Logger.debug(TAG,"getApiAuthorization: " + ((System.currentTimeMillis() - lastAuthTime) > 30* 60 * 1000));
        // The argument is true when more than 1,800,000 ms (30 minutes) have passed since the last
        // request, and on the very first call.
        Task<GetTokenResult> task = firebaseUser.i0(System.currentTimeMillis() - lastAuthTime > 30 * 60 * 1000);

        task.addOnCompleteListener(task1 -> onApiAuthorizationResult(authToken, latch, task1));
        // Set once the request has started, so a call within the next 30 minutes passes false.
        lastAuthTime = System.currentTimeMillis();
        latch.await(15000);

        // Cache a non-empty token for 30 minutes
        if (!StringUtils.isEmpty(authToken.getValue())) {
            Preferences.getInstance().putWithExpiry("api_authorization", 30 * 60 * 1000, authToken.getValue());
        }

        return authToken.getValue();
    }

    /**
     * Stores the token only when the task succeeded and the result's c() is non-null. It counts
     * down in every case, so a failed task releases the waiting caller instead of leaving it to
     * wait out the timeout.
     */
    private static void onApiAuthorizationResult(ThreadUtils.ValueHolder<String> authToken, ThreadUtils.Latch latch, Task task) {
        if (task.isSuccessful() && task.getResult() != null && ((GetTokenResult) task.getResult()).c() != null) {
            authToken.setValue(((GetTokenResult) task.getResult()).c());
        }
        Logger.debug(TAG,"getApiAuthorization: " + (authToken.getValue() != null));

        latch.countDown();
    }

    public void clearApiAuthorization() {
        Preferences.getInstance().remove("api_authorization");
    }

    /**
     * After a sign-in (the login page): the API token cached for the account before is dropped and
     * the device tracker follows the new user.
     */
    public void syncUser() {
        clearApiAuthorization();
        DeviceTracker.INSTANCE.setUid(getUserId());
    }

    /** Drops the cached API token (settings, after sign-out). */
    public void resetCache() {
        clearApiAuthorization();
    }

    /** Removes the stored user, so restoreUser does not bring a signed-out user back. */
    public void clearCache() {
        Preferences.getInstance().remove("user_info");
    }

    /**
     * Order of precedence: the super group id when that feature is enabled and the id is
     * non-empty, then the stored "remote_user_group_id", then the default group's id, then "" if
     * reading the default throws.
     */
    public String getRemoteUserGroupId() {
        if (ServiceLocator.getService(AppConfig.class).isSuperUserGroupEnabled()) {
            String superId = Preferences.getInstance().getString("super_remote_user_group_id");
            if (!StringUtils.isEmpty(superId)) {
                return superId;
            }
        }
        String defId = "";
        try {
            defId = ServiceLocator.getService(AppConfig.class).getDefaultGroup().getId();
        } catch (Exception ignored) {
        }
        return Preferences.getInstance().getStringOrDefault("remote_user_group_id", defId);
    }

    public void syncDeviceInfo(boolean force) {
        syncDeviceInfoWithListener(force, null);
    }

    /**
     * The listener is not called here; it travels in the posted event to registUserWithCallback,
     * and only when the delay flag is already set.
     */
    public void syncDeviceInfoWithListener(boolean force, @Nullable SyncStateListener stateResultListener) {
        FirebaseMessaging.l().o()
                .addOnCompleteListener((task -> UserCenter.onDeviceIdSynced(force, stateResultListener, task)));
    }

    /**
     * Handles three event types by comparing them with config values. The plain sync event always
     * registers. The config sync event registers only after the delay flag exists. The delay event
     * registers once and sets that flag. The event message is parsed as the boolean force
     * argument, so "true" forces and any other text does not.
     */
    private void observeSyncBus() {
        Logger.debug(TAG, "observerSyncUserBus");
        disposables.clear();
        EventBus.getDefault().toObservable(RefreshEvent.class)
                .subscribe(new EventObserver<RefreshEvent>() {
                    @Override
                    public void b(RefreshEvent eventMessage) {
                        if (eventMessage.getType() == ServiceLocator.getService(AppConfig.class).getSyncUserEvent()) {
                            Logger.debug(TAG, "onNext: user sync without condition");
                            UserApi.registUser(Boolean.parseBoolean(eventMessage.getMessage()));
                        } else if (eventMessage.getType() == ServiceLocator.getService(AppConfig.class).getSyncUserWithConfigEvent()) {
                            Logger.debug(TAG, "onNext: user sync with config active");
                            // Until a delay event has set the flag, config-triggered syncs,
                            // including those posted by onDeviceIdSynced, are dropped.
                            if (!Preferences.getInstance().getBooleanOrDefault(ServiceLocator.getService(AppConfig.class).getDelaySyncFlagKey(), false)) {
                                return;
                            }
                            UserApi.registUserWithCallback(Boolean.parseBoolean(eventMessage.getMessage()), (SyncStateListener) eventMessage.getExtra("stateResultListener"));
                        } else if (eventMessage.getType() == ServiceLocator.getService(AppConfig.class).getSyncUserDelayEvent()) {
                            Logger.debug(TAG, "onNext: user sync with delay");
                            // Runs only the first time, because the flag set below persists and
                            // makes later delay events return here.
                            if (Preferences.getInstance().getBooleanOrDefault(ServiceLocator.getService(AppConfig.class).getDelaySyncFlagKey(), false)) {
                                return;
                            }
                            Preferences.getInstance().put(ServiceLocator.getService(AppConfig.class).getDelaySyncFlagKey(), true);
                            UserApi.registUser(Boolean.parseBoolean(eventMessage.getMessage()));
                        }
                    }

                    @Override
                    public void a(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    public LoginType getLoginType() {
        if (isLoggedIn()) {
            return LoginType.LOGIN_NORMAL;
        }

        if (Preferences.getInstance().getBoolean("upload_anonymous_login")) {
            return LoginType.LOGIN_ANONYMOUS;
        }

        return LoginType.NOT_LOGIN;
    }

    @Deprecated
    public boolean isLoggedIn() {
        // Users created by signInAnonymously carry provider "init", so they count as not logged
        // in, as does a missing or empty provider.
        return user != null && !TextUtils.isEmpty(user.getProviderId()) && !TextUtils.equals(user.getProviderId(), "init");
    }

    /**
     * A null manager is ignored and no dialog is shown.
     */
    public static void showLoginDialog(FragmentManager manger, int loginMode, String portal, @Nullable ActionListener listener) {
        if (manger == null) {
            return;
        }
        UserLoginDialog loginDialog = new UserLoginDialog();
        loginDialog.setPortal(portal);
        loginDialog.setLoginMode(loginMode);
        loginDialog.setListener(listener);
        loginDialog.show(manger, "user_login");
    }

    public boolean needUseLocalInfo() {
        return Preferences.getInstance().getBooleanOrDefault("user:need_use_local_info", false);
    }

    public boolean markLocalInfoUse() {
        // While this flag lives (one hour), mergeUser keeps the local name, photo, background,
        // website and bio instead of the server's; signOut removes it early.
        return Preferences.getInstance().putWithExpiry("user:need_use_local_info", TimeUnit.HOURS.toMillis(1L), true);
    }

    @Nullable
    public MissingInfoType getMissingInfoType() {
        // Sex is checked first: with info that has an age but no sex, SEX is returned; with both
        // set, null is returned.
        UserSubmitInfo orgInfo = getSubmitInfo();
        if (orgInfo == null || orgInfo.getSex() == null) {
            return MissingInfoType.SEX;
        }

        if (orgInfo.getAge() == null) {
            return MissingInfoType.AGE;
        }

        return null;
    }

    public String getUserId() {
        return getCurrentUser().getId();
    }

    @Nullable
    public UserSubmitInfo getSubmitInfo() {
        // When user is null, this reloads it from preferences and keeps it in the field. It
        // returns null when no JSON is stored, when sex, age and tags are all empty, or when
        // anything throws.
        try {
            if (user == null) {
                 String js_user = Preferences.getInstance().getStringOrDefault("user_info", "");
                if (StringUtils.isEmpty(js_user)) {
                    return null;
                }

                user = JsonModels.createModel(js_user, User.class);
            }
            UserSubmitInfo newInfo = new UserSubmitInfo(user.getSex(), user.getAge(), user.getFavorTag());
            return !newInfo.isInfoEmpty() ? newInfo : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    public void markUploadAnonymousLogin() {
        Preferences.getInstance().put("upload_anonymous_login", true);
    }

    // 登录后返回这个接口，根据情况更新数据
    public void setUser(boolean update, User user) {
        if (user == null) {
            return;
        }
        try {
            // With update true the server user replaces the local one. Otherwise the server values
            // are merged into the current user, which mergeUser changes in place. Saving is posted
            // to run later, after this returns.
            if (update) {
                this.user = user;
            } else {
                this.user = mergeUser(user, UserCenter.getInstance().user);
            }
            FirebaseAnalytics.getInstance(AppContext.getContext()).c(this.user.getId());
            app.util.ThreadUtils.post(UserCenter.this::saveUser);
        } catch (Exception e) {
            Logger.error(TAG, "setUser: ", e);
        }
    }

    /**
     * Writes server values into local and returns that same object. Role and follow counts are
     * always overwritten. Name, photo and background are overwritten only when non-empty; website
     * and bio are overwritten even with empty values. None of these five change while
     * needUseLocalInfo is set. The group is applied through updateGroup, which changes the field
     * user.
     */
    private User mergeUser(@NonNull User net, @Nullable User local) {
        if (net.getContentLang() > 0) {
            // 服务器诞生的用户，内容语言为 null
            local.setContentLang(net.getContentLang());
        }

        if (net.getSnsInfo() != null) {
            local.setSnsInfo(net.getSnsInfo());
        }

        if (net.getGroupId() != null) {
            Preferences.getInstance().put("remote_user_group_id", net.getGroupId());
        }

        if (net.getGroup() != null) {
            UserCenter.getInstance().updateGroup(net.getGroup());
        }
        local.setRole(net.getRole());
        local.setFollowers(net.getFollowers());
        local.setFollowings(net.getFollowings());

        if (!UserCenter.getInstance().needUseLocalInfo()) {
            if (!TextUtils.isEmpty(net.getName())) {
                local.setName(net.getName());
            }
            if (!TextUtils.isEmpty(net.getPhotoUrl())) {
                local.setPhotoUrl(net.getPhotoUrl());
            }
            if (!TextUtils.isEmpty(net.getPGCBackground())) {
                local.setPGCBackground(net.getPGCBackground());
            }
            local.setWebsite(net.getWebsite());
            local.setBio(net.getBio());
        }
        return local;
    }

    private void saveUser() {
        Preferences.getInstance().put("user_info", JsonModels.model2Json(user));
    }

    /**
     * False until config is ready; then true when the current user's pro type is one of the
     * configured pro types, which also covers the placeholder user.
     */
    public boolean isProUser() {
        if (ServiceLocator.getService(AppConfig.class).isConfigReady()) {
            User user = getCurrentUser();
            return Arrays.asList(ServiceLocator.getService(AppConfig.class).getProTypes()).contains(user.getProType());
        } else {
            return false;
        }
    }

    /** Same as isProUser (the name the home pop-up calls). */
    public boolean isVip() {
        return isProUser();
    }

    /**
     * Drops the cached token so it is fetched again for the restored account. A missing or
     * placeholder user leads to an anonymous sign-in. A real one gets the device tracker id, the
     * sync subscription and an unforced device sync. Exceptions are reported, not thrown.
     */
    public void restoreUser() {
        try {
            clearApiAuthorization();
            String js_user = Preferences.getInstance().getStringOrDefault("user_info", "");
            user = JsonModels.createModel(js_user, User.class);
            if (user == null || StringUtils.isSameText(user.getId(), "fake_id")) {
                UserLoginProperty.INSTANCE.update();
                signInAnonymouslyDefault();
            } else {
                DeviceTracker.INSTANCE.setUid(user.getId());
                observeSyncBus();
                syncDeviceInfo(false);
                UserLoginProperty.INSTANCE.update();
            }
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }
}
