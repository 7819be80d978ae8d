/*
 * Binds an already inflated sticker pack item to typed fields for its fourteen required children.
 * These are the add_wa frame, the author, stickers and title TextViews, the count layout, the
 * download and share counters, five SimpleDraweeView images, the image layout and a point icon.
 * Only bind is offered, so the caller inflates the layout and passes its root. bind checks each
 * child in a fixed order and builds the binding only when every one is found, otherwise throwing
 * with the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class StickerPackItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addWa;

  @NonNull
  public final TextView author;

  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final com.calrolin.uikit.widget.ITextView downloadCount;

  @NonNull
  public final SimpleDraweeView img1;

  @NonNull
  public final SimpleDraweeView img2;

  @NonNull
  public final SimpleDraweeView img3;

  @NonNull
  public final SimpleDraweeView img4;

  @NonNull
  public final SimpleDraweeView img5;

  @NonNull
  public final ConstraintLayout imgLayout;

  @NonNull
  public final ImageView point;

  @NonNull
  public final com.calrolin.uikit.widget.ITextView shareCount;

  @NonNull
  public final TextView stickers;

  @NonNull
  public final TextView title;

  private StickerPackItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout addWa,
      @NonNull TextView author, @NonNull LinearLayout countLayout,
      @NonNull com.calrolin.uikit.widget.ITextView downloadCount, @NonNull SimpleDraweeView img1,
      @NonNull SimpleDraweeView img2, @NonNull SimpleDraweeView img3,
      @NonNull SimpleDraweeView img4, @NonNull SimpleDraweeView img5,
      @NonNull ConstraintLayout imgLayout, @NonNull ImageView point,
      @NonNull com.calrolin.uikit.widget.ITextView shareCount, @NonNull TextView stickers,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addWa = addWa;
    this.author = author;
    this.countLayout = countLayout;
    this.downloadCount = downloadCount;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.img5 = img5;
    this.imgLayout = imgLayout;
    this.point = point;
    this.shareCount = shareCount;
    this.stickers = stickers;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackItemBinding bind(@NonNull View rootView) {
    // The id of the first missing child view is kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order: add_wa, author, count_layout, download_count, img1 to img5,
      // img_layout, point, share_count, stickers, then title. id is reset before each one, so a
      // break leaves the failing id for the message.
      id = R.id.add_wa;
      FrameLayout addWa = ViewBindings.findChildViewById(rootView, id);
      if (addWa == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.count_layout;
      LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
      if (countLayout == null) {
        break missingId;
      }

      id = R.id.download_count;
      // downloadCount and shareCount are typed as the uikit ITextView. findChildViewById infers
      // this type from the assignment, so a child of another class under that id throws
      // ClassCastException.
      com.calrolin.uikit.widget.ITextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.img1;
      SimpleDraweeView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      SimpleDraweeView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      SimpleDraweeView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.img4;
      SimpleDraweeView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = R.id.img5;
      SimpleDraweeView img5 = ViewBindings.findChildViewById(rootView, id);
      if (img5 == null) {
        break missingId;
      }

      id = R.id.img_layout;
      ConstraintLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.point;
      ImageView point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.share_count;
      com.calrolin.uikit.widget.ITextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.stickers;
      TextView stickers = ViewBindings.findChildViewById(rootView, id);
      if (stickers == null) {
        break missingId;
      }

      // title is the only child looked up through the androidx.media R class rather than the app's
      // own R. The lookup and null check otherwise work the same way.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, only after all
      // fourteen children were found.
      return new StickerPackItemBinding((ConstraintLayout) rootView, addWa, author, countLayout,
          downloadCount, img1, img2, img3, img4, img5, imgLayout, point, shareCount, stickers,
          title);
    }
    // For example, when img3 is absent the first two images resolve, id holds R.id.img3, and the
    // message names that resource. Later children such as point are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
