/*
 * Gives typed access to a CardView root holding a TextView under R.id.name and a Fresco
 * SimpleDraweeView under R.id.preview. bind checks name first, then preview, and either returns an
 * instance or throws NullPointerException naming the missing id. There is no inflate here.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

/**
 * Use the static factory methods to create instances of this class.
 */
public final class NamePreviewBinding implements ViewBinding {
    @NonNull
    private final CardView rootCard;

    @NonNull
    public final TextView name;

    @NonNull
    public final SimpleDraweeView preview;

    private NamePreviewBinding(@NonNull CardView rootView, @NonNull TextView name,
            @NonNull SimpleDraweeView preview) {
        this.rootCard = rootView;
        this.name = name;
        this.preview = preview;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootCard;
    }

    @NonNull
    public static NamePreviewBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.preview;
            SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            // Both children were found before the cast, so a root that is not a CardView fails
            // with ClassCastException rather than the missing-view message.
            return new NamePreviewBinding((CardView) rootView, name, preview);
        }
        // If both children are missing, only R.id.name is reported, since its check breaks first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
