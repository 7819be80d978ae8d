/*
 * Turns picked images into a local sticker pack. buildPackFromImages walks the selected positions
 * and creates the pack from the first image. It then feeds every file through addImageToPack,
 * which copies it, records it as a local sticker and calls addStickerToPack. That method appends
 * the sticker, may replace a placeholder tray image and saves the pack through StickerPackLoader.
 * Any throwable is logged, and the pack built so far, or null, is returned.
 */
package app.sheet;

import android.content.Context;

import com.style.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.feed.ValueExtras;

import app.util.BitmapUtils;
import app.util.CollectionUtils;
import file.FileUtils;
import app.util.StringUtils;

import sticker.helper.LocalStickerHelper;
import sticker.helper.PackBoxHelper;
import sticker.helper.PackHelper;

import app.util2.Logger;

import file.FileWrapper;
import file.FileUtils;

import app.AppContext;

import prefs.Preferences;

import app.pick.ui.PictureItem;

public class StickerPackImporter {

    /**
     * 构建stickerPack.
     *
     * @param selectedItems 选择的图片
     * @return stickerPack
     */
    public static StickerPack buildPackFromImages(Context context, Set<Integer> selectedItems, List<ValueExtras> datas, String trayImage) {
        StickerPack pack = null;
        try {
            if (CollectionUtils.isNullOrEmpty(selectedItems)) {
                return null;
            }
            // The counter is bumped before any image is handled, so it counts attempts even when a
            // later step fails.
            Preferences.getInstance().increaseCount("ugc_pack_count");
            for (int p : selectedItems) {
                // Selected positions are one-based against datas: selection 1 reads datas.get(0).
                // Every entry must be a PictureItem holding a File.
                File src = (File) ((PictureItem) datas.get(p - 1)).getContent();
                //----add sticker
                if (pack == null) {
                    // Only the first image decides whether the whole pack is marked animated.
                    boolean animated = BitmapUtils.isAnimatedFile(src);
                    pack = PackHelper.createLocalPack(trayImage, context.getResources().getString(R.string.app_name), animated);
                    // The stickers the new pack starts with are dropped, so it holds only the
                    // picked images.
                    pack.getStickers().clear();
                }
                addImageToPack(pack, src.getAbsolutePath());
            }

            Logger.d("ImagePickerHelper", "add2Box: " + pack);
        } catch (Throwable e) {
            Logger.e("ImagePickerHelper", "buildPackFromImages failed", e);
        }
        return pack;

    }

    private static void addImageToPack(StickerPack pack, String srcPath) {
        if (StringUtils.isEmpty(srcPath)) {
            return;
        }

        String fileName = FileUtils.getFileName(srcPath);
        // If the copy fails, the image is skipped and no sticker is recorded for it.
        if (!FileUtils.copyFile(srcPath, fileName)) {
            return;
        }

        LocalStickerHelper.insertNewSticker(fileName);

        addStickerToPack(pack, fileName, srcPath);

        PackBoxHelper.buildPacksFromPaths(fileName);
    }

    private static void addStickerToPack(StickerPack pack, String fileName, String sourceName) {
        if (StringUtils.isEmpty(fileName) || pack == null) {
            return;
        }

        // The sticker list is copied, appended to and set back rather than changed in place.
        List<Sticker> stickers = new ArrayList<>(pack.getStickers());
        Sticker sticker = new Sticker(fileName, Collections.emptyList());
        sticker.setSize(FileWrapper.fromPath(sourceName).length());
        stickers.add(sticker);
        pack.setStickers(stickers);

        // A tray path containing "empty_sticker" is swapped for a PNG made from this sticker's
        // file.
        if (StringUtils.containsAny(pack.getTrayImageFile(), "empty_sticker")) {
            pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(fileName));
        }

        // The pack is saved after each added sticker, so earlier stickers persist if a later one
        // fails.
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack);
    }
}
