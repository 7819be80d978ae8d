/*
 * Message row about a sticker, bound with title, text and icon by its parent holder.
 */
package app.evnedor.holder;

import android.view.View;

import androidx.annotation.NonNull;

/** A message about a sticker. */
public class StickerMessageHolder extends ImageMessageHolder {

    public StickerMessageHolder(@NonNull View itemView) {
        super(itemView);
    }
}
