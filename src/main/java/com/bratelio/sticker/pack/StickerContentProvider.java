/*
 * Keeps sticker packs as JSON text in a one-table SQLite database and serves them as a
 * ContentProvider. attachInfo registers the URI patterns under the authority the manifest passes
 * in, and onCreate makes the database helper. query reads the stored JSON and copies it into
 * in-memory MatrixCursors under the column names readers expect. openAssetFile opens image files
 * from getFilesDir() once the name passes its checks. insert, update and delete write the packs
 * table, and each then tells observers of the metadata URI that the packs changed, so open cursors
 * reload.
 */
package com.bratelio.sticker.pack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.util2.Logger;

/**
 * The app's sticker pack provider. StickerPackLoader writes packs into it as JSON ("pack_json"),
 * and a messenger app reads them back through the metadata, stickers and stickers_asset URIs.
 * Sticker and tray files are the app's own files (Context.getFilesDir()). The stored JSON is the
 * form StickerPack.toJson writes (identifier, name, publisher, tray_image_file, stickers, ...).
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Selection that makes delete remove every pack instead of the one named by the selection.
     */
    public static final String deleteAllSelection = "sticker_pack_delete_all";

    /**
     * The authority the manifest declares; AppConfig.getProviderAuthority() hands out the same
     * value. It is fixed here because the provider is created before the app registers AppConfig.
     */
    public static final String AUTHORITY = "com.style.sticker.stickercontentprovider";

    /**
     * Built from the fixed AUTHORITY, so it can be used before the provider is attached; the
     * private metadataUri(String) below builds on the authority taken from ProviderInfo instead.
     */
    public static final Uri metadataUri = new Uri.Builder().scheme("content")
            .authority(AUTHORITY)
            .appendPath("metadata").build();

    /**
     * Codes the matcher returns for the patterns added in attachInfo; any other URI matches as
     * UriMatcher.NO_MATCH and falls to the default branches.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final int STICKERS_FILE = 5;

    /**
     * Holds no patterns until attachInfo runs, so match gives NO_MATCH for every URI before then.
     */
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private String authority;
    private PackDbHelper dbHelper;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // attachInfo runs before onCreate. Each "*" matches exactly one path segment, so
        // stickers_asset takes a pack identifier and then a file name.
        authority = info.authority;
        matcher.addURI(authority, "metadata", METADATA);
        matcher.addURI(authority, "metadata/*", METADATA_SINGLE);
        matcher.addURI(authority, "stickers/*", STICKERS);
        matcher.addURI(authority, "stickers_asset/*/*", STICKERS_ASSET);
        matcher.addURI(authority, "stickers_file/*", STICKERS_FILE);
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the database; SQLiteOpenHelper creates or opens it on
        // the first getReadableDatabase or getWritableDatabase call.
        dbHelper = new PackDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA:
                // With a null identifier readPacks returns every pack, so the cursor has one row
                // per stored pack.
                return packCursor(uri, readPacks(null));
            case METADATA_SINGLE:
                // The identifier is the last segment, as in metadata/p. An unknown identifier
                // gives an empty cursor rather than an error.
                return packCursor(uri, readPacks(uri.getLastPathSegment()));
            case STICKERS:
                // Since identifier is the primary key, readPacks returns at most one pack here,
                // and the cursor holds that pack's stickers.
                return stickerCursor(uri, readPacks(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        int match = matcher.match(uri);
        if (match != STICKERS_ASSET && match != STICKERS_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // For stickers_asset/p/a.webp the last segment is "a.webp".
        String fileName = uri.getLastPathSegment();
        // Empty names and names containing ".." are refused before any file is opened.
        if (TextUtils.isEmpty(fileName) || fileName.contains("..")) {
            throw new FileNotFoundException("Bad file name: " + uri);
        }
        if (match == STICKERS_ASSET) {
            // A pack's asset must be its tray image or one of its stickers.
            List<JSONObject> packs = readPacks(uri.getPathSegments().get(1));
            if (packs.isEmpty() || !hasFile(packs.get(0), fileName)) {
                throw new FileNotFoundException("No such asset: " + uri);
            }
        }
        // Both URI forms open the name directly under getFilesDir(); ParcelFileDescriptor.open
        // throws FileNotFoundException when no such file exists.
        File file = new File(getContext().getFilesDir(), fileName);
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // Offset 0 with UNKNOWN_LENGTH hands out the whole file.
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA:
                // The cursor MIME types are built from the authority the provider was attached
                // with.
                return "vnd.android.cursor.dir/vnd." + authority + ".metadata";
            case METADATA_SINGLE:
                return "vnd.android.cursor.item/vnd." + authority + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + authority + ".stickers";
            case STICKERS_ASSET:
            case STICKERS_FILE:
                // Chosen by extension only: "a.png" gives image/png, and any other name, such as
                // "a.webp" or "a.gif", gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // The URI argument plays no part; the row is keyed by the identifier inside the JSON.
        JSONObject pack = packOf(values);
        // Nothing is stored when pack_json is missing or unparsable or has no identifier; null is
        // then returned.
        if (pack == null || TextUtils.isEmpty(pack.optString("identifier"))) return null;
        ContentValues row = new ContentValues();
        row.put("identifier", pack.optString("identifier"));
        row.put("pack_json", values.getAsString("pack_json"));
        row.put("created", System.currentTimeMillis());
        // CONFLICT_REPLACE turns an insert with an existing identifier into a replacement. The new
        // row gets a fresh created time and rowid, so that pack moves to the end of the readPacks
        // order. A result of -1 means the write failed, and observers are not notified.
        if (dbHelper.getWritableDatabase().insertWithOnConflict("packs", null, row, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            return null;
        }
        notifyChange();
        // The returned URI has the metadata/<identifier> form that METADATA_SINGLE matches.
        return metadataUri(pack.optString("identifier"));
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        JSONObject pack = packOf(values);
        if (pack == null) {
            // A value-less update only tells observers that the packs changed.
            notifyChange();
            return 0;
        }
        ContentValues row = new ContentValues();
        row.put("pack_json", values.getAsString("pack_json"));
        // The row to change is found by the identifier inside the JSON; the selection and URI are
        // not used. created is left as it is, so the pack keeps its place in the order. The count
        // is 0 when no such row exists.
        int count = dbHelper.getWritableDatabase().update("packs", row, "identifier = ?", new String[]{pack.optString("identifier")});
        notifyChange();
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // Only this exact selection string removes every row.
        if (deleteAllSelection.equals(selection)) {
            count = db.delete("packs", null, null);
        } else {
            // The selection is the identifier of the pack to remove.
            count = db.delete("packs", "identifier = ?", new String[]{String.valueOf(selection)});
        }
        // Observers are told even when nothing was deleted.
        notifyChange();
        return count;
    }

    private Uri metadataUri(String identifier) {
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath("metadata").appendPath(identifier).build();
    }

    private void notifyChange() {
        // The notification always names the metadata URI, whichever table rows were written.
        getContext().getContentResolver().notifyChange(
                new Uri.Builder().scheme("content").authority(authority).appendPath("metadata").build(), null);
    }

    @Nullable
    private static JSONObject packOf(@Nullable ContentValues values) {
        // Returns null both when the key is missing and when the JSON cannot be parsed; update
        // treats either case as a bare change notice.
        if (values == null || !values.containsKey("pack_json")) return null;
        try {
            return new JSONObject(values.getAsString("pack_json"));
        } catch (Exception e) {
            Logger.error("StickerContentProvider", "bad pack_json", e);
            return null;
        }
    }

    private static boolean hasFile(JSONObject pack, String fileName) {
        // The tray image counts as one of the pack's assets, along with each sticker's image_file.
        if (fileName.equals(pack.optString("tray_image_file"))) return true;
        JSONArray stickers = stickersOf(pack);
        for (int i = 0; i < stickers.length(); i++) {
            if (fileName.equals(stickers.optJSONObject(i).optString("image_file"))) return true;
        }
        return false;
    }

    private static JSONArray stickersOf(JSONObject pack) {
        // A pack without a "stickers" array yields an empty array, so loops over it run zero
        // times.
        JSONArray stickers = pack.optJSONArray("stickers");
        return stickers == null ? new JSONArray() : stickers;
    }

    /**
     * Packs in the order they were added; one pack when an identifier is given.
     */
    private List<JSONObject> readPacks(@Nullable String identifier) {
        List<JSONObject> packs = new ArrayList<>();
        // A null identifier gives a null selection and args, which reads the whole table.
        String selection = identifier == null ? null : "identifier = ?";
        String[] args = identifier == null ? null : new String[]{identifier};
        // Ordered by created, then by rowid, which breaks ties between two inserts made in the
        // same millisecond.
        try (Cursor c = dbHelper.getReadableDatabase().query("packs", new String[]{"pack_json"}, selection, args, null, null, "created, rowid")) {
            while (c.moveToNext()) {
                try {
                    // A stored row that fails to parse is logged and skipped, so the list can be
                    // shorter than the table.
                    packs.add(new JSONObject(c.getString(0)));
                } catch (Exception e) {
                    Logger.error("StickerContentProvider", "bad stored pack", e);
                }
            }
        }
        return packs;
    }

    private Cursor packCursor(Uri uri, List<JSONObject> packs) {
        // The values in each addRow must follow this column order exactly.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version",
                "whatsapp_will_not_cache_stickers", "animated_sticker_pack", "sticker_pack_pkg_name"});
        // optString gives "" and optBoolean gives false for missing keys, so every column gets a
        // value. The two boolean columns are written as 1 or 0.
        for (JSONObject pack : packs) {
            // Store links are not stored with the pack; the app derives them from the identifier.
            cursor.addRow(new Object[]{
                    pack.optString("identifier"), pack.optString("name"), pack.optString("publisher"),
                    pack.optString("tray_image_file"), "", "", pack.optString("publisher_email"),
                    pack.optString("publisher_website"), pack.optString("privacy_policy_website"),
                    pack.optString("license_agreement_website"), pack.optString("image_data_version"),
                    pack.optBoolean("avoid_cache") ? 1 : 0, pack.optBoolean("animated_sticker_pack") ? 1 : 0,
                    pack.optString("pkg_name")});
        }
        // Lets the resolver invalidate this cursor when notifyChange fires for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor stickerCursor(Uri uri, List<JSONObject> packs) {
        // Gives one row per sticker, across every pack passed in.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (JSONObject pack : packs) {
            JSONArray stickers = stickersOf(pack);
            for (int i = 0; i < stickers.length(); i++) {
                JSONObject sticker = stickers.optJSONObject(i);
                JSONArray emojis = sticker.optJSONArray("emojis");
                List<String> emojiList = new ArrayList<>();
                // Emojis are joined with commas, so ["a","b"] becomes "a,b", and a sticker without
                // emojis gets "".
                for (int j = 0; emojis != null && j < emojis.length(); j++) {
                    emojiList.add(emojis.optString(j));
                }
                cursor.addRow(new Object[]{sticker.optString("image_file"), TextUtils.join(",", emojiList)});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private static class PackDbHelper extends SQLiteOpenHelper {
        PackDbHelper(Context context) {
            // Database file "sticker_packs.db" at schema version 1, using the default cursor
            // factory.
            super(context, "sticker_packs.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The identifier primary key allows one row per pack, which is what insert's
            // CONFLICT_REPLACE keys on.
            db.execSQL("CREATE TABLE packs (identifier TEXT PRIMARY KEY NOT NULL, pack_json TEXT NOT NULL, created INTEGER NOT NULL)");
        }

        /**
         * Called only when the version given to the constructor is higher than the stored one,
         * which never happens while it stays at 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
