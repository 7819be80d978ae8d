/*
 * Binds the fragment_style_search_container layout, whose root is a LinearLayout, to six required
 * child views. inflate builds the tree and passes it to bind, which looks up each child in a fixed
 * order and either throws naming the first missing id or builds an instance with final, non-null
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleTextView;

public final class StyleSearchContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WaterRippleTextView cancel;

  @NonNull
  public final FrameLayout container;

  /**
   * A CardView and, separately, a LinearLayout search bar are both required; bind fails if either
   * is absent.
   */
  @NonNull
  public final CardView fakeSearchBar;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  private StyleSearchContainerBinding(@NonNull LinearLayout rootView,
      @NonNull WaterRippleTextView cancel, @NonNull FrameLayout container,
      @NonNull CardView fakeSearchBar, @NonNull LinearLayout searchBar,
      @NonNull EditText searchInput, @NonNull ImageView searchInputClear) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.container = container;
    this.fakeSearchBar = fakeSearchBar;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false supplies layout params from parent but returns the
    // layout's own root; with attach set to true the inflater would return parent, and bind would
    // search from the wrong view.
    View root = inflater.inflate(R.layout.fragment_style_search_container, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleSearchContainerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id is set before each lookup, so a break leaves it naming the failure. Example: if cancel is
    // found but container is not, the exception names R.id.container.
    missingId: {
      id = R.id.cancel;
      WaterRippleTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fake_search_bar;
      CardView fakeSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeSearchBar == null) {
        break missingId;
      }

      id = com.applovin.sdk.R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all lookups have succeeded.
      return new StyleSearchContainerBinding((LinearLayout) rootView, cancel, container,
          fakeSearchBar, searchBar, searchInput, searchInputClear);
    }
    // Reached only through a break; getResourceName turns the stored id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
