/*
 * Lists the .webp stickers found in the two folders in FOLDERS on external storage, newest first,
 * and keeps that list for later clicks. load checks the connection and loading flags, then starts
 * a scan through ThreadUtils.executeInBackground. The scan builds one DalveRo per file. onScanned
 * runs through ThreadUtils.runOnUiThread and stores the result in stickers, fills the bound
 * adapter and tells the view. onStickerClick looks up a key in that stored list, so it finds
 * nothing before the first scan completes.
 */
package presenter;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.bratelio.sticker.pojo.DalveRo;
import com.calrolin.common.utils.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.AppContext;
import app.content.ContentOpener;
import app.ui.item.DalveRoItem;
import app.util.ImageHash;
import app.util.ThreadUtils;
import mvp.BasePresenter;
import sticker.adapter.StickerBaseAdapter;
import sticker.cloud.StickerSettings;

/**
 * Lists the stickers WhatsApp keeps in its received-stickers folders on shared storage (newest
 * first) into the bound adapter, once the user has connected the folder. A sticker opens in the
 * detail screen by its local path.
 */
public class StickerListPresenter extends BasePresenter<StickerListView> {

    /**
     * Both paths are relative to the external storage root. Files from both are merged without
     * de-duplication.
     */
    private static final String[] FOLDERS = {
            "WhatsApp/Media/WhatsApp Stickers",
            "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers"
    };

    private StickerBaseAdapter<DalveRoItem> adapter;
    /**
     * This is the last scan result. Each scan replaces it completely, and onStickerClick searches
     * it.
     */
    private final List<DalveRo> stickers = new ArrayList<>();
    /**
     * This is set after the first scan completes. After that, a load without force returns early.
     */
    private boolean loaded;
    /**
     * This is true from the start of a scan until onScanned runs. It stops a second load from
     * starting an overlapping scan.
     */
    private boolean loading;

    public StickerListPresenter(@NonNull StickerListView view) {
        super(view);
    }

    public void bindAdapter(StickerBaseAdapter<DalveRoItem> adapter) {
        this.adapter = adapter;
    }

    /**
     * force reads the folders again even when a list is already shown; showRefresh turns on the
     * pull-to-refresh spinner meanwhile. Nothing is read before the folder is connected.
     */
    public void load(boolean force, boolean showRefresh) {
        StickerListView view = getView();
        if (view == null) {
            return;
        }
        // A refused load still calls stopRefreshing, so a pull-to-refresh spinner the user started
        // is turned off. For example, a pull while a scan is running stops the spinner and changes
        // nothing else.
        if (!StickerSettings.isConnected() || loading || (loaded && !force)) {
            view.stopRefreshing();
            return;
        }
        // The flag is set before the work is queued, so a call made in between is already refused.
        loading = true;
        view.onLoadStart(showRefresh);
        ThreadUtils.executeInBackground(() -> {
            List<DalveRo> found = scan();
            ThreadUtils.runOnUiThread(() -> onScanned(found));
        });
    }

    /**
     * loading and loaded are reset before the view is checked. A later load can therefore start
     * even if the view was gone when this scan finished.
     */
    private void onScanned(List<DalveRo> found) {
        loading = false;
        loaded = true;
        stickers.clear();
        stickers.addAll(found);
        StickerListView view = getView();
        // With no adapter bound, the stickers are still stored and the view is still told, but no
        // items are built.
        if (adapter != null) {
            List<DalveRoItem> items = new ArrayList<>();
            for (DalveRo sticker : found) {
                items.add(new DalveRoItem(sticker));
            }
            adapter.setItems(items);
        }
        if (view != null) {
            view.onDataChanged();
            // An empty scan reports false, so the view can show its empty state.
            view.onLoadComplete(!found.isEmpty());
        }
    }

    private static List<DalveRo> scan() {
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        for (String folder : FOLDERS) {
            // A missing or unreadable folder makes listFiles return null, and that folder is
            // skipped.
            File[] list = new File(root, folder).listFiles(f -> f.isFile() && f.getName().endsWith(".webp"));
            if (list != null) {
                files.addAll(Arrays.asList(list));
            }
        }
        // The arguments are compared as b then a, which sorts in descending order. For example,
        // files modified at 200 and 100 come out as 200 first. Collections.sort is stable, so
        // files with equal times keep their folder order.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<DalveRo> result = new ArrayList<>();
        for (File f : files) {
            DalveRo sticker = new DalveRo();
            sticker.setPath(f.getAbsolutePath());
            sticker.setCreateTime(f.lastModified());
            sticker.setSize(f.length());
            // The md5 and fingerprint must be set before obtainStickerKey is used on the next
            // lines. The internal file name is built from that key. Every file is hashed here on
            // the worker thread.
            sticker.setMd5(IoUtils.getFileMd5(f));
            sticker.setFingerPrint(ImageHash.fingerPrintByPath(f.getAbsolutePath()));
            sticker.setInternalFileName("sticker_wa_" + sticker.obtainStickerKey() + ".webp");
            result.add(sticker);
        }
        return result;
    }

    /** Opens the sticker whose key (fingerprint, else md5) is given. */
    public void onStickerClick(String key) {
        // This is a linear search of the last scan. The first match wins. A null key or a key that
        // matches nothing does nothing.
        for (DalveRo sticker : stickers) {
            if (key != null && key.equals(sticker.obtainStickerKey())) {
                ContentOpener.openStickerDefault(AppContext.getContext(), sticker.getPath(), false, "StickerListWA");
                return;
            }
        }
    }
}
