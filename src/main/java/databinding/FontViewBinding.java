/*
 * Binds the font editor's list container. inflate puts the layout's views into the given parent,
 * and bind finds the fontParent LinearLayout beneath it, keeping the parent as root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout view_quotes_text_edit_font.xml.
 */
public final class FontViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout fontParent;

  private FontViewBinding(@NonNull View rootView, @NonNull LinearLayout fontParent) {
    this.rootView = rootView;
    this.fontParent = fontParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FontViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_quotes_text_edit_font, parent);
    // Binding parent rather than the inflated result means getRoot() returns the caller's own
    // container.
    return bind(parent);
  }

  @NonNull
  public static FontViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.font_parent;
      // The search covers every child's subtree, so font_parent may sit at any depth below parent.
      // If it is absent, the break leads to an error naming font_parent.
      LinearLayout fontParent = ViewBindings.findChildViewById(rootView, id);
      if (fontParent == null) {
        break missingId;
      }

      return new FontViewBinding(rootView, fontParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
