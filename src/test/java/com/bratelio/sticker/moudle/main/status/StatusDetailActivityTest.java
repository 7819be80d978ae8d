/*
 * Robolectric test of StatusDetailActivity playing a status video and saving it. It initializes
 * AppContext, maps the mp4 extension to a MIME type, writes a short file into the cache's
 * .Statuses directory, and registers the file with ShadowMediaPlayer so the shadow player can
 * prepare it. The activity is then built from an intent that carries the Status as JSON. The test
 * checks the visibility of the player views, taps save, and checks the copied bytes and the path
 * stored in StickerPrefs.
 */
package com.bratelio.sticker.moudle.main.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.bratelio.sticker.pojo.Status;
import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.sticker3.StickerPrefs;

/** The status detail screen: a WhatsApp status video plays, and Save copies it to the gallery folder. */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailActivityTest {

    /**
     * Each round advances the main looper's clock by 50 ms, which also runs delayed tasks, then
     * sleeps 20 ms. It gives up after ten seconds without failing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void videoPlaysAndSaveCopiesIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppContext.init(context);
        // Robolectric's MimeTypeMap starts with no mappings, so the mp4 extension is registered
        // before it can be looked up.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File video = new File(context.getCacheDir(), ".Statuses/status-1.mp4");
        // The .Statuses directory is created before the file is written into it.
        video.getParentFile().mkdirs();
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Files.write(video.toPath(), bytes);
        // ShadowMediaPlayer only prepares data sources it has media info for, and the key is this
        // exact file: URI. The media info gives a 12,000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("file:" + video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(12_000, 0));

        // The Status is passed as Gson JSON in the "status" extra, next to a "portal" extra.
        Intent intent = new Intent(context, StatusDetailActivity.class)
                .putExtra("status", new Gson().toJson(new Status(video.getAbsolutePath(), 720, 1280, 0)))
                .putExtra("portal", "status_list");
        ActivityController<StatusDetailActivity> controller =
                Robolectric.buildActivity(StatusDetailActivity.class, intent).setup();
        StatusDetailActivity activity = controller.get();
        View videoView = activity.findViewById(R.id.video_view);
        View savedFlag = activity.findViewById(R.id.saved_flag);

        // Resumed: the player prepares the file and plays it; the preview gives way to the video.
        waitFor(() -> videoView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_view).getVisibility());
        // The delta is 0, so the play button must be fully transparent.
        assertEquals(0f, activity.findViewById(R.id.play_btn).getAlpha(), 0f);
        assertEquals(View.INVISIBLE, savedFlag.getVisibility());

        activity.findViewById(R.id.save_btn).performClick();
        waitFor(() -> savedFlag.getVisibility() == View.VISIBLE);
        // The expected copy sits in the public Pictures directory, under the gallery folder name
        // with all whitespace removed, then Status, then the same file name. For example, a name
        // "My Stickers" gives MyStickers/Status/status-1.mp4.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.gallery_dir_name).replaceAll("\\s", "") + "/Status/status-1.mp4");
        assertEquals(View.VISIBLE, savedFlag.getVisibility());
        // The copy must hold exactly the bytes that were written.
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        assertTrue(StickerPrefs.getSavedStatuses().contains(saved.getAbsolutePath()));
        // Drives the activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
