/*
 * Binds the recovery_dialog layout to typed references: an ImageView, two TextViews and a Button
 * beneath a LinearLayout root. inflate turns the layout resource into a tree and hands its root to
 * bind. bind looks up icon, title, subtitle and button in that order and constructs the binding
 * only when all four exist. Otherwise it throws a NullPointerException whose message carries the
 * resource name of the first missing ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View binding of recovery_dialog: the sister-app prompt (icon, title, text, button).
 */
public final class RecoveryDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    /**
     * Typed as Button, so the view with R.id.button in the layout must be a Button or a subclass
     * of it.
     */
    @NonNull
    public final Button button;

    private RecoveryDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull TextView title, @NonNull TextView subtitle, @NonNull Button button) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.button = button;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecoveryDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless, detached inflation, so the root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecoveryDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the returned view is the layout's own root rather than
        // parent; bind then casts that root to LinearLayout.
        View root = inflater.inflate(R.layout.recovery_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecoveryDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each id assignment comes before its lookup, so after a break id still identifies the
        // view that was null.
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            return new RecoveryDialogBinding((LinearLayout) rootView, icon, title, subtitle, button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
