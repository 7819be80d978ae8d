/*
 * Reads and writes sticker packs through the app's content provider, whose authority comes from
 * AppConfig. Writes send the whole pack as JSON in a "pack_json" value; add and update first let
 * BrandHelper attach its brand sticker. Reads query the metadata URI and build StickerPack objects
 * from its columns. For each pack they then query the sticker rows and read every sticker asset to
 * learn its byte size, and finally pass the pack to PackPreparer. The URI helpers build the paths
 * the provider serves: metadata, stickers, stickers_asset and stickers_file.
 */
package com.bratelio.sticker.pack;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bratelio.sticker.pojo.PackOnlineInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.analytics.ServiceLocator;
import app.util.StringUtils;
import app.util2.Logger;
import config.AppConfig;
import sticker.helper.BrandHelper;

public class StickerPackLoader {

    /**
     * Inserts into the bare authority URI. If the JSON conversion throws, the error is logged and
     * the insert still runs with empty values. The result is whatever URI the provider returns for
     * the insert.
     */
    public static Uri addStickerPack(Context context, StickerPack pack) {
        BrandHelper.addBrandSticker(pack);
        AppConfig appConfig = ServiceLocator.getService(AppConfig.class);
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(appConfig.getProviderAuthority()).build();

        ContentValues values = new ContentValues();
        try {
            Logger.debug("StickerPackLoader", "addStickerPack: "+pack.toJson().toString());
            values.put("pack_json", pack.toJson().toString());
        } catch (Exception e) {
            Logger.logException("StickerPackLoader", e);
        }

        return context.getContentResolver().insert(uri, values);
    }

    public static boolean deleteStickerPack(Context context, StickerPack pack) {
        AppConfig appConfig = ServiceLocator.getService(AppConfig.class);
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(appConfig.getProviderAuthority()).build();
        // The pack identifier is passed as the selection string with no arguments. The method
        // reports success only when exactly one row was deleted, so zero or several rows both give
        // false.
        int deletedPack = context.getContentResolver().delete(uri, pack.getIdentifier(), null);
        return 1 == deletedPack;
    }

    @NonNull
    private static ArrayList<StickerPack> parsePacksFromCursor(Cursor cursor) {
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();

        try {
            // The cursor is walked from its first row. An exception on any row, such as a missing
            // column, stops parsing and returns the packs already collected instead of failing.
            cursor.moveToFirst();
            do {
                String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
                String publisher = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher"));
                String trayImageFile = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
                String publisherEmail = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email"));
                String publisherWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website"));
                String privacyPolicyWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website"));
                String licenseAgreementWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
                String imageDataVersion = cursor.getString(cursor.getColumnIndexOrThrow("image_data_version"));
                // Flags are stored as shorts; any positive value counts as true.
                boolean whatsAppWillNotCacheStickers = cursor.getShort(cursor.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")) > 0;
                boolean animatedStickerPack = cursor.getShort(cursor.getColumnIndexOrThrow("animated_sticker_pack")) > 0;
                String pkgName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_pkg_name"));

                StickerPack pack = new StickerPack(identifier, name, publisher, trayImageFile, imageDataVersion, whatsAppWillNotCacheStickers, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, pkgName, animatedStickerPack);

                // Store links are not read from the cursor. They are derived from the identifier
                // through PackOnlineInfo.
                String androidPlay = PackOnlineInfo.create(identifier).getAndroidUrl();
                String iosStore = PackOnlineInfo.create(identifier).getIOSUrl();
                pack.setAndroidPlayStoreLink(androidPlay);
                pack.setIosAppStoreLink(iosStore);
                stickerPackList.add(pack);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Logger.error("StickerPackLoader", "fetchFromContentProvider: ", e);
        }

        return stickerPackList;
    }

    @NonNull
    private static List<Sticker> queryStickers(String identifier, ContentResolver contentResolver) {
        Uri stickersUri = getStickersUri(identifier);
        Cursor c = contentResolver.query(stickersUri, new String[]{"sticker_file_name", "sticker_emoji"}, null, null, null);

        List<Sticker> stickers = new ArrayList<>();
        // An empty or null cursor gives an empty list. The cursor is closed in either case.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String name = c.getString(c.getColumnIndexOrThrow("sticker_file_name"));
                String emojiString = c.getString(c.getColumnIndexOrThrow("sticker_emoji"));
                // Emojis come as one comma-separated string. For example, "a,b" becomes the
                // two-entry list [a, b].
                List<String> emojis = Arrays.asList(emojiString.split(","));
                Sticker sticker = new Sticker(name, emojis);
                stickers.add(sticker);
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return stickers;
    }

    /**
     * Copies the whole asset into memory in BUFFER_SIZE chunks and returns the bytes. A provider
     * that returns no stream leads to an IOException naming identifier/name. Both streams close
     * when the try block exits.
     */
    public static byte[] readStickerBytes(@NonNull String identifier, @NonNull String name, ContentResolver contentResolver) throws IOException {
        Uri fileUri = getStickerAssetUri(identifier, name);
        try (InputStream inputStream = contentResolver.openInputStream(fileUri);
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            int nRead;
            byte[] data = new byte[BUFFER_SIZE];
            if (inputStream == null) {
                throw new IOException("cannot read sticker asset:" + identifier + "/" + name);
            }

            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();
        }
    }

    /**
     * Loads every pack's metadata and then picks the first one whose identifier matches. Only that
     * pack gets its stickers, sizes and preparation. Returns null when the query yields no cursor,
     * when no pack matches, or when PackPreparer throws anything.
     */
    public static StickerPack fetchStickerPack(Context context, String identifier) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = StickerContentProvider.metadataUri;
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null)
            return null;
        List<StickerPack> allStickerPacks = parsePacksFromCursor(cursor);
        cursor.close();
        for (StickerPack pack : allStickerPacks) {
            // Comparison goes through StringUtils.isSameText rather than equals.
            if (StringUtils.isSameText(identifier, pack.getIdentifier())) {
                List<Sticker> stickers = loadStickersWithSizes(context, pack);
                pack.setStickers(stickers);
                try {
                    PackPreparer.prepare(context, pack);
                } catch (Throwable t) {
                    return null;
                }
                return pack;
            }
        }
        return null;

    }

