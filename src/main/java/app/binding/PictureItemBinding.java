/*
 * Binds the picture item layout, a ConstraintLayout with a preview image, two cards, a loading
 * indicator, a frame named isDownloading, and a multi-select frame with an image. inflate creates
 * the root unattached and forwards it to bind. bind looks up the seven children in a fixed order
 * and constructs the binding only once all of them resolve; the first missing one stops the search
 * and is named in the thrown exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;

/**
 * Uses the same five ids and field types as GallerySelectItemBinding, plus header_loading and
 * is_downloading, so the picture_item layout must define all seven.
 */
public final class PictureItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView backCard;

  @NonNull
  public final CardView cantSelect;

  @NonNull
  public final AVLoadingIndicatorView headerLoading;

  @NonNull
  public final FrameLayout isDownloading;

  @NonNull
  public final FrameLayout multiBox;

  @NonNull
  public final ImageView multiNum;

  @NonNull
  public final ImageView preview;

  private PictureItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView backCard, @NonNull CardView cantSelect,
      @NonNull AVLoadingIndicatorView headerLoading, @NonNull FrameLayout isDownloading,
      @NonNull FrameLayout multiBox, @NonNull ImageView multiNum, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.backCard = backCard;
    this.cantSelect = cantSelect;
    this.headerLoading = headerLoading;
    this.isDownloading = isDownloading;
    this.multiBox = multiBox;
    this.multiNum = multiNum;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the item root itself. When attachToParent is
    // true the root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.picture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.back_card;
      MaterialCardView backCard = ViewBindings.findChildViewById(rootView, id);
      if (backCard == null) {
        break missingId;
      }

      id = R.id.cant_select;
      CardView cantSelect = ViewBindings.findChildViewById(rootView, id);
      if (cantSelect == null) {
        break missingId;
      }

      id = R.id.header_loading;
      AVLoadingIndicatorView headerLoading = ViewBindings.findChildViewById(rootView, id);
      if (headerLoading == null) {
        break missingId;
      }

      id = R.id.is_downloading;
      FrameLayout isDownloading = ViewBindings.findChildViewById(rootView, id);
      if (isDownloading == null) {
        break missingId;
      }

      id = R.id.multi_box;
      FrameLayout multiBox = ViewBindings.findChildViewById(rootView, id);
      if (multiBox == null) {
        break missingId;
      }

      id = R.id.multi_num;
      ImageView multiNum = ViewBindings.findChildViewById(rootView, id);
      if (multiNum == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      return new PictureItemBinding((ConstraintLayout) rootView, backCard, cantSelect,
          headerLoading, isDownloading, multiBox, multiNum, preview);
    }
    // For example, with back_card through is_downloading found but multi_box absent, id was last
    // set to multi_box, and getResourceName turns it into its full package-qualified name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
