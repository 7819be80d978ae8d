/*
 * Binds the two colour views of the gradient background editor. inflate places the layout's views
 * inside the given parent, and bind looks up firstColorView and then secondColorView beneath it,
 * keeping the parent as root. Both lookups must succeed; otherwise bind throws an exception naming
 * the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout bg_gradient.xml.
 */
public final class BgGradientBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View firstColorView;

  @NonNull
  public final View secondColorView;

  private BgGradientBinding(@NonNull View rootView, @NonNull View firstColorView, @NonNull View secondColorView) {
    this.rootView = rootView;
    this.firstColorView = firstColorView;
    this.secondColorView = secondColorView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BgGradientBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views land inside parent, so getRoot() returns that caller-owned container rather than a
    // view this class created.
    inflater.inflate(R.layout.bg_gradient, parent);
    return bind(parent);
  }

  @NonNull
  public static BgGradientBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.first_color_view;
      View firstColorView = ViewBindings.findChildViewById(rootView, id);
      if (firstColorView == null) {
        break missingId;
      }

      // Reached only when first_color_view was found. If second_color_view is missing, id still
      // holds this value at the break, and the error names it.
      id = R.id.second_color_view;
      View secondColorView = ViewBindings.findChildViewById(rootView, id);
      if (secondColorView == null) {
        break missingId;
      }

      return new BgGradientBinding(rootView, firstColorView, secondColorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
