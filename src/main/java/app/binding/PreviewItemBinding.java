/*
 * Wraps an already-inflated item view whose FrameLayout root holds a check button image, a
 * CardView container, a mask image and a preview image. There is no inflate method here. Callers
 * inflate the layout themselves and pass the root to bind, which resolves the four children or
 * throws naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class PreviewItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView checkBtn;

    @NonNull
    public final CardView container;

    @NonNull
    public final ImageView mask;

    @NonNull
    public final ImageView preview;

    private PreviewItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkBtn,
            @NonNull CardView container, @NonNull ImageView mask, @NonNull ImageView preview) {
        this.rootView = rootView;
        this.checkBtn = checkBtn;
        this.container = container;
        this.mask = mask;
        this.preview = preview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // Lookups run in the order check_btn, container, mask, preview. If both mask and preview
        // are absent, only mask is reported, since the block exits at the first null.
        missingId: {
            id = R.id.check_btn;
            ImageView checkBtn = ViewBindings.findChildViewById(rootView, id);
            if (checkBtn == null) {
                break missingId;
            }

            id = R.id.container;
            CardView container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.mask;
            ImageView mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.preview;
            ImageView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            // The root must be a FrameLayout or this cast throws. The binding holds the view
            // objects found at this moment; views added or swapped into the tree later are not
            // seen through these fields.
            return new PreviewItemBinding((FrameLayout) rootView, checkBtn, container, mask,
                    preview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
