/*
 * Implements the AppConfig business contract without fields: each method returns a fixed key, code
 * or limit, or reads ConfigLoader, StickerSettings, DebugUtils, StickerConfig or BillingConfig
 * when called. Several answers share a source with each other or with AppInfoProvider, so changing
 * one config value moves every method that reads it. initWithContext, setMode, clearUserInfo and
 * resetState are called for their effects, while showPromoDialog, onStartup and onShutdown do
 * nothing.
 */
package app.bridge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calrolin.uc.Group;
import com.bratelio.sticker.billing.BillingConfig;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import app.config.ConfigLoader;
import app.core.StickerConfig;
import app.fenmenix.WANotificationHelper;
import app.util.DebugUtils;

import sticker.cloud.StickerSettings;

import prefs.Preferences;

import config.AppConfig;

import java.util.Map;

/**
 * 业务配置实现
 */
public class AppSpecImpl implements AppConfig {

    @Override
    @NonNull
    public String getPackAuthority() {
        return "sticker_pack_authority";
    }

    @Override
    public void initWithContext(@NonNull Context context) {
        // Sends the notification on every call, and nothing here guards against a second
        // initWithContext.
        WANotificationHelper.sendNotification(context);
    }

    @Override
    @NonNull
    public String getTermsUrl() {
        return ConfigLoader.getInstance().getWaSessionPushApps();
    }

    @Override
    public long getMinVersion() {
        return StickerSettings.getFirstEnterTime();
    }

    @Override
    public boolean isPromoEnabled() {
        return ConfigLoader.getInstance().isAnimSupported();
    }

    @Override
    public long getRetryInterval() {
        return ConfigLoader.getInstance().getWaPushConfigValue();
    }

    @NonNull
    @Override
    public String getCountryCode() {
        return ConfigLoader.getInstance().getFeedbackEmail();
    }

    @Nullable
    @Override
    public String getAccessToken() {
        return ConfigLoader.getInstance().getIosLink();
    }

    @Override
    public boolean isDebugMode() {
        return StickerSettings.isGalleryEnabled();
    }

    /**
     * Empty body: the activity, fragment manager and string are ignored and no dialog is shown.
     */
    @Override
    public void showPromoDialog(FragmentActivity fragmentActivity, FragmentManager supportFragmentManager, String s) {
    }

    @Nullable
    @Override
    public String getServerUrl() {
        return ConfigLoader.getInstance().pickRandomTextE();
    }

    @NonNull
    @Override
    public String getLanguage() {
        return ConfigLoader.getInstance().getSdSpreadDiy();
    }

    @Override
    public boolean isPackValid() {
        // Device support alone decides this answer, and no pack data is checked here.
        return app.core.DeviceUtils.isSupported();
    }

    @NonNull
    @Override
    public String getStorageDir() {
        return ConfigLoader.getInstance().getBrandType();
    }

    @Override
    public boolean isFirstLaunch() {
        return StickerSettings.isFirstDay();
    }

    @Override
    public int getRequestCodeAdd() {
        // The request codes returned by this class are 200003, 200002, 1100 and 901, all distinct,
        // so a result handler can tell add, remove, general and share requests apart by code
        // alone.
        return 200003;
    }

    @Override
    public int getRequestCodeRemove() {
        return 200002;
    }

    @NonNull
    @Override
    public String getRequiredPermissions() {
        return "sticker_pack_id";
    }

    @Override
    public boolean isNetworkConnected() {
        // Network state comes from DebugUtils.isDefaultDataMode, and no connectivity service is
        // queried here.
        return DebugUtils.isDefaultDataMode();
    }

    @Override
    public boolean isPhone() {
        // Reads the same StickerSettings.isFirstDay flag as isFirstLaunch, so the two methods
        // return the same value when asked at the same moment.
        return StickerSettings.isFirstDay();
    }

    @Override
    public int getErrorCodeUpload() {
        return 400011;
    }

    @Override
    public long getUploadDelay() {
        return ConfigLoader.getInstance().getContentLangOrDefault();
    }

    @Override
    public int getPageSize() {
        return 900;
    }

    /**
     * 获取ContentProvider名称
     *
     * @return ContentProvider名称
     */
    @Nullable
    @Override
    public String getContentProviderName() {
        return "com.style.sticker.stickercontentprovider";
    }

    @Override
    public int getBuildNumber() {
        // Reads the protect state that setMode writes through StickerSettings.setProtectState.
        return StickerSettings.getProtectState();
    }

    @NonNull
    @Override
    public String getDefaultTag() {
        return ConfigLoader.getInstance().getTenorApiKey();
    }

    @Override
    public long getServerTime() {
        // Same source as AppInfoProvider.getVersionCode, so changing that config value affects
        // both.
        return ConfigLoader.getInstance().getVersionCode();
    }

    @Nullable
    @Override
    public String getAppSecret() {
        return ConfigLoader.getInstance().getApiBucket();
    }

    @Override
    public int getAppVersion() {
        // Same source as AppInfoProvider.getActiveDays.
        return StickerSettings.getActiveDays();
    }

    /**
     * 获取贴纸包上传超时时间
     */
    @Override
    public long getPackUploadTimeout() {
        // Chains on getHttpApisConf without a null check, relying on the non-null contract that
        // AppInfoProvider.getHttpApis also declares. getStickerUploadTimeout reads the sibling
        // field the same way.
        return ConfigLoader.getInstance().getHttpApisConf().getUploadPackTimeout();
    }

