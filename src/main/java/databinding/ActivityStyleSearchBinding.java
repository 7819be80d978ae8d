/*
 * Binds activity_style_search. bind looks up ad_container, ad_placeholder and search_container
 * below the root LinearLayout, in that order, and builds the binding only when all three exist.
 * adPlaceholder is typed as a plain View, so any view with that id is accepted, while both
 * containers must be FrameLayouts.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.style.sticker.R;

/**
 * View binding of layout activity_style_search.xml (StyleSearchActivity).
 */
public final class ActivityStyleSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final View adPlaceholder;

  @NonNull
  public final FrameLayout searchContainer;

  private ActivityStyleSearchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull View adPlaceholder, @NonNull FrameLayout searchContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adPlaceholder = adPlaceholder;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStyleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStyleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the root comes back. attachToParent true then adds it to parent,
    // which must not be null.
    View root = inflater.inflate(R.layout.activity_style_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStyleSearchBinding bind(@NonNull View rootView) {
    // After a break, id is the first of the three ids that was not found.
    int id;
    missingId: {
      id = R.id.ad_container;
      // findChildViewById searches the root's descendants, not the root itself.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      View adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.search_container;
      FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      return new ActivityStyleSearchBinding((LinearLayout) rootView, adContainer, adPlaceholder, searchContainer);
    }
    // If ad_container and search_container are both missing, the message names only ad_container,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
