/*
 * Describes a sticker through accessors for its ids, author name, two URIs, creation time and its
 * template, HD and DIY flags.
 */
package sticker.info;

import android.net.Uri;

public interface StickerInfo {

    boolean isTemplateSticker();

    String generateAuthName();

    String generateShortId();

    boolean isHdSticker();

    Uri generateStickerUri();

    long generateCreateTime();

    Uri generateSecondUri();

    boolean isDiyFlag();

    String generateStickerId();
}
