/*
 * Binds the views of the dlg_del_collect layout: a FrameLayout root holding cancel and delete
 * texts, a delete icon, two line views, and a title and subtitle. Both inflate overloads end in
 * bind. bind looks up each of the seven children by id and throws on the first one not found. The
 * one-argument inflate returns a detached tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class DelCollectBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final TextView del;

    @NonNull
    public final ImageView icDel;

    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private DelCollectBinding(@NonNull FrameLayout rootView, @NonNull TextView cancel,
            @NonNull TextView del, @NonNull ImageView icDel, @NonNull View line1,
            @NonNull View line2, @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.del = del;
        this.icDel = icDel;
        this.line1 = line1;
        this.line2 = line2;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DelCollectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params are not generated from a container and nothing
        // is attached; the caller adds getRoot() wherever it is shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DelCollectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is given, it is used only to build layout params for the root. Attaching is
        // done by addView below, which requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dlg_del_collect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DelCollectBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // id is reassigned before each lookup, so after a break it still names the view that was
        // missing. getResourceName then turns it into the text of the exception; for example, a
        // layout without a del view fails with a message ending in id/del.
        missingId: {
            id = R.id.cancel;
            TextView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.del;
            TextView del = ViewBindings.findChildViewById(rootView, id);
            if (del == null) {
                break missingId;
            }

            id = R.id.ic_del;
            ImageView icDel = ViewBindings.findChildViewById(rootView, id);
            if (icDel == null) {
                break missingId;
            }

            // line1 and title are looked up by ids from androidx.media.R, not R.id. The views
            // in the layout must resolve to those id values, or bind throws.
            id = androidx.media.R.id.line1;
            View line1 = ViewBindings.findChildViewById(rootView, id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            View line2 = ViewBindings.findChildViewById(rootView, id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = androidx.media.R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This line is reached only when all seven lookups succeeded; the cast requires the
            // root to be a FrameLayout.
            return new DelCollectBinding((FrameLayout) rootView, cancel, del, icDel, line1, line2,
                    subtitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
