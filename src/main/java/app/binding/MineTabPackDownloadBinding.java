/*
 * Gives typed access to the fragment_mine_tab_pack_download layout, whose ConstraintLayout root
 * holds a CardView, a NestedScrollView and a RecyclerView. inflate creates the tree and hands it
 * to bind. bind checks all three children by id and throws naming the first one absent. The
 * binding keeps final references, so it reflects only the tree passed to bind.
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

public final class MineTabPackDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView emptyCreateButton;

  /**
   * bind requires both emptyPackContainer and rv, so removing either from the layout makes every
   * bind call throw.
   */
  @NonNull
  public final NestedScrollView emptyPackContainer;

  @NonNull
  public final RecyclerView rv;

  private MineTabPackDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView emptyCreateButton, @NonNull NestedScrollView emptyPackContainer,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.emptyCreateButton = emptyCreateButton;
    this.emptyPackContainer = emptyPackContainer;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineTabPackDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. The addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mine_tab_pack_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineTabPackDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Checks run empty_create_button, empty_pack_container, rv. If the button and rv are both
    // missing, the error names empty_create_button.
    missingId: {
      id = R.id.empty_create_button;
      CardView emptyCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButton == null) {
        break missingId;
      }

      id = R.id.empty_pack_container;
      NestedScrollView emptyPackContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyPackContainer == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new MineTabPackDownloadBinding((ConstraintLayout) rootView, emptyCreateButton,
          emptyPackContainer, rv);
    }
    // The numeric id is turned into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
