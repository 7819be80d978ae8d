/*
 * Binds a footer whose FrameLayout root holds the text view gp and the loading indicator loading.
 * bind looks up gp first, then loading. It builds the instance only when both exist, casting the
 * root to FrameLayout, and otherwise throws NullPointerException naming the missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View binding of item_multi_tag_footer: the paged sticker list footer (spinner or store link).
 */
public final class StickerFooterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView gp;

    @NonNull
    public final AVLoadingIndicatorView loading;

    private StickerFooterBinding(@NonNull FrameLayout rootView, @NonNull TextView gp, @NonNull AVLoadingIndicatorView loading) {
        this.rootView = rootView;
        this.gp = gp;
        this.loading = loading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StickerFooterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.gp;
            TextView gp = ViewBindings.findChildViewById(rootView, id);
            if (gp == null) {
                break missingId;
            }
            // Reassigning id before this lookup makes the error name loading. If gp were also
            // missing, the earlier break would already have named gp.
            id = R.id.loading;
            AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            return new StickerFooterBinding((FrameLayout) rootView, gp, loading);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
