/*
 * Gives typed access to the views of the dialog_battery layout. inflate builds the tree from that
 * layout and passes its root to bind. bind looks up the five required children by id and either
 * wraps them with the root in a new instance or throws, naming the first id it could not find.
 * Because the constructor is private and bind checks every view first, an instance only exists
 * when all five were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * Use the static factory methods to create instances of this class.
 */
public final class BatteryDialogBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the passed view to ConstraintLayout, so a root of another
     * type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView battery;

    @NonNull
    public final ImageView close;

    @NonNull
    public final TextView setting;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private BatteryDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView battery,
            @NonNull ImageView close, @NonNull TextView setting, @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.rootLayout = rootView;
        this.battery = battery;
        this.close = close;
        this.setting = setting;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static BatteryDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the call returns the new root rather than parent, and bind must
        // receive that root; parent still supplies the root's layout params.
        final View root = inflater.inflate(R.layout.dialog_battery, parent, false);
        // Attaching needs a non-null parent, otherwise addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryDialogBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        // Any break skips the return and reaches the throw with id still set to the failed lookup;
        // if close is missing, id equals R.id.close there.
        missingId: {
            id = R.id.battery;
            ImageView battery = ViewBindings.findChildViewById(rootView, id);
            if (battery == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.setting;
            TextView setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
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

            return new BatteryDialogBinding((ConstraintLayout) rootView, battery, close, setting,
                subtitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
