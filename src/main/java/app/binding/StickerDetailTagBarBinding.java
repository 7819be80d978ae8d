/*
 * Gives typed access to the two children of the fragment_sticker_detail_tag_bar layout: a
 * RecyclerView found by chip_container and a CardView found by toggle. inflate builds the tree and
 * passes the root to bind, which checks both ids in that order and throws, naming the first one
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;

public final class StickerDetailTagBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final RecyclerView chipContainer;

  @NonNull
  public final CardView toggle;

  private StickerDetailTagBarBinding(@NonNull FrameLayout root,
      @NonNull RecyclerView chipContainer, @NonNull CardView toggle) {
    this.root = root;
    this.chipContainer = chipContainer;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static StickerDetailTagBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root, so bind can cast it to
    // FrameLayout; attaching to parent, if asked, is handled just below.
    View root = inflater.inflate(R.layout.fragment_sticker_detail_tag_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerDetailTagBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view not found.
    int id;
    missingId: {
      id = R.id.chip_container;
      RecyclerView chipContainer = ViewBindings.findChildViewById(rootView, id);
      if (chipContainer == null) {
        break missingId;
      }

      id = R.id.toggle;
      CardView toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // Both lookups have passed by here; a root that is not a FrameLayout still throws
      // ClassCastException at this cast.
      return new StickerDetailTagBarBinding((FrameLayout) rootView, chipContainer, toggle);
    }
    // If both ids are absent, only chip_container is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
