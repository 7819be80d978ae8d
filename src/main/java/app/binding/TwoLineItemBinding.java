/*
 * Binds an already inflated two-line item, a LinearLayout root with two text views. With no
 * inflate method, callers inflate the layout and pass its root to bind. bind builds the binding or
 * throws, naming whichever text view is missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class TwoLineItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First line, found under R.id.text1.
   */
  @NonNull
  public final TextView primaryText;

  /**
   * Second line, found under an id constant from androidx.media's R class.
   */
  @NonNull
  public final TextView secondaryText;

  private TwoLineItemBinding(@NonNull LinearLayout rootView, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.text1;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      // The id comes from androidx.media's R class rather than the app's R; the lookup compares
      // only its integer value against the ids in the layout.
      id = androidx.media.R.id.text2;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException even when both text
      // views were found.
      return new TwoLineItemBinding((LinearLayout) rootView, primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
