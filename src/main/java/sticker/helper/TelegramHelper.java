package sticker.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.style.sticker.R;

import analytics2.EventParams;
import analytics2.EventTracker;
import app.AppContext;
import app.util.PackageUtils;
import app.util.StringUtils;
import app.util2.Logger;

/**
 * Telegram sticker sets: a pack may name a Telegram set, shown as an extra item that opens the
 * set's add-stickers link in Telegram.
 */
public class TelegramHelper {

    private static final String ADD_STICKERS_LINK = "https://t.me/addstickers/";
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";

    /**
     * The add-stickers link of the pack's Telegram set, or "" when the pack names none.
     */
    public static String getTelegramLink(@Nullable OnlineStickerPack pack) {
        if (pack == null || StringUtils.isEmpty(pack.getTelegramName())) return "";
        return ADD_STICKERS_LINK + pack.getTelegramName();
    }

    public static boolean isTelegramLink(@Nullable String url) {
        return StringUtils.isStartWith(url, ADD_STICKERS_LINK);
    }

    /**
     * The set name in an add-stickers link; any other text is taken as the name itself.
     */
    public static String extractTelegramName(@Nullable String link) {
        if (isTelegramLink(link)) {
            return Uri.parse(link).getLastPathSegment();
        }
        return link;
    }

    /**
     * The icon shown for a Telegram item (a resource URI, the form the image loader takes).
     */
    public static Uri getTelegramIconUri(String link) {
        return Uri.parse("res:///" + R.drawable.sticker_telegram_icon);
    }

    public static boolean isTelegramInstalled() {
        return PackageUtils.isPackageInstalled(AppContext.getContext(), TELEGRAM_PACKAGE);
    }

    /**
     * Opens the set in Telegram (or in the app given by targetPackage).
     *
     * @param nameOrLink set name or add-stickers link
     */
    public static void startAddStickers(Activity activity, String nameOrLink, @Nullable String targetPackage) {
        if (activity == null || StringUtils.isEmpty(nameOrLink)) return;
        String link = isTelegramLink(nameOrLink) ? nameOrLink : ADD_STICKERS_LINK + nameOrLink;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException("TelegramHelper", e);
        }
    }

    public static void reportInstalledPackages() {
        try {
            if (isTelegramInstalled()) {
                EventTracker.sendEventOnce("Install_Exist_Pkg", EventParams.ofPortal("telegram"), Long.MAX_VALUE);
            }
        } catch (Throwable ignored) {
        }
    }
}
