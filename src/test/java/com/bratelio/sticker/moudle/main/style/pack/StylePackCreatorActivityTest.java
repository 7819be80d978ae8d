/*
 * Checks that submitting the pack creator form adds a pack to the local store and finishes the
 * activity with result code 222. setUp installs the sticker test configuration, registers
 * StickerContentProvider under the test authority, and writes a blank 512×512 PNG for each name in
 * PackHelper.EMPTY_STICKER_FILES into app-private storage. The test fills the name and creator
 * fields, submits, waits for the finish, then reads the packs back through PackHelper.
 */
package com.bratelio.sticker.moudle.main.style.pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pojo.StickerPack;
import com.style.sticker.R;

import app.analytics.RegisteredServices;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import start.Launch;
import sticker.StickerTestConfig;
import sticker.helper.PackHelper;

/** Create a local pack: the creator form makes the pack in the local store and closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylePackCreatorActivityTest {
    @Rule
    public final RegisteredServices services = new RegisteredServices();

    @Before
    public void setUp() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
        // MODE_PRIVATE replaces any file already present, so each run starts from the same images;
        // a newly created ARGB_8888 bitmap is fully transparent.
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void formCreatesLocalPackAndCloses() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StylePackCreatorActivity.class)
                .putExtra("need_2_detail", false);
        StylePackCreatorActivity activity = Robolectric.buildActivity(StylePackCreatorActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.name_input)).setText("Weekend");
        ((EditText) activity.findViewById(R.id.creator_input)).setText("Maker");
        activity.findViewById(R.id.submit_btn).performClick();

        // The click's work may complete later, so the test waits for isFinishing before reading
        // the result code and the store.
        Launch.waitUntil(activity::isFinishing);
        assertEquals(222, shadowOf(activity).getResultCode());
        List<StickerPack> packs = PackHelper.loadPacks(false, true);
        // Exactly one pack is expected, so the store must hold no packs left over from before.
        assertEquals(1, packs.size());
        assertEquals("Weekend", packs.get(0).getName());
    }
}
