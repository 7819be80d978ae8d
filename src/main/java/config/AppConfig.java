/*
 * Declares the app configuration as one interface found through ServiceLocator. Its abstract
 * getters, flags and actions are supplied by the registered implementation. Its default methods
 * forward the callers' names to those abstract methods, and several forward to the same one, so
 * changing that method's value changes all of them at once. A few defaults do not use the
 * implementation: getAndroidPackageName and getQuotesTabConfig read the application context, and
 * isTosChecked is constant.
 */
package config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.AppContext;
import com.calrolin.uc.Group;
import com.bratelio.sticker.moudle.quotes.category.QuotesTabConfig;
import quoteslist.QuotesDataSource;
import app.analytics.ServiceLocator;
import sticker.helper.AppStoreUrlHelper;

/**
 * The app-wide configuration service, registered with ServiceLocator (app.bridge.AppSpecImpl
 * implements it). The abstract methods are the implementation's; the default methods are the
 * names the callers use, each answered by the implementation method that holds that value.
 */
public interface AppConfig {

    static AppConfig getInstance() {
        // This asks ServiceLocator on every call, so it depends on an implementation having been
        // registered there.
        return ServiceLocator.getService(AppConfig.class);
    }

    // ---- implemented by AppSpecImpl ----

    String getPackAuthority();

    /**
     * onInstallResult calls this again with the application context.
     */
    void initWithContext(@NonNull Context context);

    String getTermsUrl();

    long getMinVersion();

    boolean isPromoEnabled();

    long getRetryInterval();

    String getCountryCode();

    String getAccessToken();

    boolean isDebugMode();

    void showPromoDialog(FragmentActivity fragmentActivity, FragmentManager supportFragmentManager, String s);

    String getServerUrl();

    String getLanguage();

    boolean isPackValid();

    String getStorageDir();

    boolean isFirstLaunch();

    int getRequestCodeAdd();

    int getRequestCodeRemove();

    String getRequiredPermissions();

    boolean isNetworkConnected();

    boolean isPhone();

    int getErrorCodeUpload();

    long getUploadDelay();

    int getPageSize();

    String getContentProviderName();

    int getBuildNumber();

    String getDefaultTag();

    long getServerTime();

    String getAppSecret();

    int getAppVersion();

    long getPackUploadTimeout();

    boolean isVipUser();

    String getUploadUrlFormat();

    long getUserId();

    String getPackNameKey();

    String getDefaultPackName();

    String[] getProKeys();

    long getBillingTimeout();

    int getMaxFileSize();

    int getRequestCode();

    boolean isLogEnabled();

    String[] getPermissions();

    String getPromoCode();

    boolean isSplashShown();

    Group getGroup();

    String[] getStorageKeys();

    int getRequestCodeShare();

    void setMode(int mode);

    String[] getRequiredPermissionsList();

    boolean isTestMode();

    boolean isAnalyticsEnabled();

    String getAdAppId();

    boolean isAdsEnabled();

    Map<String, String> getExtraParams();

    long getStickerUploadTimeout();

    String getPackageName();

    String getConfigFlagKey();

    void clearUserInfo();

    void resetState();

    int getSdkVersion();

    String[] getAllowedLanguages();

    String getPackagePrefix();

    String getCacheDir();

    void onStartup();

    void onShutdown();

    // ---- the callers' names ----

    default int getClientVer() {
        // getClientVer, getClientVersion, clientVersion, getVersionCode and
        // getDefaultStickerVersion all return getSdkVersion.
        return getSdkVersion();
    }

    default int getClientVersion() {
        return getSdkVersion();
    }

    default int clientVersion() {
        return getSdkVersion();
    }

    default int getVersionCode() {
        return getSdkVersion();
    }

    default int getDefaultStickerVersion() {
        return getSdkVersion();
    }

    default String getApplicationId() {
        return getPackagePrefix();
    }

    /**
     * getProviderAuthority and providerAuthority share getContentProviderName, while
     * getExtraAuthorityKey uses getPackAuthority.
     */
    default String getProviderAuthority() {
        return getContentProviderName();
    }

    default String providerAuthority() {
        return getContentProviderName();
    }

    default String getExtraAuthorityKey() {
        return getPackAuthority();
    }

    default String getExtraPackIdKey() {
        return getRequiredPermissions();
    }

    default String getExtraPackNameKey() {
        return getPackNameKey();
    }

    /**
     * getContentLang, getContentLanguage and getConfigContentLang all return getUserId, but
     * getDefaultContentLang returns getUploadDelay.
     */
    default long getContentLang() {
        return getUserId();
    }

    default long getContentLanguage() {
        return getUserId();
    }

    default long getConfigContentLang() {
        return getUserId();
    }

    default long getDefaultContentLang() {
        return getUploadDelay();
    }

    default int getDay() {
        return getAppVersion();
    }

    default long getFirstIn() {
        return getMinVersion();
    }

    default boolean getFirstDay() {
        return isFirstLaunch();
    }

    default String getBucket() {
        return getAppSecret();
    }

    default String getTenorV2ApiKey() {
        return getDefaultTag();
    }

    default String getShareLink() {
        return getCacheDir();
    }

    default String getAndroidPackageName() {
        // This comes from the application context, not from the implementation, so it is the
        // running app's package.
        return AppContext.getContext().getPackageName();
    }

    default String getIosUrl() {
        // Chains through getIosAppId, which returns getPackageName, and lets AppStoreUrlHelper
        // build the link from that value.
        return AppStoreUrlHelper.getIosStoreLink(getIosAppId());
    }

