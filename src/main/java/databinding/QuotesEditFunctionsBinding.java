/*
 * Holds typed references to the eight TextView children of the quotes_edit_functions layout and to
 * its HorizontalScrollView root. Both inflate overloads turn the layout resource into a view tree
 * and hand its root to bind. bind looks up each child by ID in a fixed order and builds the
 * instance through the private constructor. The fields are final and set once, so a binding always
 * reflects the tree it was bound to. bind stops at the first ID it cannot find and throws a
 * NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout quotes_edit_functions.xml.
 */
public final class QuotesEditFunctionsBinding implements ViewBinding {
  /**
   * bind casts the passed view to HorizontalScrollView, so a root of any other type throws
   * ClassCastException, but only after every child has been found.
   */
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView color;

  @NonNull
  public final TextView font;

  @NonNull
  public final TextView align;

  @NonNull
  public final TextView solid;

  @NonNull
  public final TextView gradient;

  @NonNull
  public final TextView changeImg;

  @NonNull
  public final TextView opacity;

  /**
   * Private so that instances come only from bind, after every child lookup has succeeded.
   */
  private QuotesEditFunctionsBinding(@NonNull HorizontalScrollView rootView, @NonNull TextView size, @NonNull TextView color, @NonNull TextView font, @NonNull TextView align, @NonNull TextView solid, @NonNull TextView gradient, @NonNull TextView changeImg, @NonNull TextView opacity) {
    this.rootView = rootView;
    this.size = size;
    this.color = color;
    this.font = font;
    this.align = align;
    this.solid = solid;
    this.gradient = gradient;
    this.changeImg = changeImg;
    this.opacity = opacity;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuotesEditFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root gets no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuotesEditFunctionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from parent
    // and leaves the adding to the next step. parent must be non-null whenever attachToParent is
    // true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.quotes_edit_functions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuotesEditFunctionsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the view that
    // was missing. If size is present but color is absent, id holds R.id.color and the message
    // names that resource.
    missingId: {
      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.color;
      TextView color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.font;
      TextView font = ViewBindings.findChildViewById(rootView, id);
      if (font == null) {
        break missingId;
      }

      id = R.id.align;
      TextView align = ViewBindings.findChildViewById(rootView, id);
      if (align == null) {
        break missingId;
      }

      id = R.id.solid;
      TextView solid = ViewBindings.findChildViewById(rootView, id);
      if (solid == null) {
        break missingId;
      }

      id = R.id.gradient;
      TextView gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.change_img;
      TextView changeImg = ViewBindings.findChildViewById(rootView, id);
      if (changeImg == null) {
        break missingId;
      }

      id = R.id.opacity;
      TextView opacity = ViewBindings.findChildViewById(rootView, id);
      if (opacity == null) {
        break missingId;
      }

      return new QuotesEditFunctionsBinding((HorizontalScrollView) rootView, size, color, font, align, solid, gradient, changeImg, opacity);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