    /**
     * Fills in stickers and preparation for every pack. Unlike fetchStickerPack, an exception from
     * PackPreparer.prepare is not caught: it reaches the caller and no list is returned. A null
     * cursor gives an empty list.
     */
    @NonNull
    public static ArrayList<StickerPack> fetchAllStickerPacks(Context context) throws IllegalStateException {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = StickerContentProvider.metadataUri;
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null)
            return new ArrayList<>(Collections.emptyList());
        ArrayList<StickerPack> allStickerPacks = parsePacksFromCursor(cursor);
        cursor.close();
        for (StickerPack pack : allStickerPacks) {
            List<Sticker> stickers = loadStickersWithSizes(context, pack);
            pack.setStickers(stickers);
            PackPreparer.prepare(context, pack);
        }

        return allStickerPacks;
    }

    @NonNull
    private static List<Sticker> loadStickersWithSizes(Context context, StickerPack pack) {
        // Reads each sticker file in full only to learn its size. A sticker whose read fails keeps
        // the size it already had and stays in the list.
        List<Sticker> stickers = queryStickers(pack.getIdentifier(), context.getContentResolver());
        for (Sticker sticker : stickers) {
            try {
                byte[] bytes = readStickerBytes(pack.getIdentifier(), sticker.getImageFileName(), context.getContentResolver());
                sticker.setSize(bytes.length);
            } catch (IOException | IllegalArgumentException e) {
                Logger.debug("StickerPackLoader", e.getMessage());
            }
        }
        return stickers;
    }

    /**
     * A null pack sends an update with no values and returns null; invalidateStickerPacks relies
     * on this. For a real pack, success means exactly one updated row, and then the
     * metadata/<identifier> URI is returned; otherwise the result is null.
     */
    public static Uri updateStickerPack(Context context, StickerPack pack) {
        AppConfig appConfig = ServiceLocator.getService(AppConfig.class);
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(appConfig.getProviderAuthority()).build();
        if (pack == null) {
            context.getContentResolver().update(uri, null, null, null);
            return null;
        } else {
            BrandHelper.addBrandSticker(pack);
            ContentValues values = new ContentValues();
            try {
                // Runs only on SDK levels above Q, meaning API 30 and later. There, the image data
                // version is set to the current time in milliseconds, so each update carries a new
                // version value, and avoid-cache is switched off.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    pack.setImageDataVersion(String.valueOf(System.currentTimeMillis()));
                    pack.setAvoidCache(false);
                }
                Logger.debug("StickerPackLoader", "updateStickerPack: "+pack.toJson().toString());
                values.put("pack_json", pack.toJson().toString());
            } catch (Exception e) {
                Logger.logException("StickerPackLoader", e);
            }

            int update = context.getContentResolver().update(uri, values, null, null);
            if (update != 1) {
                return null;
            }
        }

        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(appConfig.getProviderAuthority())
            .appendPath("metadata")
            .appendPath(pack.getIdentifier()).build();
    }

    /**
     * 16 * 1024 = 16384 bytes are read per call in readStickerBytes.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    @NonNull
    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        AppConfig appConfig = ServiceLocator.getService(AppConfig.class);
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(appConfig.getProviderAuthority())
            .appendPath("stickers_asset")
            .appendPath(identifier)
            .appendPath(stickerName).build();
    }

    public static Uri getStickerFileUri(String stickerName) {
        AppConfig appConfig = ServiceLocator.getService(AppConfig.class);
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(appConfig.getProviderAuthority())
                .appendPath("stickers_file")
                .appendPath(stickerName)
                .build();
    }

    private static Uri getStickersUri(String identifier) {
        AppConfig appConfig = ServiceLocator.getService(AppConfig.class);
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(appConfig.getProviderAuthority())
            .appendPath("stickers")
            .appendPath(identifier).build();
    }

    /**
     * Sends the empty update described at updateStickerPack and always returns null.
     */
    public static Uri invalidateStickerPacks(Context context) {
        return updateStickerPack(context, null);
    }
}
