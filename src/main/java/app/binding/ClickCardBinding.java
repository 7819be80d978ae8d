/*
 * Gives typed access to a view tree whose root is a LinearLayout holding nine required children:
 * two CardViews, two ConstraintLayouts, four ImageViews and one TextView. There is no inflate, so
 * the caller must already have the view and pass it to bind. bind finds each child by id in a
 * fixed order and either builds an instance or throws on the first missing one. The fields come in
 * pairs read from ids with and without a _2 suffix, such as click_view and click_view_2.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Use the static factory methods to create instances of this class.
 */
public final class ClickCardBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, cast to LinearLayout; a different root type makes bind
     * fail with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final CardView clickView;

    @NonNull
    public final CardView clickViewSecond;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ConstraintLayout containerSecond;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView imageSecond;

    @NonNull
    public final TextView index;

    /**
     * Looked up under androidx.media.R.id.text rather than an id from com.style.sticker.R.
     */
    @NonNull
    public final ImageView mediaText;

    @NonNull
    public final ImageView textSecond;

    private ClickCardBinding(@NonNull LinearLayout rootView, @NonNull CardView clickView,
            @NonNull CardView clickViewSecond, @NonNull ConstraintLayout container,
            @NonNull ConstraintLayout containerSecond, @NonNull ImageView image,
            @NonNull ImageView imageSecond, @NonNull TextView index, @NonNull ImageView mediaText,
            @NonNull ImageView textSecond) {
        this.rootLayout = rootView;
        this.clickView = clickView;
        this.clickViewSecond = clickViewSecond;
        this.container = container;
        this.containerSecond = containerSecond;
        this.image = image;
        this.imageSecond = imageSecond;
        this.index = index;
        this.mediaText = mediaText;
        this.textSecond = textSecond;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ClickCardBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        // Lookups stop at the first break, so if both container and img_2 are missing, only
        // container is named in the exception.
        missingId: {
            id = R.id.click_view;
            // The lookup result is assigned to the declared type, so a view of another class under
            // this id fails with ClassCastException rather than the missing-view exception.
            CardView clickView = ViewBindings.findChildViewById(rootView, id);
            if (clickView == null) {
                break missingId;
            }

            id = R.id.click_view_2;
            CardView clickViewSecond = ViewBindings.findChildViewById(rootView, id);
            if (clickViewSecond == null) {
                break missingId;
            }

            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.container_2;
            ConstraintLayout containerSecond = ViewBindings.findChildViewById(rootView, id);
            if (containerSecond == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.img_2;
            ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
            if (imageSecond == null) {
                break missingId;
            }

            id = R.id.index;
            TextView index = ViewBindings.findChildViewById(rootView, id);
            if (index == null) {
                break missingId;
            }

            id = androidx.media.R.id.text;
            ImageView mediaText = ViewBindings.findChildViewById(rootView, id);
            if (mediaText == null) {
                break missingId;
            }

            id = R.id.text_2;
            ImageView textSecond = ViewBindings.findChildViewById(rootView, id);
            if (textSecond == null) {
                break missingId;
            }

            return new ClickCardBinding((LinearLayout) rootView, clickView, clickViewSecond,
                container, containerSecond, image, imageSecond, index, mediaText, textSecond);
        }
        // getResourceName returns the full package:type/entry name and throws
        // Resources.NotFoundException for an id it cannot resolve.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
