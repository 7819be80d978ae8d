/*
 * Binds a FrameLayout item holding one TextView, found under the name id, for a single
 * autocomplete word. bind is its only factory: it finds the text view under the given root, or
 * throws NullPointerException naming that id.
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
 * View binding of item_tenor_auto_word: one Tenor autocomplete word.
 */
public final class ItemTenorAutoWordBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView name;

    private ItemTenorAutoWordBinding(@NonNull FrameLayout rootView, @NonNull TextView name) {
        this.rootView = rootView;
        this.name = name;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTenorAutoWordBinding bind(@NonNull View rootView) {
        // The labeled block has the same shape as in bindings with several views; with one child,
        // id is always name when the throw runs.
        int id;
        missingId: {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            // The root must be a FrameLayout or this cast throws ClassCastException.
            return new ItemTenorAutoWordBinding((FrameLayout) rootView, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
