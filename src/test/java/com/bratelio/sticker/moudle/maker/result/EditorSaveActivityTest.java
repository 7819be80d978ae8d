/*
 * Robolectric tests that open EditorSaveActivity through ToolsMakerProcess.openSaveEditor and
 * check what a save leaves behind in the Preferences string arrays and on the local API server.
 * Each test writes a WebP into the app's files directory and passes only its name. start()
 * captures the intent that openSaveEditor fires from a throwaway host activity and builds the save
 * screen from that intent. Saving and uploading finish off the main thread, so waitFor polls a
 * condition and drains the main looper between checks. setUp swaps in a proxied AppConfig before
 * any test opens the screen.
 */
package com.bratelio.sticker.moudle.maker.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.calrolin.uc.User;
import com.google.gson.JsonObject;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.analytics.ServiceLocator;
import app.sticker.api.ApiTestSetup;
import config.AppConfig;
import prefs.Preferences;
import sticker.helper.LocalStickerHelper;
import server.LocalApiServerRule;

/** Save screen: the made sticker is listed locally and, when public, uploaded to the API server. */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveActivityTest {
    /**
     * The upload goes to this rule's server, and api.get reads a stored record back by collection
     * and id.
     */
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    /**
     * The tests pass only bare file names, so every sticker file sits in this context's filesDir.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // The API setup runs first, and the proxy then wraps whichever AppConfig the
        // ServiceLocator returns after it.
        ApiTestSetup.INSTANCE.install();
        // The app's config gives the sticker upload a timeout; the test config answers 0.
        AppConfig base = ServiceLocator.getService(AppConfig.class);
        // The dynamic proxy answers requestTimeout with 8000 and forwards every other AppConfig
        // call to base by reflection, and registering it replaces the service that the code under
        // test looks up.
        ServiceLocator.registerService(AppConfig.class, (AppConfig) Proxy.newProxyInstance(
                AppConfig.class.getClassLoader(), new Class<?>[]{AppConfig.class},
                (proxy, method, args) -> method.getName().equals("requestTimeout") ? 8000L : method.invoke(base, args)));
    }

    @Test
    public void publicSaveListsTheStickerAndUploadsIt() throws Exception {
        // A user is set before the screen opens, because a public save depends on one, as the
        // signed-out test shows.
        User user = new User();
        user.setId("u_editor");
        user.setName("Editor");
        user.setProviderId("google.com");
        UserCenter.getInstance().setUser(true, user);
        String name = writeSticker("sticker_text_save1.webp");
        // An animated WebP's header: the upload says so.
        Files.write(new File(app.getFilesDir(), name).toPath(), "RIFF0000WEBPVP8XANIM".getBytes(StandardCharsets.US_ASCII));
        // Registering the file as a text sticker first gives the later check that it has left
        // TextStickerKey something to prove.
        LocalStickerHelper.insertTextSticker(name);

        EditorSaveActivity activity = open(name);
        ((SwitchCompat) activity.findViewById(R.id.public_switch)).setChecked(true);
        activity.findViewById(R.id.save_button).performClick();

        // Listed as a new sticker; as a made text sticker it leaves the text maker's draft list.
        waitFor(() -> Arrays.asList(Preferences.getInstance().getStringArray("NewStickerKey")).contains(name)
                && !Arrays.asList(Preferences.getInstance().getStringArray("TextStickerKey")).contains(name));
        // Uploaded: the local server answered the sticker upload and the app marked it.
        waitFor(() -> Preferences.getInstance().getStringArray("StickerUploaded").length > 0);
        // One record on the server holds the image and the sticker's fields.
        JsonObject sticker = api.get("stickers", Preferences.getInstance().getStringArray("StickerUploaded")[0]);
        // Passing the whole record as the message prints it if the assertion fails.
        assertTrue(sticker.toString(), sticker.has("original"));
        // The anim field is expected to be 1 because the file holds the header bytes written
        // above.
        assertEquals(sticker.toString(), 1, sticker.get("anim").getAsInt());
    }

    @Test
    public void publicSaveWhileSignedOutAsksForLoginFirst() throws Exception {
        // No user is set in this test before the public save.
        String name = writeSticker("sticker_text_save2.webp");
        EditorSaveActivity activity = open(name);
        ((SwitchCompat) activity.findViewById(R.id.public_switch)).setChecked(true);
        activity.findViewById(R.id.save_button).performClick();
        // Nothing can be polled for here, because the test checks that something does not happen.
        // Draining the looper, sleeping 300 ms and draining again gives background work a chance
        // to run before the absence is checked.
        idle();
        Thread.sleep(300);
        idle();
        assertFalse(Arrays.asList(Preferences.getInstance().getStringArray("NewStickerKey")).contains(name));
        assertEquals(0, Preferences.getInstance().getStringArray("StickerUploaded").length);
    }

    @Test
    public void openTagEditorIsStillShownAfterRecreation() throws Exception {
        ActivityController<EditorSaveActivity> controller = start(writeSticker("sticker_text_save3.webp"));
        // Opens the tag editor directly with the file name and an empty tag list.
        controller.get().openTagEditor("sticker_text_save3.webp", new ArrayList<>());
        idle();
        // recreate destroys the activity and builds a new one, as on a configuration change.
        // controller.get() then returns the new instance, whose fragment manager must have
        // restored TagsFragment in the container.
        controller.recreate();
        idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof TagsFragment);
    }

    private EditorSaveActivity open(String name) {
        return start(name).get();
    }

    private ActivityController<EditorSaveActivity> start(String name) {
        // The host activity exists only to be the caller that openSaveEditor starts from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes one sticker name, two empty lists, the "text" and "Text" arguments, and nulls for
        // the rest.
        new ToolsMakerProcess().openSaveEditor(host, new ArrayList<>(Collections.singletonList(name)),
                new ArrayList<>(), new ArrayList<>(), "text", "Text", null, null, null);
        // The started intent is read from the application's shadow, and the assertion confirms
        // that it targets the save screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorSaveActivity.class.getName(), started.getComponent().getClassName());
        // setup followed by visible gives the activity a window, so its views can be clicked.
        ActivityController<EditorSaveActivity> controller = Robolectric.buildActivity(EditorSaveActivity.class, started).setup().visible();
        idle();
        return controller;
    }

    private String writeSticker(String name) throws Exception {
        // Creates a 512×512 bitmap filled with one color, compresses it as WebP at quality 90 into
        // filesDir, and returns the name so callers can chain the call.
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        return name;
    }

    /**
     * Lets a polled condition throw checked exceptions.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Gives the condition 20 s. It is checked before each 50 ms sleep, so a condition that is
     * already true returns without idling. After the deadline, the assertion fails the test with
     * "timed out".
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
     * Runs every task queued on the main looper, so callbacks posted from worker threads take
     * effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
