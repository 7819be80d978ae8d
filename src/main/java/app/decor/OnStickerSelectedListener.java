/*
 * A single-method callback that receives an OnlineSticker, usable as a lambda.
 */
package app.decor;

import com.bratelio.sticker.pojo.OnlineSticker;

public interface OnStickerSelectedListener {
    void onStickerSelected(OnlineSticker sticker);
}
