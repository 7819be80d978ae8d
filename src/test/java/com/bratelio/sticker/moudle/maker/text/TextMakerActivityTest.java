/*
 * Robolectric test that walks the text-sticker flow. openText starts TextMakerActivity, whose
 * intent is captured from the application. Style 0 shows the typed text, and clicking its button
 * saves a sticker whose name appears in the "TextStickerKey" array. "next" shows
 * TextStickerChooseDialog among the child fragments of the first fragment. Picking the first grid
 * row and pressing complete starts EditorSaveActivity with that name in "data" and the portal
 * "Text". Saving, loading and starting happen off the main thread, so the polling loops drain the
 * main looper between sleeps.
 */
package com.bratelio.sticker.moudle.maker.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.maker.textchoose.TextStickerChooseDialog;
import prefs.Preferences;
import start.Launch;

/** Text sticker: typed text is drawn on the styles, a tapped style becomes a sticker, "next" goes to save. */
@RunWith(RobolectricTestRunner.class)
public class TextMakerActivityTest {

    @Test
    public void typedTextBecomesAStickerAndGoesToSave() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        new ToolsMakerProcess().openText(app, "Hello cat", "test");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TextMakerActivity.class.getName(), started.getComponent().getClassName());

        // visible gives the activity a window, so its buttons respond to clicks.
        TextMakerActivity activity = Robolectric.buildActivity(TextMakerActivity.class, started).setup().visible().get();
        idle();
        TextView style0 = activity.findViewById(R.id.text_sticker_0);
        assertEquals("Hello cat", style0.getText().toString());

        // Clicks the button that belongs to style 0, whose text was checked just above.
        activity.findViewById(R.id.text_sticker_btn_0).performClick();
        String[] saved = waitForStickers();
        // Exactly one name is expected, because only one style was tapped.
        assertEquals(1, saved.length);
        // A nonzero length shows that the sticker file was written with content.
        assertTrue(new File(app.getFilesDir(), saved[0]).length() > 0);

        activity.findViewById(R.id.next_btn).performClick();
        idle();
        TextStickerChooseDialog dialog = null;
        // The dialog is looked for only among the child fragments of the first top-level fragment.
        // If it is not there, it stays null and assertNotNull fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof TextStickerChooseDialog) dialog = (TextStickerChooseDialog) f;
        }
        assertNotNull(dialog);
        RecyclerView grid = dialog.requireView().findViewById(R.id.sticker_rv);
        // the dialog reads the saved stickers on a worker thread
        Launch.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        // Forces a measure and a 1000×1000 layout so the grid creates row views, and getChildAt(0)
        // has a row to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Clicking the first row's container selects that sticker before complete is pressed.
        grid.getChildAt(0).findViewById(R.id.container).performClick();
        dialog.requireView().findViewById(R.id.complete_btn).performClick();
        // The save screen may start later, so this polls the started intents for up to 10 s.
        Intent save = shadowOf(app).getNextStartedActivity();
        for (long end = System.currentTimeMillis() + 10_000; save == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
            save = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(save);
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        ArrayList<String> data = save.getStringArrayListExtra("data");
        // The first "data" entry must be the name saved by the style click.
        assertEquals(saved[0], data.get(0));
        assertEquals("Text", save.getStringExtra("portal"));
    }

    /**
     * Polls "TextStickerKey" for up to 10 s and returns whatever array it holds at the end. An
     * empty result on timeout is left for the caller's length assertion to report.
     */
    private static String[] waitForStickers() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        String[] ids = Preferences.getInstance().getStringArray("TextStickerKey");
        while (ids.length == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            ids = Preferences.getInstance().getStringArray("TextStickerKey");
        }
        return ids;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
