/*
 * Robolectric test, with native graphics, that saves a made sticker into a local pack through
 * SaveToPackActivity. setUp installs StickerTestConfig, registers StickerContentProvider under the
 * test authority, and writes the placeholder images from PackHelper.EMPTY_STICKER_FILES and the
 * made sticker into private storage. The test creates a pack, opens the activity, waits for the
 * bottom sheet, picks the pack through the activity's SaveToPackViewModel and clicks Done. It then
 * reloads the pack through StickerPackLoader to check its contents.
 */
package com.bratelio.sticker.moudle.maker.result.save.to.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.style.sticker.R;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pack.save.SaveToPackViewModel;
import sticker.StickerTestConfig;
import sticker.helper.PackHelper;

/**
 * Job: save a made sticker into one of the user's local packs. The sheet lists the local pack,
 * the pack is picked and Done writes the sticker into it (placeholders fill it up to three).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToPackActivityTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    private Context context;

    /**
     * Writes a 512×512 bitmap filled with the given color as WebP at quality 80 through
     * openFileOutput in private mode, which places it in the files directory.
     */
    private void writeImage(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
        }
    }

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        // Registers the provider, so content queries to StickerTestConfig.AUTHORITY reach it
        // during the test.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // The placeholder files must exist as images, because the saved pack is expected to
        // contain them alongside the made sticker.
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            writeImage(name, 0x00000000);
        }
        writeImage("sticker_text_made.webp", 0xFF3366CC);
    }

    /**
     * The sheet arrives through a fragment transaction, so this looks it up by tag after each
     * drain of the main looper. It tries up to 100 times with 20 ms sleeps and returns null on
     * timeout, which the caller's assertNotNull then reports.
     */
    private SaveToPackBottomSheetDialogFragment waitForSheet(SaveToPackActivity activity) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object sheet = activity.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
            if (sheet != null) return (SaveToPackBottomSheetDialogFragment) sheet;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void madeStickerIsSavedIntoThePickedPack() throws Exception {
        StickerPack pack = PackHelper.createLocalPack("my_pack", "me", false);
        ArrayList<String> stickers = new ArrayList<>();
        stickers.add("sticker_text_made.webp");
        // The one-element array lets the lambda refer to the controller before it exists. The
        // lambda reads holder[0] only when it is called, so it is valid only after the next line
        // assigns it.
        ActivityController<SaveToPackActivity>[] holder = new ActivityController[1];
        Intent intent = SaveToPackActivity.Companion.createIntent(context, stickers, "Test", () -> holder[0].get());
        holder[0] = Robolectric.buildActivity(SaveToPackActivity.class, intent);
        SaveToPackActivity activity = holder[0].setup().get();

        SaveToPackBottomSheetDialogFragment sheet = waitForSheet(activity);
        assertNotNull("the local pack is listed in the save sheet", sheet);
        RecyclerView list = sheet.requireView().findViewById(R.id.pack_list);
        // Exactly one row is expected, the pack created above.
        assertEquals(1, list.getAdapter().getItemCount());

        // Asking the provider with the activity as owner returns the activity-scoped instance, so
        // the pack is selected through the view model instead of by tapping a row.
        SaveToPackViewModel viewModel = new ViewModelProvider(activity).get(SaveToPackViewModel.class);
        viewModel.selectPack(viewModel.getLegalPacks().getValue().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        sheet.requireView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reloads the pack through the loader, so the check sees what was stored and not the
        // in-memory object.
        StickerPack saved = StickerPackLoader.fetchStickerPack(context, pack.getIdentifier());
        List<String> names = new ArrayList<>();
        for (Sticker sticker : saved.getStickers()) names.add(sticker.getImageFileName());
        assertTrue(names.toString(), names.contains("sticker_text_made.webp"));
        // Three names are expected: the one made sticker plus two placeholders, filled up to
        // three.
        assertEquals(3, names.size());
        // Done is also expected to finish the activity.
        assertTrue(activity.isFinishing());
    }
}
