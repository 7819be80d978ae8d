/*
 * Binds an existing view tree with a FrameLayout root to its one required child, the
 * RectFrameLayout add_container. There is no inflate here; bind, the only way in, throws if the
 * child is missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class AddContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RectFrameLayout addContainer;

    private AddContainerBinding(@NonNull FrameLayout rootView,
            @NonNull RectFrameLayout addContainer) {
        this.rootView = rootView;
        this.addContainer = addContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddContainerBinding bind(@NonNull View rootView) {
        int id = R.id.add_container;
        // findChildViewById returns null rather than throwing when no view has this id, so the
        // check below turns that case into an exception naming the id.
        RectFrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
        if (addContainer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new AddContainerBinding((FrameLayout) rootView, addContainer);
    }
}