    @Override
    public boolean isVipUser() {
        // Uses the same DebugUtils flag as AppInfoProvider.isLoggedIn.
        return DebugUtils.isDebugModeFlag();
    }

    /**
     * 获取上传URL格式
     *
     * @return 上传URL格式字符串
     */
    @Nullable
    @Override
    public String getUploadUrlFormat() {
        // When passed to String.format with three arguments, each %% becomes a literal percent, so
        // %%2F turns into the encoded slash %2F and the three %s fill in order. For example, p1,
        // u2 and f3 produce .../o/packs%2Fp1%2Fupload%2Ftmp_u2%2Ff3?alt=media&token=...
        return "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/packs%%2F%s%%2Fupload%%2Ftmp_%s%%2F%s?alt=media&token=YOUR_DOWNLOAD_TOKEN";
    }

    @Override
    public long getUserId() {
        // Same source as AppInfoProvider.getContentLang.
        return ConfigLoader.getInstance().getContentLang2();
    }

    /**
     * 获取包名键名
     *
     * @return 包名键名
     */
    @NonNull
    @Override
    public String getPackNameKey() {
        return "sticker_pack_name";
    }

    @NonNull
    @Override
    public String getDefaultPackName() {
        return ConfigLoader.getInstance().getSdSpread();
    }

    /**
     * 获取Pro功能键名数组
     *
     * @return Pro功能键名数组
     */
    @NonNull
    @Override
    public String[] getProKeys() {
        // Returns the static array itself, so a caller writing into it changes it for every later
        // caller. getPermissions, getStorageKeys, getRequiredPermissionsList and
        // getAllowedLanguages hand out StickerConfig arrays the same way.
        return BillingConfig.KEYS_PRO;
    }

    @Override
    public long getBillingTimeout() {
        return ConfigLoader.getInstance().getWaSessionPushAppsInterval();
    }

    @Override
    public int getMaxFileSize() {
        return 500000;
    }

    @Override
    public int getRequestCode() {
        return 1100;
    }

    @Override
    public boolean isLogEnabled() {
        return ConfigLoader.getInstance().getListFlag();
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return StickerConfig.emptyAnimStickerFiles;
    }

    @Override
    @Nullable
    public String getPromoCode() {
        return ConfigLoader.getInstance().getAndroidPackage();
    }

    @Override
    public boolean isSplashShown() {
        // Reads FlashActivity.sessionStarted at call time, so the answer can change between calls
        // without any action here.
        return FlashActivity.sessionStarted.get();
    }

    /**
     * 获取Group对象
     *
     * @return Group对象实例
     */
    @NonNull
    @Override
    public Group getGroup() {
        return ConfigLoader.getInstance().getGroup();
    }

    @NonNull
    @Override
    public String[] getStorageKeys() {
        return StickerConfig.emptyStickerFiles;
    }

    @Override
    public int getRequestCodeShare() {
        return 901;
    }

    @Override
    public void setMode(int mode) {
        // Stores mode as the protect state, which getBuildNumber reads back.
        StickerSettings.setProtectState(mode);
    }

    @NonNull
    @Override
    public String[] getRequiredPermissionsList() {
        return StickerConfig.stickerFileNames;
    }

    @Override
    public boolean isTestMode() {
        // Hard-coded false, so nothing can switch test mode on through this class.
        return false;
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return ConfigLoader.getInstance().isTesterLogin();
    }

    @Nullable
    @Override
    public String getAdAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public boolean isAdsEnabled() {
        return ConfigLoader.getInstance().isWaToDownload();
    }

    @NonNull
    @Override
    public Map<String, String> getExtraParams() {
        return ConfigLoader.getInstance().getPkgInstallDetect();
    }

    /**
     * 获取贴纸上传超时时间
     */
    @Override
    public long getStickerUploadTimeout() {
        return ConfigLoader.getInstance().getHttpApisConf().getUploadStickerTimeout();
    }

    @NonNull
    @Override
    public String getPackageName() {
        return ConfigLoader.getInstance().getShareIosId();
    }

    /**
     * 获取配置标志键名
     *
     * @return 配置标志键名字符串
     */
    @Nullable
    @Override
    public String getConfigFlagKey() {
        return "config_has_result";
    }

    /**
     * 清除用户信息
     */
    @Override
    public void clearUserInfo() {
        // Overwrites the user_info entry instead of removing the key, so the key stays present
        // after clearing.
        Preferences.getInstance().put("user_info", "");
    }

    @Override
    public void resetState() {
        // Resets only the pack download count; this call leaves other StickerSettings values, such
        // as active days, alone.
        StickerSettings.resetPackDownloadCount();
    }

    @NonNull
    @Override
    public int getSdkVersion() {
        return 3100400;
    }

    @NonNull
    @Override
    public String[] getAllowedLanguages() {
        return StickerConfig.filterTags;
    }


    @NonNull
    @Override
    public String getPackagePrefix() {
        return "com.style.sticker";
    }

    @NonNull
    @Override
    public String getCacheDir() {
        return ConfigLoader.getInstance().getShareLink();
    }

    /**
     * Both lifecycle hooks are empty, so calling them in any order has no effect.
     */
    @Override
    public void onStartup() {

    }

    @Override
    public void onShutdown() {

    }

}
