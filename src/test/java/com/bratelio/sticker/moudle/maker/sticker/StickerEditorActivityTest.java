/*
 * Robolectric tests, with native graphics, for StickerEditorActivity opened with type 1. The photo
 * is handed over through AppContext.putObject under the key named by the "bitmap_key" extra.
 * maskedPhotoIsSavedAsSticker clicks the Done view, found by its text, waits for a sticker_mask_
 * file whose image size can be read, and then waits for LocalStickerHelper to list that file as
 * new. missingPhotoClosesTheEditor leaves out the key and expects the activity to finish.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.style.sticker.R;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import app.AppContext;
import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.LocalStickerHelper;

/**
 * Job: a mask sticker. The editor gets a photo, the first mask is applied and Done writes the
 * masked picture as a sticker file (at most 512 px) that the local store lists as new.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorActivityTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text has the same
     * characters as the string. contentEquals compares CharSequence content, so styled text also
     * matches. Returns null when there is no match.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns a file in filesDir whose name starts with sticker_mask_, or null when listFiles
     * gives null or nothing. listFiles has no fixed order, so with several matches any of them may
     * come back.
     */
    private File madeSticker() {
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith("sticker_mask_"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void maskedPhotoIsSavedAsSticker() throws Exception {
        // An 800×600 photo is wider than 512, so the size check below shows that the output was
        // held within 512 px.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFCC3333);
        AppContext.putObject("mask_photo", photo);
        Intent intent = new Intent(context, StickerEditorActivity.class)
                .putExtra("type", 1)
                .putExtra("bitmap_key", "mask_photo");
        StickerEditorActivity activity = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_template_list).getVisibility());

        View done = findText(activity.getWindow().getDecorView(), activity.getString(R.string.done));
        assertNotNull(done);
        done.performClick();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight. The wait therefore ends once the header can be read and outWidth is above 0.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // the file is there before it is written to its end
        Launch.waitUntil(() -> madeSticker() != null && BitmapFactory.decodeFile(madeSticker().getPath(), bounds) == null && bounds.outWidth > 0);
        File file = madeSticker();
        // Both sides must be at most 512, so an 800-wide source may not come out at full width.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 512 && bounds.outHeight <= 512);
        // The recent-sticker list holds file names, so the file is matched by getName.
        Launch.waitUntil(() -> Arrays.asList(LocalStickerHelper.getRecentNewStickerArray()).contains(file.getName()));
    }

    @Test
    public void missingPhotoClosesTheEditor() {
        // No bitmap_key extra is given, and the activity is expected to finish during setup.
        Intent intent = new Intent(context, StickerEditorActivity.class).putExtra("type", 1);
        StickerEditorActivity activity = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
