/*
 * Answers whether one of this app's sticker packs is already held by any of three messenger client
 * packages, and whether those clients are installed. For each client it checks that the package is
 * installed and enabled, then that the client exposes a whitelist content provider. It then
 * queries that provider with this app's provider authority and the pack identifier, and reads a
 * result column. Many public methods are plain aliases that return the same answer as
 * isWhitelisted or as an install check.
 */
package sticker.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import app.analytics.ServiceLocator;
import app.util2.Logger;
import config.AppConfig;

/**
 * Tells whether WhatsApp clients are installed and whether they already hold (whitelist) one of
 * this app's packs. A client answers through its sticker whitelist provider.
 */
public class LocalPackChecker {

    public static final String TYPE_WHATSAPP = "com.whatsapp";
    public static final String TYPE_GB = "com.gbwhatsapp";
    public static final String TYPE_BUSINESS = "com.whatsapp.w4b";

    /**
     * True when any installed client (WhatsApp, GB, Business) holds the pack.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            // Clients are asked in this order, and the first true stops the rest; an exception
            // from any query makes the whole answer false.
            return isPackInClient(context, TYPE_WHATSAPP, identifier)
                    || isPackInClient(context, TYPE_GB, identifier)
                    || isPackInClient(context, TYPE_BUSINESS, identifier);
        } catch (Exception e) {
            Logger.error("LocalPackChecker", "isWhitelisted", e);
            return false;
        }
    }

    /**
     * This method and the five after it return exactly what isWhitelisted returns.
     */
    public static boolean isInstalled(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isPackAdded(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isPackInstalled(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isPackLocal(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isLocalPack(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    public static boolean isPackActive(Context context, String identifier) {
        return isWhitelisted(context, identifier);
    }

    /**
     * These per-client checks call isPackInClient without a catch, so a provider or cursor
     * exception reaches the caller.
     */
    public static boolean isPackInWhatsApp(Context context, String identifier) {
        return isPackInClient(context, TYPE_WHATSAPP, identifier);
    }

    public static boolean isPackInGbWhatsApp(Context context, String identifier) {
        return isPackInClient(context, TYPE_GB, identifier);
    }

    public static boolean isPackInBusinessWhatsApp(Context context, String identifier) {
        return isPackInClient(context, TYPE_BUSINESS, identifier);
    }

    public static boolean isWhatsAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(TYPE_WHATSAPP, packageManager);
    }

    public static boolean isGbWhatsAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(TYPE_GB, packageManager);
    }

    public static boolean isWhatsAppBusinessInstalled(PackageManager packageManager) {
        return isPackageInstalled(TYPE_BUSINESS, packageManager);
    }

    /**
     * Aliases: isWaInstalled matches isWhatsAppInstalled, and isWaBusinessInstalled matches
     * isWhatsAppBusinessInstalled.
     */
    public static boolean isWaInstalled(PackageManager packageManager) {
        return isWhatsAppInstalled(packageManager);
    }

    public static boolean isWaBusinessInstalled(PackageManager packageManager) {
        return isWhatsAppBusinessInstalled(packageManager);
    }

    /**
     * A client that is not installed, is disabled or has no whitelist provider holds no pack.
     */
    private static boolean isPackInClient(Context context, String clientPackage, String identifier) {
        PackageManager packageManager = context.getPackageManager();
        if (!isPackageInstalled(clientPackage, packageManager)) return false;
        String whitelistAuthority = clientPackage + ".provider.sticker_whitelist_check";
        if (packageManager.resolveContentProvider(whitelistAuthority, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        // The query uri has the path is_whitelisted and two parameters, this app's provider
        // authority from AppConfig and the pack identifier, so the client looks up that pack of
        // this app.
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(whitelistAuthority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", ServiceLocator.getService(AppConfig.class).getProviderAuthority())
                .appendQueryParameter("identifier", identifier)
                .build();
        // try-with-resources closes the cursor on every path; a null cursor or one with no rows
        // falls through to false.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, and only a value of exactly 1 counts; a missing
                // result column throws IllegalArgumentException.
                return cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
            }
        }
        return false;
    }

    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // An installed but disabled client counts as not installed; an unknown package name
            // throws NameNotFoundException and gives false.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
