package sticker.helper;

import android.os.Environment;

import com.bratelio.sticker.pojo.Status;
import com.style.sticker.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.AppContext;
import app.sticker3.StickerPrefs;
import app.util2.Logger;

/**
 * Saves a status file into the app's folder under Pictures ("Status" inside it) and tells whether
 * a status was saved there. Each saved copy is also recorded in StickerPrefs' saved statuses.
 */
public class StatusHelper {

    static File savedStatusDir() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String appDir = AppContext.getContext().getString(R.string.gallery_dir_name).replaceAll("\\s", "");
        return new File(new File(pictures, appDir), "Status");
    }

    private static File savedFileOf(Status status) {
        return new File(savedStatusDir(), new File(status.getPath()).getName());
    }

    public static boolean isStatusSaved(Status status) {
        return status != null && status.getPath() != null && savedFileOf(status).exists();
    }

    /** False when the status file is missing or empty, or the copy fails. */
    public static boolean saveStatus(Status status) {
        File source = new File(status.getPath());
        if (!source.isFile() || source.length() == 0) {
            return false;
        }
        File target = savedFileOf(status);
        try {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.e("StatusHelper", "saveStatus: ", e);
            return false;
        }
        StickerPrefs.addSavedStatus(target.getAbsolutePath());
        return true;
    }
}
