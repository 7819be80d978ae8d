/*
 * Binds the fragment_gallery_select layout to typed fields for its allow button, empty-state views
 * and sticker RecyclerView. inflate builds the view tree without attaching it, optionally adds it
 * to the parent, and then passes the root to bind. bind looks each child up by id in a fixed order
 * and builds the binding only when all four are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public final class FragmentGallerySelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView allowBtn;

  @NonNull
  public final LinearLayout contentEmpty;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final RecyclerView stickerList;

  private FragmentGallerySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView allowBtn, @NonNull LinearLayout contentEmpty,
      @NonNull FrameLayout emptyLayout, @NonNull RecyclerView stickerList) {
    this.rootView = rootView;
    this.allowBtn = allowBtn;
    this.contentEmpty = contentEmpty;
    this.emptyLayout = emptyLayout;
    this.stickerList = stickerList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGallerySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout parameters while leaving
    // attachment to the check below. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_gallery_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGallerySelectBinding bind(@NonNull View rootView) {
    // The id of the first missing child view is kept for the error message.
    int id;
    missingId: {
      id = R.id.allow_btn;
      MaterialCardView allowBtn = ViewBindings.findChildViewById(rootView, id);
      if (allowBtn == null) {
        break missingId;
      }

      id = R.id.content_empty;
      LinearLayout contentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentEmpty == null) {
        break missingId;
      }

      // Field names differ from ids here: emptyLayout comes from id empty and stickerList from id
      // stickers.
      id = R.id.empty;
      FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.stickers;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      return new FragmentGallerySelectBinding((ConstraintLayout) rootView, allowBtn, contentEmpty,
          emptyLayout, stickerList);
    }
    // Reached only by a break. For example, if allow_btn and content_empty resolve but empty does
    // not, id still holds R.id.empty and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
