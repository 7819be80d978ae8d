/*
 * Wraps one sticker card whose CardView root holds a single image view with id sticker_view. bind
 * is the only way to get an instance. It finds that image and throws NullPointerException naming
 * the id when the image is absent; otherwise it casts the root to CardView.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View binding of item_multi_tag_sticker: one sticker card of the tag sticker grid.
 */
public final class StickerCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView stickerView;

    private StickerCardBinding(@NonNull CardView rootView, @NonNull ImageView stickerView) {
        this.rootView = rootView;
        this.stickerView = stickerView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.sticker_view;
            ImageView stickerView = ViewBindings.findChildViewById(rootView, id);
            if (stickerView == null) {
                break missingId;
            }
            // A root that is not a CardView fails here with ClassCastException, even though the
            // image was found.
            return new StickerCardBinding((CardView) rootView, stickerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
