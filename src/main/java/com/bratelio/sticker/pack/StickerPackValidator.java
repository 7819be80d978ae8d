/*
 * Checks are run in a fixed order and stop at the first broken rule. Identifier and name come
 * first, then the tray image's presence and size, then the sticker count, then each sticker in
 * list order through verifySticker. A pack that passes returns normally; nothing is changed or
 * returned.
 */
package com.bratelio.sticker.pack;

import android.content.Context;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.util.List;

import app.util.BitmapUtils;

/**
 * Checks a local pack against what a messenger accepts before it is offered for adding: 3 to 30
 * stickers, each file present and within its size limit, and a tray image within its limit. The
 * files are the app's own files (Context.getFilesDir()).
 */
public class StickerPackValidator {

    /**
     * Both bounds are inclusive: 3 and 30 stickers pass, while 2 and 31 fail.
     */
    static final int STICKER_COUNT_MIN = 3;
    static final int STICKER_COUNT_MAX = 30;
    /**
     * Sizes are compared with ">", so a file of exactly the limit passes; 50 * 1024 is 51200
     * bytes, which the message prints as "50 KB".
     */
    static final long TRAY_IMAGE_MAX_BYTES = 50 * 1024;
    static final long STATIC_STICKER_MAX_BYTES = 100 * 1024;
    static final long ANIMATED_STICKER_MAX_BYTES = 500 * 1024;
    /**
     * A sticker with a null emoji list passes this rule, as does one with up to 3 emojis.
     */
    static final int EMOJI_MAX = 3;

    /**
     * @throws IllegalStateException naming the first rule the pack breaks
     */
    public static void verifyStickerPack(Context context, StickerPack pack) throws IllegalStateException {
        if (TextUtils.isEmpty(pack.getIdentifier())) {
            throw new IllegalStateException("sticker pack identifier is empty");
        }
        if (TextUtils.isEmpty(pack.getName())) {
            throw new IllegalStateException("sticker pack name is empty, pack: " + pack.getIdentifier());
        }
        if (TextUtils.isEmpty(pack.getTrayImageFile())) {
            throw new IllegalStateException("tray image is empty, pack: " + pack.getIdentifier());
        }
        File tray = new File(context.getFilesDir(), pack.getTrayImageFile());
        if (!tray.isFile()) {
            throw new IllegalStateException("tray image not found: " + pack.getTrayImageFile());
        }
        // The tray limit is the same for animated and static packs.
        if (tray.length() > TRAY_IMAGE_MAX_BYTES) {
            throw new IllegalStateException("tray image should be less than " + TRAY_IMAGE_MAX_BYTES / 1024
                    + " KB, tray image file: " + pack.getTrayImageFile());
        }
        List<Sticker> stickers = pack.getStickers();
        // A null list is reported with count 0 in the message.
        if (stickers == null || stickers.size() < STICKER_COUNT_MIN || stickers.size() > STICKER_COUNT_MAX) {
            throw new IllegalStateException("sticker pack should have between " + STICKER_COUNT_MIN + " and "
                    + STICKER_COUNT_MAX + " stickers, pack: " + pack.getIdentifier()
                    + ", count: " + (stickers == null ? 0 : stickers.size()));
        }
        for (Sticker sticker : stickers) {
            verifySticker(context, pack, sticker);
        }
    }

    private static void verifySticker(Context context, StickerPack pack, Sticker sticker) {
        if (TextUtils.isEmpty(sticker.getImageFileName())) {
            throw new IllegalStateException("no file path for sticker, pack: " + pack.getIdentifier());
        }
        // The emoji rule is checked before the file is looked up, so a missing file with 4 emojis
        // is reported as an emoji error.
        if (sticker.getEmojis() != null && sticker.getEmojis().size() > EMOJI_MAX) {
            throw new IllegalStateException("emoji count exceeds limit of " + EMOJI_MAX
                    + ", sticker: " + sticker.getImageFileName());
        }
        File file = new File(context.getFilesDir(), sticker.getImageFileName());
        if (!file.isFile()) {
            throw new IllegalStateException("sticker file not found: " + sticker.getImageFileName());
        }
        // The larger limit needs both an animated pack and a file that BitmapUtils.isAnimatedPath
        // reports as animated. A 300 KB animated file therefore passes in an animated pack but
        // fails at 100 KB in a static pack.
        long limit = pack.isAnimatedStickerPack() && BitmapUtils.isAnimatedPath(file.getAbsolutePath())
                ? ANIMATED_STICKER_MAX_BYTES : STATIC_STICKER_MAX_BYTES;
        if (file.length() > limit) {
            // limit / 1024 prints the limit in KB, for example 512000 / 1024 = 500.
            throw new IllegalStateException("sticker should be less than " + limit / 1024 + " KB, sticker: "
                    + sticker.getImageFileName() + ", size: " + file.length());
        }
    }
}
