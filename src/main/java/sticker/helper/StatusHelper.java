package sticker.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bratelio.sticker.pojo.Status;
import com.style.sticker.R;

import java.io.File;

import app.AppContext;
import app.sticker3.StickerPrefs;
import app.util2.Logger;
import file.FileUtils;
import file.FileWrapper;

/**
 * Saving WhatsApp statuses into the device gallery (Pictures, or Movies for videos, in the app's
 * gallery folder).
 */
public class StatusHelper {

    public static boolean isStatusSaved(Status status) {
        return status != null && StickerPrefs.getSavedStatuses().contains(status.getPath());
    }

    /**
     * Copies the status file into the gallery folder and records it as saved. False when the file
     * cannot be read or written.
     */
    public static boolean saveStatus(Status status) {
        if (status == null || status.getPath() == null) return false;
        try {
            FileWrapper source = FileWrapper.fromPath(status.getPath());
            String type = status.isVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            File dir = new File(Environment.getExternalStoragePublicDirectory(type),
                    AppContext.getContext().getString(R.string.gallery_dir_name).replaceAll("\\s", ""));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, source.getName());
            FileUtils.copy(source, FileWrapper.fromFile(target));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(target));
            AppContext.getContext().sendBroadcast(intent);
            StickerPrefs.addSavedStatus(status.getPath());
            return true;
        } catch (Throwable e) {
            Logger.error("StatusHelper", "saveStatus", e);
            return false;
        }
    }
}
