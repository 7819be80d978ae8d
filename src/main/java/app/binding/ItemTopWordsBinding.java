/*
 * Binds a FrameLayout item with an inner FrameLayout and a word TextView. bind, the only factory,
 * searches the given root for frame and then word, builds the binding when both exist and
 * otherwise throws NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View binding of item_top_words: one top search word.
 */
public final class ItemTopWordsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A distinct child found by the frame id, not the root itself, since findChildViewById
     * searches only below rootView.
     */
    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final TextView word;

    private ItemTopWordsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame, @NonNull TextView word) {
        this.rootView = rootView;
        this.frame = frame;
        this.word = word;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopWordsBinding bind(@NonNull View rootView) {
        // id keeps the current lookup; if frame is present but word is not, the message names
        // word.
        int id;
        missingId: {
            id = R.id.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }
            id = R.id.word;
            TextView word = ViewBindings.findChildViewById(rootView, id);
            if (word == null) {
                break missingId;
            }
            // The cast fails with ClassCastException if the item root is not a FrameLayout.
            return new ItemTopWordsBinding((FrameLayout) rootView, frame, word);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
