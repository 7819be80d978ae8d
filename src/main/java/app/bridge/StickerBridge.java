/*
 * Implements DeepLinkHandler by forwarding each kind of link into the app. ContentOpener opens
 * stickers, users, packs, cards, bookmarks and generic deep links, ToolsMakerProcess takes
 * openUri, DynamicLinks expands short links and DayOneHelper builds sticker paths. Readiness comes
 * from ConfigLoader and enablement from DebugUtils. setTarget loads pack info online only when
 * StickerPackLoader finds no local copy, and sendUriToPage does nothing.
 */
package app.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigLoader;
import app.content.ContentOpener;
import app.deeplink2.DynamicLinks;
import app.sticker.api.OnlinePackApi;
import app.util.DebugUtils;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pack.StickerPackLoader;

import dayone.DayOneHelper;

import deeplink.DeepLinkHandler;

import app.AppContext;

/**
 * 适配器
 */
public class StickerBridge implements DeepLinkHandler {

    /**
     * Uses the application context from AppContext, so it needs no caller context. A pack already
     * on the device returns early and triggers no online load.
     */
    @Override
    public void setTarget(@NonNull String target) {
        // 检查本地是否已存在该贴纸包
        if (StickerPackLoader.fetchStickerPack(AppContext.getContext(), target) != null) {
            return;
        }
        // 本地不存在，则加载
        OnlinePackApi.loadOnlinePackInfo(target, 0L);
    }

    @Override
    public void openLink(@NonNull Context context, @NonNull String id, @NonNull String referrer) {
        ContentOpener.openSticker(context, id, referrer);
    }

    @Override
    public void openLinkInApp(@NonNull Context context, @NonNull String id, @NonNull String referrer) {
        ContentOpener.openUserById(context, id, referrer);
    }

    @Override
    @Nullable
    public Uri resolveUri(@NonNull Uri uri) {
        // Passes on DynamicLinks' result unchanged, which may be null as the annotation allows.
        return DynamicLinks.resolveShortLink(uri);
    }

    @Override
    public void sendUri(@NonNull Context context, @NonNull Uri uri, @NonNull String referrer) {
        ContentOpener.openDeepLink(context, uri, referrer);
    }

    @Override
    public boolean isReady() {
        return ConfigLoader.getInstance().isAlwaysEnabled();
    }

    @Override
    public boolean isEnabled() {
        // Reads DebugUtils.isDebugMode, a different call from the isDebugModeFlag used by
        // AppInfoProvider and AppSpecImpl.
        return DebugUtils.isDebugMode();
    }

    @Override
    public void openPage(@NonNull Context context, @NonNull String packId, @NonNull String referrer) {
        ContentOpener.openPackById(context, packId, referrer);
    }

    @Override
    public String toAppUrl(String businessId) {
        return DayOneHelper.getStickerPath(businessId);
    }

    @Override
    public void openWithBundle(@NonNull Context context, @NonNull String businessType, @NonNull Uri targetId, @NonNull String referrer, @NonNull Bundle args) {
        ContentOpener.openCard(context, businessType, targetId, referrer, args);
    }

    @Override
    public void openShare(@NonNull Context context, @NonNull String shareCode, @NonNull String referrer) {
        ContentOpener.openBookmarkDetail(context, shareCode, referrer);
    }

    @Override
    public void openUri(@NonNull Context context, @NonNull Uri uri, @NonNull String referrer) {
        // Unlike the other open methods, this one goes to ToolsMakerProcess instead of
        // ContentOpener.
        ToolsMakerProcess.openWithDeeplink(context, uri, referrer);
    }

    /**
     * Empty body: the uri and page type are dropped and nothing opens.
     */
    @Override
    public void sendUriToPage(@NonNull Context context, @NonNull Uri uri, @NonNull String pageType) {

    }
}
