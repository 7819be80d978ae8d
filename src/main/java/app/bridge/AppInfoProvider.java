/*
 * Answers the SDK's AppInfoSpec queries by reading app-side sources at call time: ConfigLoader for
 * version, language, cache timeout, API config and app key, UserCenter for the API authorization
 * and user id, StickerSettings for active days, and DebugUtils for flags. It keeps no fields, so
 * each answer follows whatever those sources hold when asked, and getProductName alone returns a
 * constant.
 */
package app.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.data.config.HttpApisConf;

import app.config.ConfigLoader;
import app.util.DebugUtils;

import sticker.cloud.StickerSettings;

import appinfo.AppInfoSpec;

/**
 * 需要提供给SDK的信息
 */
public class AppInfoProvider implements AppInfoSpec {
    @Override
    public long getVersionCode() {
        return ConfigLoader.getInstance().getVersionCode();
    }

    @Override
    public int getActiveDays() {
        return StickerSettings.getActiveDays();
    }

    @Override
    public boolean isLoggedIn() {
        // Answers from DebugUtils.isDebugModeFlag rather than from UserCenter, and
        // AppSpecImpl.isVipUser reads the same flag.
        return DebugUtils.isDebugModeFlag();
    }

    @Override
    @Nullable
    public long getContentLang() {
        return ConfigLoader.getInstance().getContentLang2();
    }

    @Override
    @Nullable
    public String getUserToken() {
        return UserCenter.getInstance().getApiAuthorization();
    }

    @Override
    public long getCacheTimeout() {
        return ConfigLoader.getInstance().getApiExpireTime();
    }

    @NonNull
    @Override
    public HttpApisConf getHttpApis() {
        return ConfigLoader.getInstance().getHttpApisConf();
    }

    @Override
    @Nullable
    public String getApiVersion() {
        return DebugUtils.getSuperApiVersion();
    }

    @NonNull
    @Override
    public String getUserName() {
        return UserCenter.getInstance().getUserId();
    }

    @Override
    public void clearUserData() {
        // Clears the same UserCenter authorization that getUserToken reads.
        UserCenter.getInstance().clearApiAuthorization();
    }

    @Override
    @Nullable
    public String getAppKey() {
        return ConfigLoader.getInstance().getXAbtest();
    }

    @NonNull
    @Override
    public String getProductName() {
        return "hdSticker";
    }
}
