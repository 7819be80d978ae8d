/*
 * Binds a ConstraintLayout layout with a StickerEmptyView, an ImageView new_back and a
 * RecyclerView rv. Either inflate overload builds R.layout.dlg_mine_sticker and calls bind. bind
 * checks the three children in declaration order and throws NullPointerException naming the first
 * one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.main.style.bookmark.mine.StickerEmptyView;

public final class DlgMineStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view found under empty_view must be a StickerEmptyView; otherwise the typed assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final StickerEmptyView emptyView;

  @NonNull
  public final ImageView newBack;

  /**
   * The field name differs from the layout id, which is rv.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private DlgMineStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull StickerEmptyView emptyView, @NonNull ImageView newBack,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.newBack = newBack;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgMineStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgMineStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dlg_mine_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgMineStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      StickerEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.new_back;
      ImageView newBack = ViewBindings.findChildViewById(rootView, id);
      if (newBack == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root itself must be a ConstraintLayout
      // or the cast throws.
      return new DlgMineStickerBinding((ConstraintLayout) rootView, emptyView, newBack,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name of the id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
