package ui;

import com.style.sticker.R;

/** Texts of the pack detail's operate buttons, indexed by their flag: add, upload, share, download. */
public final class ButtonText {
    public static final int[] TEXTS = {R.string.add_to_whatsapp, R.string.upload, R.string.share, R.string.add_to_download};

    private ButtonText() {
    }
}
