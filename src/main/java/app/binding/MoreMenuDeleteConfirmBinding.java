/*
 * Wraps the delete-confirmation layout so callers reach its views through final fields that are
 * resolved once. The root is a LinearLayout holding title, subtitle, cancel and discard text
 * views. inflate builds the view tree without attaching it, and adds the root to parent itself
 * when attachToParent is true. It then passes the root to bind, the only path to an instance. bind
 * looks the four views up in a fixed order and throws on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/**
 * View references for R.layout.more_menu_delete_confirm (the Mine "more" menu's delete
 * confirmation). All four children are required.
 */
public final class MoreMenuDeleteConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView discard;

  private MoreMenuDeleteConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull TextView cancel, @NonNull TextView discard) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.cancel = cancel;
    this.discard = discard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreMenuDeleteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so bind always receives the layout's own
    // root. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.more_menu_delete_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreMenuDeleteConfirmBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id of the first view not
    // found.
    missingId: {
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

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.discard;
      TextView discard = ViewBindings.findChildViewById(rootView, id);
      if (discard == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException when the
      // root is not a LinearLayout.
      return new MoreMenuDeleteConfirmBinding((LinearLayout) rootView, title, subtitle, cancel,
          discard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
