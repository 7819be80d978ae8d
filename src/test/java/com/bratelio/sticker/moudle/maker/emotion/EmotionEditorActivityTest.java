/*
 * Robolectric tests of the emotion sticker editor against a local API server, with ApiTestSetup
 * installed before each test. Both open it through ToolsMakerProcess.openEmotion, build the
 * started EmotionEditorActivity and find the template sheet tagged emotion_dialog in the editor
 * fragment's child manager. The first waits for the server grid, taps item 1, replays Fresco's
 * image-set callback and checks the stored sticker file and its JSON info in Preferences. The
 * second checks that dismissing the sheet mid-refresh stops the spinner. waitFor and idle poll the
 * main looper so posted UI work keeps running while the tests wait.
 */
package com.bratelio.sticker.moudle.maker.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.sticker.api.ApiTestSetup;
import emotion.EmotionTemplateDialogFragment;
import prefs.Preferences;
import server.LocalApiServerRule;

/** Emotion sticker: the editor offers the server's templates; a tapped text item becomes a sticker on that template. */
@RunWith(RobolectricTestRunner.class)
public class EmotionEditorActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
    }

    @Test
    public void templateFromServerBecomesAnEmotionSticker() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Started from the application context, so the application's shadow records the editor
        // intent.
        new ToolsMakerProcess().openEmotion(app, "test");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EmotionEditorActivity.class.getName(), started.getComponent().getClassName());
        // visible() attaches the activity's window so its views take part in layout and drawing.
        EmotionEditorActivity activity = Robolectric.buildActivity(EmotionEditorActivity.class, started).setup().visible().get();
        idle();

        // The template sheet is a child of the fragment in main_container, not of the activity's
        // own manager.
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        EmotionTemplateDialogFragment templates =
                (EmotionTemplateDialogFragment) editor.getChildFragmentManager().findFragmentByTag("emotion_dialog");
        RecyclerView grid = templates.requireView().findViewById(R.id.recycler_view);
        // Boolean.TRUE.equals tolerates a null tag; more than one item is needed because position
        // 1 is tapped below.
        waitFor(() -> Boolean.TRUE.equals(grid.getTag()) && grid.getAdapter().getItemCount() > 1);
        // Robolectric does no real layout here, and RecyclerView creates view holders only on
        // layout, so without this findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview).performClick();
        idle();

        // Fresco cannot decode in the JVM, so its "image set" callback is played for the first item.
        SimpleDraweeView preview = activity.findViewById(R.id.preview1);
        // The listener is bound to index 0 and the editor fragment, with null info and animatable,
        // as Fresco would pass when nothing decoded.
        new PreviewControllerListener(preview, Uri.parse(api.url()), 0, (EmotionEditorFragment) editor)
                .onFinalImageSet("preview1", null, null);
        StyleEditText text = activity.findViewById(R.id.text1);
        // Text that is only whitespace does not count as filled in.
        waitFor(() -> text.getText() != null && !text.getText().trim().isEmpty());
        preview.performClick();
        // Exactly one stored name means the tap made one sticker.
        waitFor(() -> Preferences.getInstance().getStringArray("EmotionStickerKey").length == 1);
        String name = Preferences.getInstance().getStringArray("EmotionStickerKey")[0];
        assertTrue(new File(app.getFilesDir(), name).length() > 0);
        // The info JSON is stored under emotion_info_ plus the sticker's file name.
        JSONObject info = new JSONObject(Preferences.getInstance().getString("emotion_info_" + name));
        assertEquals("sad", info.getString("emotion"));
        assertTrue(info.getString("templateId").startsWith("tp"));
    }

    @Test
    public void closingTheSheetDuringARefreshStopsTheRefreshSpinner() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        new ToolsMakerProcess().openEmotion(app, "test");
        EmotionEditorActivity activity = Robolectric.buildActivity(EmotionEditorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        idle();
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        EmotionTemplateDialogFragment templates =
                (EmotionTemplateDialogFragment) editor.getChildFragmentManager().findFragmentByTag("emotion_dialog");
        // After a click the refresh view's tag holds its ValueAnimator; the cast fails if the tag
        // is anything else.
        View refresh = templates.requireView().findViewById(R.id.refresh_button);
        refresh.performClick();
        ValueAnimator spinner = (ValueAnimator) refresh.getTag();
        // the sheet is closed before the refreshed page has come in
        templates.dismissNow();
        assertFalse(spinner.isStarted());
    }

    /**
     * Unlike BooleanSupplier, ok may throw checked exceptions, so checks can call throwing code
     * directly.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Re-runs check every 50 ms, idling the main looper between tries, until it holds or 20 s
     * pass; e.g. a check that never holds fails with "timed out" after about 400 rounds.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Runs every task now queued on the main looper, including ones posted while it runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