    default String getIosAppId() {
        return getPackageName();
    }

    default String getIosBundleId() {
        return getPromoCode();
    }

    default String getHomeUrl() {
        return getAccessToken();
    }

    default String getDefaultWaLink() {
        return getTermsUrl();
    }

    default String getDefaultShareUrl() {
        return getServerUrl();
    }

    default String getSdSpread() {
        return getDefaultPackName();
    }

    default String getSpreadDiyConfig() {
        return getLanguage();
    }

    default String getTrayImageFormat() {
        return getUploadUrlFormat();
    }

    default Map<String, String> getTrackedPackages() {
        return getExtraParams();
    }

    default Group getDefaultGroup() {
        return getGroup();
    }

    default String[] getProTypes() {
        return getProKeys();
    }

    default String[] getDefaultStickerFiles() {
        return getRequiredPermissionsList();
    }

    default List<String> Constants_DEFAULT_STICKERS() {
        // Arrays.asList wraps the array getRequiredPermissionsList returns, so the list has a
        // fixed size and add or remove throws UnsupportedOperationException.
        return Arrays.asList(getRequiredPermissionsList());
    }

    default String[] getDefaultAssetFiles() {
        // getDefaultAssetFiles and getDefaultBoxStaticStickers return the same getStorageKeys
        // array.
        return getStorageKeys();
    }

    default String[] getDefaultBoxStaticStickers() {
        return getStorageKeys();
    }

    default String[] getDefaultBoxAnimStickers() {
        return getPermissions();
    }

    default List<String> getBrandList() {
        // A fixed-size list over the array from getAllowedLanguages, built the same way as
        // Constants_DEFAULT_STICKERS.
        return Arrays.asList(getAllowedLanguages());
    }

    default String getBrandName() {
        return getStorageDir();
    }

    /** The bus code of the media-permission request (900, like the other picker events). */
    default int getChannel() {
        return getPageSize();
    }

    default String getDelaySyncFlagKey() {
        return getConfigFlagKey();
    }

    default long requestTimeout() {
        return getStickerUploadTimeout();
    }

    default long uploadParam() {
        return getPackUploadTimeout();
    }

    // event codes (distinct from the bus codes 100-400, 900, 901); the sticker upload's
    // getScreenName event is UserCenter's delayed user sync, which sets the sync flag

    default int getRefreshEventTag() {
        // Each event code comes from its own abstract int, and nothing here checks that the codes
        // differ; the implementation's values decide that.
        return getErrorCodeUpload();
    }

    default int getScreenName() {
        return getRequestCode();
    }

    default int getSpreadRefreshKey() {
        return getRequestCodeShare();
    }

    default int getSyncUserEvent() {
        return getRequestCodeRemove();
    }

    default int getSyncUserWithConfigEvent() {
        return getRequestCodeAdd();
    }

    default int getSyncUserDelayEvent() {
        // A two-step forward through getScreenName to getRequestCode, so this event and
        // getScreenName are always the same number.
        return getScreenName();
    }

    // flags

    default boolean isTesterLoginEnabled() {
        return isAnalyticsEnabled();
    }

    /** The login page's terms box starts ticked, as the login sheet's does (UserLoginDialog). */
    default boolean isTosChecked() {
        return true;
    }

    default boolean isWaToDownloadAllowed() {
        return isAdsEnabled();
    }

    default boolean isAnimatedPackSupported() {
        return isPromoEnabled();
    }

    default boolean isShowPhotoStickers() {
        return isDebugMode();
    }

    default boolean isAsyncLoadEnabled() {
        // isAsyncLoadEnabled, isDelayedLoadEnabled and useLocalTags all follow isNetworkConnected,
        // so none of them can be switched alone.
        return isNetworkConnected();
    }

    default boolean isDelayedLoadEnabled() {
        return isNetworkConnected();
    }

    default boolean useLocalTags() {
        return isNetworkConnected();
    }

    default boolean isSuperUserGroupEnabled() {
        return isVipUser();
    }

    default boolean usePackPublisher() {
        return isPackValid();
    }

    default boolean isConfigReady() {
        return isLogEnabled();
    }

    default boolean isShowValidationError() {
        return isTestMode();
    }

    default boolean isHdStickers() {
        return isPhone();
    }

    default boolean isSpreadDiyEnabled() {
        return isSplashShown();
    }

    // actions

    default void onPackActivated(FragmentActivity activity, FragmentManager fragmentManager, String packId) {
        // The pack id is passed as showPromoDialog's String argument.
        showPromoDialog(activity, fragmentManager, packId);
    }

    default void onInstallResult() {
        // Re-runs the implementation's initialisation with the application context.
        initWithContext(AppContext.getContext());
    }

    // After each pack download (UgcPackHelper): resetState is the implementation's pack download count.
    default void onDownloadCountChanged() {
        resetState();
    }

    default void resetUserConfig() {
        // resetUserConfig runs onShutdown, and clearUserCache below runs clearUserInfo.
        onShutdown();
    }

    default void clearUserCache() {
        clearUserInfo();
    }

    // quotes

    /** The quotes tabs (the categories the quotes widget can show), from the app's quotes data. */
    default QuotesTabConfig getQuotesTabConfig() {
        // QuotesDataSource builds this from the application context on each call; the registered
        // implementation is not consulted.
        return QuotesDataSource.INSTANCE.tabConfig(AppContext.getContext());
    }
}
