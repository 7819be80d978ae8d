/*
 * Base type for the sticker list holders; it adds nothing to BaseItemHolder.
 */
package app.sticker.onlinepack;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.item.BaseItemHolder;

public class BaseStickerHolder extends BaseItemHolder {


    public BaseStickerHolder(@NonNull View itemView) {
        super(itemView);
    }
}
