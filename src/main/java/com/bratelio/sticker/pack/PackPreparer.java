package com.bratelio.sticker.pack;

import android.content.Context;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;

/**
 * Last step of loading a pack from the provider: a pack is only handed out when a messenger could
 * read it, that is when it has stickers and its tray image is among the app's files.
 */
public class PackPreparer {

    /**
     * @throws IllegalStateException when the pack has no stickers or its tray image is missing
     */
    public static void prepare(Context context, StickerPack pack) throws IllegalStateException {
        if (pack.getStickers() == null || pack.getStickers().isEmpty()) {
            throw new IllegalStateException("pack has no stickers: " + pack.getIdentifier());
        }
        if (TextUtils.isEmpty(pack.getTrayImageFile())
                || !new File(context.getFilesDir(), pack.getTrayImageFile()).isFile()) {
            throw new IllegalStateException("tray image missing: " + pack.getIdentifier());
        }
    }
}
