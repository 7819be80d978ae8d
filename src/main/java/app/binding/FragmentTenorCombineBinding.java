/*
 * Binds a search layout whose LinearLayout root holds a cancel TextView, a FrameLayout
 * content_container, an EditText, a CardView search bar and a clear ImageView. inflate creates
 * R.layout.fragment_tenor_combine and calls bind. bind resolves the five children in order and
 * throws NullPointerException naming the first absent one. The FrameLayout is exposed as its own
 * field, so whatever fills it is placed by the caller.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class FragmentTenorCombineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is named cancelButton, but the view's id is cancel_btn.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final EditText editText;

  @NonNull
  public final CardView searchBar;

  @NonNull
  public final ImageView searchInputClear;

  private FragmentTenorCombineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelButton, @NonNull FrameLayout contentContainer,
      @NonNull EditText editText, @NonNull CardView searchBar,
      @NonNull ImageView searchInputClear) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contentContainer = contentContainer;
    this.editText = editText;
    this.searchBar = searchBar;
    this.searchInputClear = searchInputClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTenorCombineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root returned is the layout's own LinearLayout, not the parent, because the inflater
    // does not attach it.
    View root = inflater.inflate(R.layout.fragment_tenor_combine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTenorCombineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // search_bar is read from a third-party SDK's R class rather than the app's. Only the
      // integer value matters to the lookup, so the layout's search bar must carry the id with
      // that value.
      id = com.applovin.sdk.R.id.search_bar;
      CardView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is handed a root of another
      // type.
      return new FragmentTenorCombineBinding((LinearLayout) rootView, cancelButton,
          contentContainer, editText, searchBar, searchInputClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
