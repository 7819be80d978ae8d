/*
 * Binds style_mine_tab_pack_custom_view, a small layout made of a FrameLayout root holding an icon
 * image and a shadow image. inflate creates the tree and passes the root to bind. bind fetches
 * both images by id and throws naming whichever one it could not find first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class TabPackIconBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView tabPackIcon;

    @NonNull
    public final ImageView tabPackShadow;

    private TabPackIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabPackIcon,
            @NonNull ImageView tabPackShadow) {
        this.rootView = rootView;
        this.tabPackIcon = tabPackIcon;
        this.tabPackShadow = tabPackShadow;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPackIconBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching; the caller places getRoot()
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPackIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching, so parent only shapes the root's layout params.
        // addView below attaches the root and needs a non-null parent in that case.
        View root = inflater.inflate(R.layout.style_mine_tab_pack_custom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPackIconBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // Because tab_pack_icon is checked first, a layout missing both images reports
        // tab_pack_icon.
        missingId: {
            id = R.id.tab_pack_icon;
            ImageView tabPackIcon = ViewBindings.findChildViewById(rootView, id);
            if (tabPackIcon == null) {
                break missingId;
            }

            id = R.id.tab_pack_shadow;
            ImageView tabPackShadow = ViewBindings.findChildViewById(rootView, id);
            if (tabPackShadow == null) {
                break missingId;
            }

            // This line is reached only after both lookups returned non-null; a root that is not a
            // FrameLayout throws ClassCastException at this cast.
            return new TabPackIconBinding((FrameLayout) rootView, tabPackIcon, tabPackShadow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
