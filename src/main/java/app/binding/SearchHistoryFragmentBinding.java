/*
 * Binds the search history screen: a delete control, a history label and a RecyclerView under a
 * ConstraintLayout root, with the root also exposed as container. inflate builds the layout and
 * passes its root to bind. bind finds the three children by id and throws naming the first one
 * that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.waterripple.WaterRippleImageView;

public final class SearchHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object that getRoot returns, so changes made through either reference
   * affect the same view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final WaterRippleImageView delete;

  @NonNull
  public final TextView history;

  @NonNull
  public final RecyclerView recyclerView;

  private SearchHistoryFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull WaterRippleImageView delete,
      @NonNull TextView history, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.delete = delete;
    this.history = history;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a non-null parent only supplies layout params. Attaching with a
    // null parent would fail at addView.
    View root = inflater.inflate(R.layout.fragment_style_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchHistoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The delete field is bound from the del id. The view must be a WaterRippleImageView, or the
      // assignment throws ClassCastException.
      id = R.id.del;
      WaterRippleImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.history;
      TextView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root layout itself also serves as the container.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // rootView is cast twice, here and for container above; both casts require a
      // ConstraintLayout.
      return new SearchHistoryFragmentBinding((ConstraintLayout) rootView, container, delete,
          history, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
