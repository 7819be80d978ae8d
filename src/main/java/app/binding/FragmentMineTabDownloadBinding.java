/*
 * Binds a ConstraintLayout root holding a CardView empty_create_button, a NestedScrollView
 * empty_sticker_container and a RecyclerView rv. inflate creates
 * R.layout.fragment_mine_tab_download and passes the root to bind. bind resolves each child and
 * only then constructs the instance, so its fields are never null. Switching between the empty
 * container and the list is left to whatever code holds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class FragmentMineTabDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView emptyCreateButton;

  @NonNull
  public final NestedScrollView emptyStickerContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMineTabDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView emptyCreateButton, @NonNull NestedScrollView emptyStickerContainer,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyCreateButton = emptyCreateButton;
    this.emptyStickerContainer = emptyStickerContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload here, so callers always choose a parent and whether to
   * attach.
   */
  @NonNull
  public static FragmentMineTabDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root take layout params suited to that
    // parent's type.
    View root = inflater.inflate(R.layout.fragment_mine_tab_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineTabDownloadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first failure. When several views are missing,
    // only the first is reported, with empty_create_button checked before the others.
    missingId: {
      id = R.id.empty_create_button;
      CardView emptyCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButton == null) {
        break missingId;
      }

      id = R.id.empty_sticker_container;
      NestedScrollView emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickerContainer == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentMineTabDownloadBinding((ConstraintLayout) rootView, emptyCreateButton,
          emptyStickerContainer, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
