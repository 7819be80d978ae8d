/*
 * Holds typed references to the search screen's views, an ad divider, a back button, a banner
 * container, a clear button and the search text field, all under a LinearLayout root. inflate
 * builds the layout without attaching, adds it to parent only on request, and passes the root to
 * bind. bind finds the five children in a fixed order and throws NullPointerException naming the
 * first absent id, so a built binding never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

/** View binding of R.layout.fragment_search_container (SearchContainerFragment). */
public final class FragmentSearchContainerBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so callers of getRoot need no cast; bind enforces this type with its
   * own cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any kind of view under ad_divider satisfies the lookup.
   */
  @NonNull
  public final View adDivider;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView clearButton;

  /**
   * A view under search_input that is not an EditText throws ClassCastException when bind assigns
   * it.
   */
  @NonNull
  public final EditText searchInput;

  private FragmentSearchContainerBinding(@NonNull LinearLayout rootView, @NonNull View adDivider,
      @NonNull ImageView backButton, @NonNull FrameLayout bannerContainer,
      @NonNull ImageView clearButton, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.adDivider = adDivider;
    this.backButton = backButton;
    this.bannerContainer = bannerContainer;
    this.clearButton = clearButton;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching waits for addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchContainerBinding bind(@NonNull View rootView) {
    // Lookups run ad_divider, back_button, banner_container, clear_button, search_input, and id
    // keeps the last one tried, so with both back_button and search_input absent the message names
    // back_button.
    int id;
    missingId: {
      id = R.id.ad_divider;
      View adDivider = ViewBindings.findChildViewById(rootView, id);
      if (adDivider == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Only reached after all five lookups; the cast to LinearLayout throws ClassCastException
      // for any other root type.
      return new FragmentSearchContainerBinding((LinearLayout) rootView, adDivider, backButton,
          bannerContainer, clearButton, searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
