/*
 * Holds the pack editor's in-memory state and writes it out to preferences, files and the pack
 * store. reloadPack rebuilds the all, toolbar and pinned lists from stored local sticker ids. When
 * a pack id is set and no pack is loaded yet, reloadPack also loads that pack and adds its
 * stickers to the selection, so setPackId must come before reloadPack for an existing pack to
 * appear. The selection list is the pack contents: getPackStickers returns that field itself, and
 * the other list getters also return their live fields, except getSelectedStickers, which returns
 * a copy. savePack turns the selection into a new or updated pack and keeps per-sticker usage
 * counters. saveGalleryImage writes an image file and inserts its name into the toolbar and all
 * lists.
 */
package app.vallanix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.core.StickerConfig;
import app.localdb.LocalStickerStore;
import app.sticker3.StickerPrefs;
import app.util.BitmapUtils;
import file.FileUtils;
import app.util2.Logger;
import sticker.cloud.StickerSettings;
import sticker.cloud.UgcPackHelper;
import sticker.helper.LocalStickerHelper;
import app.AppContext;
import prefs.Preferences;

public class VallaNixModelImpl implements VallaNixModel {
    /**
     * Every local sticker id in reversed stored order, minus photo stickers when the gallery
     * setting is off; cleared and refilled by each reloadPack.
     */
    private List<String> allStickers = new ArrayList<>();
    /**
     * Stickers chosen for the pack; addStickers inserts at the front, and on save the first entry
     * supplies the tray image.
     */
    private List<String> selectedStickers = new ArrayList<>();
    /**
     * Optional action keys followed by the local stickers that are not in pinnedStickers.
     */
    private List<String> toolbarItems = new ArrayList<>();
    /**
     * Local stickers that also appear among the used sticker ids.
     */
    private List<String> pinnedStickers = new ArrayList<>();
    private String packName = "";
    /**
     * Id of the pack being edited; null or empty means a new pack is being made.
     */
    private String packId;
    /**
     * Loaded at most once by reloadPack and then kept; savePack compares against it by identity to
     * tell an update from a new pack.
     */
    private StickerPack pack;

