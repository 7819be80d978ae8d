/*
 * Gives typed access to a view tree rooted at a ConstraintLayout with five required children,
 * mostly AppCompat image and text views. bind finds them by id in a fixed order and either returns
 * an instance holding them or throws NullPointerException naming the first id it could not find.
 * There is no inflate, so the caller supplies the already inflated view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Use the static factory methods to create instances of this class.
 */
public final class ListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Typed as plain View, so whatever view sits under R.id.bg is accepted.
     */
    @NonNull
    public final View background;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView name;

    @NonNull
    public final AppCompatImageView next;

    @NonNull
    public final AppCompatTextView rightText;

    private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
            @NonNull AppCompatImageView icon, @NonNull AppCompatTextView name,
            @NonNull AppCompatImageView next, @NonNull AppCompatTextView rightText) {
        this.rootLayout = rootView;
        this.background = background;
        this.icon = icon;
        this.name = name;
        this.next = next;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Instances come only from here, and all five references are checked non-null before the
     * private constructor runs.
     */
    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.bg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = androidx.media.R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            // The result is assigned as AppCompatTextView, so a plain TextView under R.id.name
            // would fail with ClassCastException.
            AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.next;
            AppCompatImageView next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            id = R.id.right_text;
            AppCompatTextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            // The root cast means a root other than ConstraintLayout fails here with
            // ClassCastException, after all children were found.
            return new ListItemBinding((ConstraintLayout) rootView, background, icon, name, next,
                rightText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
