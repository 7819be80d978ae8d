/*
 * Typed references to the bookmark_select layout: three text buttons (cancel, complete and new)
 * and a LinearLayout that holds the item rows. Unlike the create and rename bindings, its root is
 * a LinearLayout, and getRoot returns it with that type. bind checks the four ids in order and
 * throws on the first one that is missing.
 */
package app.databinding;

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
 * View binding of bookmark_select.xml.
 */
public final class BookmarkSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView completeButton;

  @NonNull
  public final TextView newButton;

  /**
   * Container for the item rows; this binding only finds it and adds nothing to it.
   */
  @NonNull
  public final LinearLayout itemsContainer;

  private BookmarkSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel, @NonNull TextView completeButton, @NonNull TextView newButton, @NonNull LinearLayout itemsContainer) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.completeButton = completeButton;
    this.newButton = newButton;
    this.itemsContainer = itemsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout parameters on the XML root are dropped and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call. The addView below runs only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.bookmark_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkSelectBinding bind(@NonNull View rootView) {
    // Each id is searched below rootView; a missing one throws a NullPointerException carrying its
    // resource name.
    TextView cancel = ViewBindings.findChildViewById(rootView, R.id.cancel);
    if (cancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel));
    }
    TextView completeButton = ViewBindings.findChildViewById(rootView, R.id.complete_button);
    if (completeButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.complete_button));
    }
    TextView newButton = ViewBindings.findChildViewById(rootView, R.id.new_button);
    if (newButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.new_button));
    }
    LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, R.id.items_container);
    if (itemsContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.items_container));
    }
    // The cast means a root that is not a LinearLayout fails with ClassCastException.
    return new BookmarkSelectBinding((LinearLayout) rootView, cancel, completeButton, newButton, itemsContainer);
  }
}
