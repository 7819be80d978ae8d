/*
 * Gives typed access to the fragment_pop_card layout, whose root and eight required children are
 * all FrameLayouts. inflate builds the tree from that layout and hands the root to bind. bind
 * looks the children up by id in a fixed order and either builds an instance or throws
 * NullPointerException naming the first missing id. Since every field is typed FrameLayout, any id
 * bound to another view class fails with ClassCastException instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Use the static factory methods to create instances of this class.
 */
public final class PopCardBinding implements ViewBinding {
    /**
     * Returned by getRoot and set from the view given to bind after a FrameLayout cast.
     */
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout animContainer;

    @NonNull
    public final FrameLayout installBtn;

    @NonNull
    public final FrameLayout joinBtn;

    @NonNull
    public final FrameLayout joinContainer;

    @NonNull
    public final FrameLayout textJoinBtn;

    @NonNull
    public final FrameLayout textJoinContainer;

    @NonNull
    public final FrameLayout viewBtn;

    @NonNull
    public final FrameLayout weekContainer;

    /**
     * Private, so bind is the only path to an instance and every field it receives has been
     * checked non-null.
     */
    private PopCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout animContainer,
            @NonNull FrameLayout installBtn, @NonNull FrameLayout joinBtn,
            @NonNull FrameLayout joinContainer, @NonNull FrameLayout textJoinBtn,
            @NonNull FrameLayout textJoinContainer, @NonNull FrameLayout viewBtn,
            @NonNull FrameLayout weekContainer) {
        this.rootLayout = rootView;
        this.animContainer = animContainer;
        this.installBtn = installBtn;
        this.joinBtn = joinBtn;
        this.joinContainer = joinContainer;
        this.textJoinBtn = textJoinBtn;
        this.textJoinContainer = textJoinContainer;
        this.viewBtn = viewBtn;
        this.weekContainer = weekContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView throws
     * NullPointerException.
     */
    @NonNull
    public static PopCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the inflated root instead of parent, so bind
        // receives the layout's own root; parent, when given, still shapes its layout params.
        final View root = inflater.inflate(R.layout.fragment_pop_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopCardBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        // Each break leaves id at the failing lookup; with both join_btn and view_btn missing,
        // join_btn is reported because it is checked earlier.
        missingId: {
            id = R.id.anim_container;
            FrameLayout animContainer = ViewBindings.findChildViewById(rootView, id);
            if (animContainer == null) {
                break missingId;
            }

            id = R.id.install_btn;
            FrameLayout installBtn = ViewBindings.findChildViewById(rootView, id);
            if (installBtn == null) {
                break missingId;
            }

            id = R.id.join_btn;
            FrameLayout joinBtn = ViewBindings.findChildViewById(rootView, id);
            if (joinBtn == null) {
                break missingId;
            }

            id = R.id.join_container;
            FrameLayout joinContainer = ViewBindings.findChildViewById(rootView, id);
            if (joinContainer == null) {
                break missingId;
            }

            id = R.id.text_join_btn;
            FrameLayout textJoinBtn = ViewBindings.findChildViewById(rootView, id);
            if (textJoinBtn == null) {
                break missingId;
            }

            id = R.id.text_join_container;
            FrameLayout textJoinContainer = ViewBindings.findChildViewById(rootView, id);
            if (textJoinContainer == null) {
                break missingId;
            }

            id = R.id.view_btn;
            FrameLayout viewBtn = ViewBindings.findChildViewById(rootView, id);
            if (viewBtn == null) {
                break missingId;
            }

            id = R.id.week_container;
            FrameLayout weekContainer = ViewBindings.findChildViewById(rootView, id);
            if (weekContainer == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeeded, so every argument is non-null.
            return new PopCardBinding((FrameLayout) rootView, animContainer, installBtn, joinBtn,
                joinContainer, textJoinBtn, textJoinContainer, viewBtn, weekContainer);
        }
        // getResourceName yields the package:type/entry form and throws
        // Resources.NotFoundException for an unknown id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
