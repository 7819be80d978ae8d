package app.evnedor.holder;

import android.view.View;

import androidx.annotation.NonNull;

/** A message that is neither about a sticker nor a pack: text only. */
public class CommonMessageHolder extends MessageHolder {

    public CommonMessageHolder(@NonNull View itemView) {
        super(itemView);
    }
}
