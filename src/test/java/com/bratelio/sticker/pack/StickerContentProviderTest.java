/*
 * Registers StickerContentProvider under the test authority and writes five small private files.
 * Packs are stored through an insert on the root uri, then read back as a messenger would:
 * metadata and sticker cursors, and file streams from stickers_asset. Every uri comes from uri(),
 * so all requests go to the same authority.
 */
package com.bratelio.sticker.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import sticker.StickerTestConfig;

/**
 * A messenger app reads a local pack through the sticker provider: metadata, the sticker list and
 * the sticker files. The pack is stored the way StickerPackLoader stores it (an insert of the
 * pack's JSON under "pack_json", files among the app's files).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        // StickerTestConfig.install runs first; setupContentProvider then attaches the provider so
        // the resolver sends content uris with this authority to it.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        resolver = context.getContentResolver();
        for (String name : new String[]{"tray.png", "s1.webp", "s2.webp", "s3.webp", "private.png"}) {
            // Each file holds the text image plus its name, so a served stream can be compared
            // byte for byte. private.png is in no pack.
            try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                out.write(("image " + name).getBytes());
            }
        }
    }

    private Uri uri(String... segments) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(StickerTestConfig.AUTHORITY);
        for (String s : segments) builder.appendPath(s);
        return builder.build();
    }

    /** Inserts a pack as StickerPackLoader.addStickerPack does (pack JSON in StickerPack.toJson form). */
    private Uri addPack(String id, String name) throws Exception {
        JSONArray stickers = new JSONArray();
        for (String file : new String[]{"s1.webp", "s2.webp", "s3.webp"}) {
            // All three stickers carry the same two emojis, which the sticker cursor returns
            // joined by a comma.
            stickers.put(new JSONObject().put("image_file", file).put("emojis", new JSONArray().put("😀").put("🎉")));
        }
        JSONObject pack = new JSONObject().put("identifier", id).put("name", name).put("publisher", "me")
                .put("tray_image_file", "tray.png").put("image_data_version", "1").put("avoid_cache", false)
                .put("pkg_name", "com.style.sticker").put("stickers", stickers).put("animated_sticker_pack", false);
        ContentValues values = new ContentValues();
        values.put("pack_json", pack.toString());
        // The returned uri is the pack's metadata uri, as the first check of the next test shows.
        return resolver.insert(uri(), values);
    }

    @Test
    public void messengerReadsMetadataStickersAndFiles() throws Exception {
        assertEquals(uri("metadata", "ugc_1"), addPack("ugc_1", "My pack"));

        try (Cursor metadata = resolver.query(uri("metadata", "ugc_1"), null, null, null, null)) {
            assertEquals(1, metadata.getCount());
            metadata.moveToFirst();
            assertEquals("ugc_1", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("My pack", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            // The false animated flag comes back as the integer 0.
            assertEquals(0, metadata.getInt(metadata.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        try (Cursor stickers = resolver.query(uri("stickers", "ugc_1"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("s1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals("😀,🎉", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        try (InputStream in = resolver.openInputStream(uri("stickers_asset", "ugc_1", "s2.webp"))) {
            assertNotNull(in);
            // The stream must give the exact bytes written in setUp for s2.webp.
            assertArrayEquals("image s2.webp".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void onlyTheFilesOfAStoredPackAreServed() throws Exception {
        addPack("ugc_2", "Two");
        // private.png exists among the app's files but is not in ugc_2, so the provider refuses
        // it.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(uri("stickers_asset", "ugc_2", "private.png")));
        // An unknown pack refuses even a file that other packs list.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(uri("stickers_asset", "no_such_pack", "s1.webp")));
        // A path the provider does not match fails the query with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("unknown"), null, null, null, null));
    }

    @Test
    public void deleteRemovesOnePackOrAll() throws Exception {
        addPack("ugc_3", "Three");
        addPack("ugc_4", "Four");
        // A pack identifier as selection deletes that pack alone and returns 1; the metadata query
        // then lists the one pack left.
        assertEquals(1, resolver.delete(uri(), "ugc_3", null));
        try (Cursor all = resolver.query(StickerContentProvider.metadataUri, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
        // deleteAllSelection removes every pack; with one left the count is 1, and the metadata
        // query then has no rows.
        assertEquals(1, resolver.delete(uri(), StickerContentProvider.deleteAllSelection, null));
        try (Cursor all = resolver.query(StickerContentProvider.metadataUri, null, null, null, null)) {
            assertEquals(0, all.getCount());
        }
    }
}
