/*
 * Binds the layout_sticker_operation_bar_view layout to typed fields for its collection, edit,
 * favor and download card buttons and the collection and favor ImageViews. inflate creates the
 * tree unattached, optionally adds it to the parent, then calls bind. bind resolves the six
 * children in a fixed order and stops at the first absent one, so a binding exists only when every
 * child was found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public final class StickerOperationBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView collectionBtn;

  @NonNull
  public final ImageView collectionIv;

  @NonNull
  public final MaterialCardView editBtn;

  @NonNull
  public final MaterialCardView favorBtn;

  @NonNull
  public final ImageView favorIv;

  @NonNull
  public final MaterialCardView normalDownloadBtn;

  private StickerOperationBarBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView collectionBtn, @NonNull ImageView collectionIv,
      @NonNull MaterialCardView editBtn, @NonNull MaterialCardView favorBtn,
      @NonNull ImageView favorIv, @NonNull MaterialCardView normalDownloadBtn) {
    this.rootView = rootView;
    this.collectionBtn = collectionBtn;
    this.collectionIv = collectionIv;
    this.editBtn = editBtn;
    this.favorBtn = favorBtn;
    this.favorIv = favorIv;
    this.normalDownloadBtn = normalDownloadBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerOperationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent only as a source of layout parameters.
    // When attachToParent is true the parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_sticker_operation_bar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerOperationBarBinding bind(@NonNull View rootView) {
    // The id of the first missing child view is kept for the error message.
    int id;
    missingId: {
      // Lookup order is collection_btn, collection_iv, edit_btn, favor_btn, favor_iv,
      // normal_download_btn. id is reassigned before each lookup, so a break leaves it at the
      // child that failed.
      id = R.id.collection_btn;
      MaterialCardView collectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (collectionBtn == null) {
        break missingId;
      }

      id = R.id.collection_iv;
      ImageView collectionIv = ViewBindings.findChildViewById(rootView, id);
      if (collectionIv == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      MaterialCardView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.favor_btn;
      MaterialCardView favorBtn = ViewBindings.findChildViewById(rootView, id);
      if (favorBtn == null) {
        break missingId;
      }

      id = R.id.favor_iv;
      ImageView favorIv = ViewBindings.findChildViewById(rootView, id);
      if (favorIv == null) {
        break missingId;
      }

      id = R.id.normal_download_btn;
      MaterialCardView normalDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (normalDownloadBtn == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException after all
      // six lookups have succeeded.
      return new StickerOperationBarBinding((FrameLayout) rootView, collectionBtn, collectionIv,
          editBtn, favorBtn, favorIv, normalDownloadBtn);
    }
    // For example, if the first four children resolve and favor_iv does not, id holds
    // R.id.favor_iv and the exception message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