    /**
     * Walks the list backwards so that removing by index never skips an element. Going forward
     * over [a, sticker_photo_1, sticker_photo_2], removing index 1 would shift the second photo to
     * index 1, and the next test would be at index 2, past the end.
     */
    private void removePhotoStickers(List<String> list) {
        if (!StickerSettings.isGalleryEnabled() && list != null && !list.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).contains("sticker_photo_")) {
                    list.remove(i);
                }
            }
        }
    }

    @Override
    public void clearSelection() {
        // Because pack stays loaded, reloadPack does not re-add its stickers here, so the
        // selection stays empty after this call.
        selectedStickers.clear();
        reloadPack();
    }

    @Override
    public StickerPack savePack(String name, Boolean animated) {
        // Made packs are listed under download_packs too; only a pack downloaded from online has its
        // author stored under online_pack_user_.
        boolean isDownloadPack = pack != null && Preferences.getInstance().contains("online_pack_user_" + packId);
        // Each selected sticker becomes a Sticker with a fixed size of 100, and its used_ counter
        // is incremented; the whole selection is then stored as used_stickers.
        List<Sticker> stickers = new ArrayList<>();
        List<String> used = new ArrayList<>();
        for (String sticker : selectedStickers) {
            Sticker sticker2 = new Sticker(sticker);
            sticker2.setSize(100L);
            stickers.add(sticker2);
            used.add(sticker);
            Preferences preferences = Preferences.getInstance();
            preferences.incrementAndGet("used_" + sticker);
        }
        Preferences.getInstance().putArray("used_stickers", used.toArray());
        // Snapshot taken before setStickers replaces the pack's stickers; it is used at the end to
        // clear counters of stickers dropped from the pack.
        List<Sticker> oldStickers = pack != null ? new ArrayList<Sticker>(pack.getStickers()) : new ArrayList<Sticker>();
        // A downloaded pack is never overwritten; a new pack is created instead.
        StickerPack result = pack;
        if (result == null || isDownloadPack) {
            // Requires a non-empty selection: the first selected sticker, converted to PNG,
            // becomes the tray image.
            result = new StickerPack(name, LocalStickerHelper.convertWebpToPng(selectedStickers.get(0)), stickers);
        } else {
            result.setName(name);
            result.setTrayImageFile(LocalStickerHelper.convertWebpToPng(selectedStickers.get(0)));
            result.setStickers(stickers);
        }
        result.setAnimatedStickerPack(animated);
        // This is an identity check. When result is still the loaded pack, the stored pack is
        // updated; otherwise a new one is added. A null Uri means the save failed, and null is
        // returned before any bookkeeping happens.
        android.net.Uri newPack = pack == result ? com.bratelio.sticker.pack.StickerPackLoader.updateStickerPack(AppContext.get(), result) : com.bratelio.sticker.pack.StickerPackLoader.addStickerPack(AppContext.get(), result);
        if (newPack == null) {
            return null;
        }
        if (pack != result) {
            // Only newly created packs are marked as unactivated.
            StickerPrefs.setUnactivatedPack(result.getIdentifier());
        }
        UgcPackHelper.reloadPackLists(true);
        Preferences.getInstance().addToArray("download_packs", result.getIdentifier());
        // The local record stores 1 for animated and 0 for static, with the current time used for
        // both timestamps.
        LocalStickerStore.savePack(new MineLocalPack(result.getIdentifier(), result.getName(), !animated ? 0 : 1, System.currentTimeMillis(), System.currentTimeMillis()));
        // For an edited pack that was not downloaded, any sticker that was in the old pack but is
        // no longer selected loses its used_ counter. Example: old pack [a, b] and new selection
        // [a, c] removes used_b, while used_a and used_c keep their increments.
        if (pack != null && !isDownloadPack) {
            List stickersArray = new ArrayList();
            if (pack != null) {
                stickersArray.addAll(oldStickers);
            }
            Iterator it = stickersArray.iterator();
            while (it.hasNext()) {
                String oldName = ((Sticker) it.next()).getImageFileName();
                if (!used.contains(oldName)) {
                    Preferences.getInstance().remove("used_" + oldName);
                }
            }
        }
        return result;
    }

    @Override
    public void addStickers(String... stickers) {
        if (stickers == null) {
            return;
        }
        // Names not present in allStickers are skipped. Each accepted name is inserted at index 0,
        // so for (x, y) the selection starts y, x. No check for names already selected is made
        // here.
        for (String s : new ArrayList<String>(Arrays.asList(stickers))) {
            if (!allStickers.contains(s)) {
                continue;
            }
            selectedStickers.add(0, s);
        }
    }

    @Override
    public String getStickerFilePath(String path) {
        // Makes sure the stickers directory exists before the file is copied into it; the copy's
        // path is returned.
        FileUtils.createDirs("stickers");
        return FileUtils.copyToStickers(path);
    }

    @Override
    public String saveGalleryImage(InputStream stream) {
        Bitmap bitmap = null;
        String keyName;
        try {
            bitmap = BitmapFactory.decodeStream(stream);
            bitmap = BitmapUtils.fitTo512(bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BitmapUtils.compress(bitmap, baos, 100.0f);
            // The name embeds the current time in milliseconds and starts with sticker_, the
            // prefix that hasGalleryImages in the presenter tests for.
            keyName = "sticker_gallery_" + System.currentTimeMillis() + ".webp";
            FileUtils.writeAppFile(keyName, baos.toByteArray());
            LocalStickerHelper.addLocalStickerKey(keyName);
            LocalStickerHelper.recordCreateSticker(keyName);
            // Index 2 puts the image after the two leading toolbar entries, and hasGalleryImages
            // reads that same slot. With fewer than two entries, the image is added at the end.
            toolbarItems.add(Math.min(2, toolbarItems.size()), keyName);
            allStickers.add(Math.min(2, allStickers.size()), keyName);
        } catch (Throwable th) {
            try {
                Logger.error("VallaNixMdl", th);
            } finally {
                IoUtils.closeQuietly(stream);
                BitmapUtils.recycleAll(bitmap);
            }
            return null;
        }
        IoUtils.closeQuietly(stream);
        BitmapUtils.recycleAll(bitmap);
        return keyName;
    }

    @Override
    public synchronized void removeSticker(String imageFileName) {
        UgcPackHelper.removeStickerFromPacks(imageFileName);
        selectedStickers.remove(imageFileName);
        toolbarItems.remove(imageFileName);
        pinnedStickers.remove(imageFileName);
        allStickers.remove(imageFileName);
    }

    @Override
    public void reloadPack() {
        // Fetches the pack only while pack is null. Later calls rebuild the lists but neither
        // re-read the pack nor touch the selection.
        if (!TextUtils.isEmpty(packId) && pack == null) {
            pack = com.bratelio.sticker.pack.StickerPackLoader.fetchStickerPack(AppContext.get(), packId);
            if (pack != null) {
                for (Sticker sticker : pack.getStickers()) {
                    selectedStickers.add(sticker.getImageFileName());
                }
            }
        }
        List localStickers = new ArrayList();
        List recentStickers = new ArrayList();
        Collections.addAll(localStickers, LocalStickerHelper.getLocalStickerIds());
        // allStickers, toolbarItems and pinnedStickers all inherit this reversed order.
        Collections.reverse(localStickers);
        List usedStickerNames = new ArrayList();
        Collections.addAll(usedStickerNames, LocalStickerHelper.getUsedStickerIds());
        // Used stickers are shown in the pinned list instead of the toolbar list.
        for (String s3 : (List<String>) localStickers) {
            if (usedStickerNames.contains(s3)) {
                recentStickers.add(s3);
            }
        }
        allStickers.clear();
        allStickers.addAll(localStickers);
        removePhotoStickers(allStickers);
        toolbarItems.clear();
        // The gallery_choose and search entries are added only when the default style is none of
        // text, personal or style.
        if (!(StickerConfig.defaultStyle.isText() || StickerConfig.defaultStyle.isPersonal() || StickerConfig.defaultStyle.isStyle())) {
            toolbarItems.add("gallery_choose");
            toolbarItems.add("search");
            if (StickerConfig.defaultStyle.isPersonal()) {
                toolbarItems.add("text");
                toolbarItems.add("meme");
                toolbarItems.add("mask");
            }
        }
        // Adds every local sticker to the toolbar, then removes those that went to pinnedStickers.
        toolbarItems.addAll(localStickers);
        toolbarItems.removeAll(recentStickers);
        removePhotoStickers(toolbarItems);
        pinnedStickers.clear();
        pinnedStickers.addAll(recentStickers);
        removePhotoStickers(pinnedStickers);
        // Runs on every reload, so a name set through setPackName is replaced. A new pack gets
        // "Pack " plus the ugc_pack_count preference, which defaults to 1 (for example "Pack 1");
        // a loaded pack uses its stored name.
        if (pack == null) {
            packName = "Pack " + Preferences.getInstance().getInt("ugc_pack_count", 1);
        } else {
            packName = pack.getName();
        }
    }

    @Override
    public String getPackName() {
        return packName;
    }

    @Override
    public synchronized List<String> getSelectedStickers() {
        // Returns a copy. The other list getters return the live fields that the presenter binds
        // to its adapters.
        return new ArrayList(selectedStickers);
    }

    @Override
    public synchronized List<String> getAllStickers() {
        return allStickers;
    }

    @Override
    public synchronized List<String> getPinnedStickers() {
        return pinnedStickers;
    }

    @Override
    public synchronized List<String> getPackStickers() {
        // Returns the selectedStickers object itself, not a copy.
        return selectedStickers;
    }

    @Override
    public synchronized List<String> getToolbarItems() {
        return toolbarItems;
    }

    @Override
    public void setPackId(String packId) {
        // Must be set before reloadPack runs for the pack to be loaded.
        this.packId = packId;
    }

    @Override
    public void deselectSticker(String path) {
        selectedStickers.remove(path);
    }

    @Override
    public boolean isSelected(String path) {
        return selectedStickers.contains(path);
    }

    @Override
    public void setPackName(String name) {
        packName = name;
    }
}
