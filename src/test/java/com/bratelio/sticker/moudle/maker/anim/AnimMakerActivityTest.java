/*
 * Robolectric tests with native graphics for AnimMakerActivity and the TextEditFragment it uses,
 * each run with a local API server rule. setUp installs the test config and restarts Fresco on
 * Java buffers. openCroppedPhoto writes a 300 px PNG, has ToolsMakerProcess.launchMaker start the
 * editor from a plain activity, and builds the editor from that intent. The first two tests press
 * Done: without remote config the sticker lands in files and EditorSaveActivity starts; with
 * save_to_pack_enabled, SaveToPackActivity starts and the editor stays. The last two tests host
 * TextEditFragment alone and drive its done and suggestion buttons.
 */
package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.save.to.pack.SaveToPackActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.config.ConfigLoader;
import server.LocalApiServerRule;
import sticker.StickerTestConfig;
import sticker.helper.LocalStickerHelper;
import sticker.style.BackgroundColor;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;
import sticker.style.TextEditFragment;
import start.Launch;

/**
 * DIY sticker editor: a cropped photo opened the way the gallery opens it shows in the
 * editor, and Done writes the edited sticker and goes on to the save step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimMakerActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        // Fresco's native memory and transcoder cannot load on the JVM: Java buffers instead. The
        // pipeline is kept in a static across re-initialisation, so it is dropped as well.
        Fresco.shutDown();
        // getDeclaredField finds only a field declared in ImagePipelineFactory itself, so if that
        // field is renamed, setUp throws NoSuchFieldException and every test fails.
        Field pipeline = ImagePipelineFactory.class.getDeclaredField("sImagePipeline");
        pipeline.setAccessible(true);
        pipeline.set(null, null);
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        // Initialising only after the static is nulled means Fresco's pipeline is built from this
        // buffer config rather than reused.
        Fresco.initialize(context, config.build());
    }

    /**
     * Puts the given JSON in effect as remote config: it is written to a temp file, the source
     * property points there while ConfigLoader fetches and activates, and then the property is
     * cleared so later reads in the same JVM do not use that file.
     */
    private void remoteConfig(String json) throws Exception {
        File source = File.createTempFile("remote-config", ".json");
        Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        ConfigLoader.getInstance().fetchAndActivate();
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }

    /** Opens the editor on a 300 px photo as the gallery does after a crop; waits for the picture. */
    private AnimMakerActivity openCroppedPhoto() throws Exception {
        // The same cache path is used on every call, so each test overwrites the previous photo.
        File photo = new File(context.getCacheDir(), "crop.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // An opaque fill gives the decoded picture real pixels to show and to encode.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless; the quality argument of 100 is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A plain FragmentActivity plays the gallery; launchMaker is called from it, and its
        // shadow records the intent it starts.
        FragmentActivity gallery = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.create().launchMaker(gallery, null, Uri.fromFile(photo).toString(), "ngallery", "NGallery");
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The target is checked before the editor is built from this same intent, so the editor
        // gets exactly the extras launchMaker set.
        assertEquals(AnimMakerActivity.class.getName(), open.getComponent().getClassName());

        AnimMakerActivity maker = Robolectric.buildActivity(AnimMakerActivity.class, open).setup().get();
        TextView done = maker.findViewById(R.id.btn_done);
        // Done is enabled only once the picture is ready; the assertion after the wait reports
        // that outcome with its message.
        Launch.waitUntil(done::isEnabled);
        assertTrue("Done waits for the picture", done.isEnabled());
        SimpleDraweeView preview = maker.findViewById(R.id.preview);
        // hasImage shows the drawee hierarchy received an image, i.e. Fresco decoded the photo
        // under the buffer-only setup.
        assertTrue(preview.getHierarchy().hasImage());
        return maker;
    }

    /**
     * Returns the first file in app files whose name starts with sticker_pe_, or null when there
     * is none; listFiles returns null if the directory cannot be listed, and the order of its
     * results is not defined.
     */
    private File madeSticker() {
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith("sticker_pe_"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void photoShowsInTheEditorAndDoneGoesToTheSaveStep() throws Exception {
        AnimMakerActivity maker = openCroppedPhoto();
        maker.findViewById(R.id.btn_done).performClick();
        // Saving runs off the click, so the test polls until the file appears.
        Launch.waitUntil(() -> madeSticker() != null);

        File sticker = madeSticker();
        assertNotNull("the edited sticker is written", sticker);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels; the 300 px
        // input is expected to come out 512 wide.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sticker.getPath(), bounds);
        assertEquals(512, bounds.outWidth);
        assertTrue(Arrays.asList(LocalStickerHelper.getRecentNewStickerArray()).contains(sticker.getName()));
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        Launch.waitUntil(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent next = shadowOf(maker).getNextStartedActivity();
        assertEquals("com.bratelio.sticker.moudle.maker.result.EditorSaveActivity", next.getComponent().getClassName());
        assertEquals(sticker.getName(), next.getStringArrayListExtra("data").get(0));
    }

    @Test
    public void withSaveToPackDoneOpensThePackChooserAndKeepsTheEditor() throws Exception {
        // Set before the editor opens, so the flag is active by the time Done is pressed.
        remoteConfig("{\"save_to_pack_enabled\":true}");
        AnimMakerActivity maker = openCroppedPhoto();
        maker.findViewById(R.id.btn_done).performClick();
        Launch.waitUntil(() -> shadowOf(maker).peekNextStartedActivity() != null);

        Intent next = shadowOf(maker).getNextStartedActivity();
        assertEquals(SaveToPackActivity.class.getName(), next.getComponent().getClassName());
        // The sticker file must exist by now, otherwise madeSticker returns null and getName
        // throws.
        assertEquals(madeSticker().getName(), next.getStringArrayListExtra("stickers").get(0));
        // Starting the pack chooser does not finish the editor.
        assertFalse(maker.isFinishing());
    }

    @Test
    public void doneOnAnEditedTextAfterTheAppComesBackUpdatesThatText() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Index 0 with text "Hi" opens the fragment on an existing text, so done should land in
        // updateText with 0.
        TextEditFragment editor = TextEditFragment.newInstance(0, "Hi", new TextColor("#000000"), StrokeStyle.DEFAULT,
                BackgroundColor.NONE, null, 52f, -1, Gravity.CENTER, "DIYMaker", null);
        // -2 is a value neither callback writes (updateText writes the index, addText writes -1),
        // so if it is still -2 no callback ran.
        int[] done = {-2};
        editor.setListener(new TextEditFragment.Listener() {
            public void onDiscard(int index) {}
            public void onDelete(int index) {}
            public void updateText(Bitmap bm, int index, String text, TextColor color, StrokeStyle stroke, BackgroundColor bg,
                                   ShadowStyle shadow, float size, int font, int alignment) { done[0] = index; }
            public void addText(Bitmap bm, String text, TextColor color, StrokeStyle stroke, BackgroundColor bg,
                                ShadowStyle shadow, float size, int font, int alignment, String styleId) { done[0] = -1; }
        });
        // commitNow attaches the fragment at once, so its view exists before the host goes through
        // its lifecycle.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        // the app goes to the background and comes back
        host.pause().stop().restart().start().resume();
        editor.requireView().findViewById(R.id.edit_done).performClick();
        // Draining the main looper runs any work the click posted before done is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("done updates text 0 instead of adding a new one", 0, done[0]);
    }

    @Test
    public void theSuggestionBubbleWithNoTextsToOfferLeavesTheFieldEmpty() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Index -1 and empty text open the fragment as a new text with nothing typed.
        TextEditFragment editor = TextEditFragment.newInstance(-1, "", new TextColor("#000000"), StrokeStyle.DEFAULT,
                BackgroundColor.NONE, null, 52f, -1, Gravity.CENTER, "DIYMaker", null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        // no preset texts in the config, and the server's have not arrived yet
        editor.requireView().findViewById(R.id.bubble_recommend).performClick();
        // The field must still be empty after the tap.
        assertEquals("", ((EditText) editor.requireView().findViewById(R.id.sticker_text_edit_input)).getText().toString());
    }
}
