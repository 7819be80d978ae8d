/*
 * Gives typed access to the views of the fragment_mine_tab_created layout: a header card, an
 * empty-state card with a dot view, a scroll container, a pack-style row, and a RecyclerView with
 * a SwipeRefreshLayout. inflate builds the tree from the layout and hands the root to bind. bind
 * resolves seven children by id and either returns a binding holding them all or throws. Callers
 * reach the views through the public final fields and the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class CreatedTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView createHeader;

    @NonNull
    public final CardView emptyCreateButton;

    @NonNull
    public final View emptyCreateButtonDot;

    @NonNull
    public final NestedScrollView emptyStickerContainer;

    @NonNull
    public final LinearLayout newPackStyle;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rv;

    /**
     * The constructor is private, so instances come only from bind, and every field has passed the
     * null check there.
     */
    private CreatedTabBinding(@NonNull ConstraintLayout rootView, @NonNull CardView createHeader,
            @NonNull CardView emptyCreateButton, @NonNull View emptyCreateButtonDot,
            @NonNull NestedScrollView emptyStickerContainer, @NonNull LinearLayout newPackStyle,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.createHeader = createHeader;
        this.emptyCreateButton = emptyCreateButton;
        this.emptyCreateButtonDot = emptyCreateButtonDot;
        this.emptyStickerContainer = emptyStickerContainer;
        this.newPackStyle = newPackStyle;
        this.refreshLayout = refreshLayout;
        this.rv = rv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreatedTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false even when attaching, so parent only
        // supplies layout params. The root is then added by addView below, which needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_mine_tab_created, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh root, so a layout that lacks any required id fails here rather
        // than at first use of the view.
        return bind(root);
    }

    @NonNull
    public static CreatedTabBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // The labelled block lets every lookup share one error path. id holds the last id tried,
        // so a break leaves it pointing at the missing view. For example, if refresh_layout is
        // absent, the first five lookups succeed, id is R.id.refresh_layout, and the message names
        // it.
        missingId: {
            id = R.id.create_header;
            CardView createHeader = ViewBindings.findChildViewById(rootView, id);
            if (createHeader == null) {
                break missingId;
            }

            id = R.id.empty_create_button;
            CardView emptyCreateButton = ViewBindings.findChildViewById(rootView, id);
            if (emptyCreateButton == null) {
                break missingId;
            }

            id = R.id.empty_create_button_dot_2;
            View emptyCreateButtonDot = ViewBindings.findChildViewById(rootView, id);
            if (emptyCreateButtonDot == null) {
                break missingId;
            }

            id = R.id.empty_sticker_container;
            NestedScrollView emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyStickerContainer == null) {
                break missingId;
            }

            id = R.id.new_pack_style_2;
            LinearLayout newPackStyle = ViewBindings.findChildViewById(rootView, id);
            if (newPackStyle == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // The cast assumes the root of the bound tree is a ConstraintLayout. Any other root
            // type throws ClassCastException here, after all lookups have passed.
            return new CreatedTabBinding((ConstraintLayout) rootView, createHeader,
                    emptyCreateButton, emptyCreateButtonDot, emptyStickerContainer, newPackStyle,
                    refreshLayout, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
