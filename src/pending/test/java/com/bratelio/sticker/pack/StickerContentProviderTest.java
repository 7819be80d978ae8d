package com.bratelio.sticker.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import sticker.StickerTestConfig;
import sticker.helper.PackHelper;

/**
 * A messenger app reads a pack the app created through the sticker provider.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        resolver = context.getContentResolver();
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            writeImage(context, name, 512);
        }
    }

    static void writeImage(Context context, String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Uri uri(String... segments) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(StickerTestConfig.AUTHORITY);
        for (String s : segments) builder.appendPath(s);
        return builder.build();
    }

    @Test
    public void messengerReadsLocalPack() throws Exception {
        StickerPack created = PackHelper.createLocalPack("My pack", "me", false);
        assertNotNull(created);
        String id = created.getIdentifier();

        try (Cursor metadata = resolver.query(uri("metadata", id), null, null, null, null)) {
            assertEquals(1, metadata.getCount());
            metadata.moveToFirst();
            assertEquals("My pack", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("me", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("empty_sticker.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(0, metadata.getInt(metadata.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        try (Cursor stickers = resolver.query(uri("stickers", id), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("empty_sticker.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        try (InputStream in = resolver.openInputStream(uri("stickers_asset", id, "empty_sticker1.webp"));
             InputStream file = context.openFileInput("empty_sticker1.webp")) {
            assertArrayEquals(file.readAllBytes(), in.readAllBytes());
        }
        // The app's own loader reads the same pack back through the provider.
        StickerPack loaded = StickerPackLoader.fetchStickerPack(context, id);
        assertEquals(3, loaded.getStickers().size());
        assertTrue(loaded.getStickers().get(0).getSize() > 0);
    }

    @Test
    public void onlyFilesOfThePackAreServed() throws Exception {
        String id = PackHelper.createLocalPack("Pack two", "me", false).getIdentifier();
        writeImage(context, "private.png", 8);
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(uri("stickers_asset", id, "private.png")));
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(uri("stickers_asset", "no_such_pack", "empty_sticker.webp")));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(uri("unknown"), null, null, null, null));
    }

    @Test
    public void deleteRemovesOnePackOrAll() {
        String id = PackHelper.createLocalPack("Pack three", "me", false).getIdentifier();
        PackHelper.createLocalPack("Pack four", "me", false);
        assertEquals(1, resolver.delete(uri(), id, null));
        assertEquals(1, StickerPackLoader.fetchAllStickerPacks(context).size());
        assertEquals(1, resolver.delete(uri(), StickerContentProvider.deleteAllSelection, null));
        assertEquals(0, StickerPackLoader.fetchAllStickerPacks(context).size());
    }
}
