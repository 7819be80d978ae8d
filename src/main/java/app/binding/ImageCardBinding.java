/*
 * Binds an inflated card whose CardView root holds an image and a hot-word label. bind, its only
 * factory, takes an already inflated root, looks up image_view and then tv_hot_word, and throws
 * NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View binding of item_top_words_new: one hot word card with its picture.
 */
public final class ImageCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView tvHotWord;

    private ImageCardBinding(@NonNull CardView rootView, @NonNull ImageView imageView, @NonNull TextView tvHotWord) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.tvHotWord = tvHotWord;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the throw after the block can name it.
        int id;
        missingId: {
            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.tv_hot_word;
            TextView tvHotWord = ViewBindings.findChildViewById(rootView, id);
            if (tvHotWord == null) {
                break missingId;
            }
            // Casting the root to CardView fails with ClassCastException if the item root is
            // another type.
            return new ImageCardBinding((CardView) rootView, imageView, tvHotWord);
        }
        // The name is resolved only on the failure path, so a successful bind never calls into
        // Resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
