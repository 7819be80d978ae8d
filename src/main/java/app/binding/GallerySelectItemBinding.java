/*
 * Binds the gallery select item layout, a ConstraintLayout with five required children: two cards,
 * a frame and two image views. inflate creates the layout unattached and passes its root to bind.
 * bind resolves the children in a fixed order and builds the binding only when every one is
 * present; otherwise it throws for the first absent id.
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
import com.style.sticker.R;

/**
 * Instances are created only through bind, since the constructor is private. Every field is final
 * and non-null, so a binding always refers to the full set of children found at bind time.
 */
public final class GallerySelectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView backCard;

  @NonNull
  public final CardView cantSelect;

  @NonNull
  public final FrameLayout multiBox;

  @NonNull
  public final ImageView multiNum;

  @NonNull
  public final ImageView preview;

  private GallerySelectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView backCard, @NonNull CardView cantSelect,
      @NonNull FrameLayout multiBox, @NonNull ImageView multiNum, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.backCard = backCard;
    this.cantSelect = cantSelect;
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
  public static GallerySelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gallery_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GallerySelectItemBinding bind(@NonNull View rootView) {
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

      return new GallerySelectItemBinding((ConstraintLayout) rootView, backCard, cantSelect,
          multiBox, multiNum, preview);
    }
    // id still holds the last id tried, so the message names the exact missing child. For example,
    // if back_card and cant_select resolve but multi_box does not, the block is left with id set
    // to multi_box, and the text carries multi_box's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
