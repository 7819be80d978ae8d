/*
 * Walks from the launcher to StyleActivity, then through the maker button to the crop screen. A
 * content provider registered under MediaStore's authority serves one 800x600 blue PNG from a
 * temporary folder. Remote config is applied from a temporary JSON file before the home opens, so
 * make_flow is 1 when the button is clicked. The test finds GalleryEditorFragment among the
 * sheet's child fragments and taps the second tile. It checks the UCrop intent's input URI, then
 * runs UCropActivity with that intent, presses done and decodes the output.
 */
package app.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.main.StyleActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.style.sticker.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.ConfigLoader;
import server.LocalApiServerRule;
import start.Launch;

/** Pick & crop a photo: the home's maker button opens the gallery sheet, a photo goes to the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryEditorFragmentTest {
    /**
     * The local API server serves the home screen's requests.
     */
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();
    /**
     * The temporary folder holds both the photo and the remote-config file, and is removed after
     * the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media store: one 800x600 photo. */
    public static class Photos extends ContentProvider {
        /**
         * The field is static so that the provider instance Robolectric creates reads the file the
         * test assigns; it must be set before any query.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection; a column not handled below
            // stays null in the single row.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Files.FileColumns._ID: row[i] = 7L; break;
                    case MediaStore.Files.FileColumns.DISPLAY_NAME: row[i] = photo.getName(); break;
                    case MediaStore.Files.FileColumns.DATA: row[i] = photo.getPath(); break;
                    case MediaStore.Files.FileColumns.WIDTH: row[i] = 800; break;
                    case MediaStore.Files.FileColumns.HEIGHT: row[i] = 600; break;
                    // The size is the file's length after the PNG was written, so the query must
                    // come after the file is filled.
                    case MediaStore.Files.FileColumns.SIZE: row[i] = photo.length(); break;
                    case MediaStore.Files.FileColumns.MIME_TYPE: row[i] = "image/png"; break;
                    default: break;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only whatever mode is requested.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Remote config as fetched on an earlier start (nothing in the app fetches it yet). */
    private void remoteConfig(String json) throws Exception {
        // Each call writes a new temporary file, so an earlier config file is not overwritten.
        File source = File.createTempFile("remote-config", ".json", tmp.getRoot());
        Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // FirebaseRemoteConfig.SOURCE_PROPERTY names the file the config is fetched from.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        // getResult is read immediately, so the fetch task must already be complete. The result
        // must be true.
        assertTrue(ConfigLoader.getInstance().fetchAndActivate().getResult());
    }

    @Test
    public void photoFromTheGallerySheetIsCroppedTo512() throws Exception {
        Photos.photo = tmp.newFile("photo.png");
        // A solid blue 800x600 bitmap, matching the width and height the provider reports.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Photos.photo)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Photos under the MediaStore authority, so media queries from the app reach it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // READ_MEDIA_IMAGES is granted in advance, so the gallery can query photos without a
        // permission prompt.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // make_flow 1: the maker button opens the gallery sheet (ToolsMakerProcess.openNGalleryFrom)
        remoteConfig("{\"make_flow\":1}");

        // Launch.follow goes from the launcher to StyleActivity, which hosts the maker button.
        FragmentActivity home = (FragmentActivity) Launch.follow(Launch.launcher(), StyleActivity.class);
        home.findViewById(R.id.maker_btn).performClick();
        // The sheet is added asynchronously, so the test polls for its "gallery_editor" tag.
        Launch.waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("gallery_editor") != null);
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("gallery_editor");
        GalleryEditorFragment gallery = null;
        // GalleryEditorFragment is a child of the sheet, not of the activity. If several matched,
        // the last one found would be kept.
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            if (f instanceof GalleryEditorFragment) gallery = (GalleryEditorFragment) f;
        }
        assertNotNull(gallery);
        RecyclerView photos = gallery.requireView().findViewById(R.id.content_rv);
        // the camera tile, then the photo
        Launch.waitUntil(() -> photos.findViewHolderForAdapterPosition(1) != null);
        // The click goes to the tile's preview view, not to the whole item.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview).performClick();

        // Launch.nextStarted takes the next activity started by the home.
        Intent crop = Launch.nextStarted(home);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/external/file/7"), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop screen is built from the captured intent, so it sees the same input URI and
        // options.
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        screen.getDoneButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // UCrop.getOutput reads the output URI from the result intent.
        Uri output = UCrop.getOutput(shadowOf(screen).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // The cropped file is written under the app's cache directory.
        assertTrue(output.getPath().startsWith(home.getCacheDir().getPath()));
        // The 800x600 source comes out as 512x512.
        assertEquals(512, cropped.getWidth());
        assertEquals(512, cropped.getHeight());
    }
}
