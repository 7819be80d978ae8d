/*
 * Wraps an inflated view tree with a ConstraintLayout root and binds ten children: bg and bg_count
 * views, a ConstraintLayout Group, a download icon, a num_download text, three Fresco drawee
 * images, a sticker count text and a title. It offers only bind, so the layout must be inflated
 * elsewhere. bind looks each child up in field order and throws, naming the first id it cannot
 * find.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class StickerCountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final View bgCount;

  /**
   * A ConstraintLayout Group draws nothing of its own, and changing its visibility changes the
   * visibility of the views it references in the layout.
   */
  @NonNull
  public final Group groupStickerCount;

  @NonNull
  public final AppCompatImageView icDownload;

  @NonNull
  public final SimpleDraweeView img1;

  @NonNull
  public final SimpleDraweeView img2;

  @NonNull
  public final SimpleDraweeView img3;

  @NonNull
  public final AppCompatTextView numDownload;

  @NonNull
  public final AppCompatTextView stickerCount;

  /**
   * This field is typed as plain TextView rather than AppCompatTextView, so the layout may use
   * either class for this id.
   */
  @NonNull
  public final TextView title;

  /**
   * The constructor is called only from bind, once all ten views are non-null.
   */
  private StickerCountBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull View bgCount, @NonNull Group groupStickerCount,
      @NonNull AppCompatImageView icDownload, @NonNull SimpleDraweeView img1,
      @NonNull SimpleDraweeView img2, @NonNull SimpleDraweeView img3,
      @NonNull AppCompatTextView numDownload, @NonNull AppCompatTextView stickerCount,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgCount = bgCount;
    this.groupStickerCount = groupStickerCount;
    this.icDownload = icDownload;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.numDownload = numDownload;
    this.stickerCount = stickerCount;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerCountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bg;
      // bg and bgCount are typed as View, so only their presence is checked and never their class.
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      id = R.id.group_sticker_count;
      Group groupStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (groupStickerCount == null) {
        break missingId;
      }

      id = R.id.ic_download;
      AppCompatImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      // img1 to img3 must be SimpleDraweeView instances, and another class under these ids fails
      // with ClassCastException rather than with the missing-view message.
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

      id = R.id.num_download;
      AppCompatTextView numDownload = ViewBindings.findChildViewById(rootView, id);
      if (numDownload == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // The title id is read from a media library's R class, the same one FindDownloadBinding uses
      // for its title lookup.
      id = androidx.media.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StickerCountBinding((ConstraintLayout) rootView, bg, bgCount, groupStickerCount,
          icDownload, img1, img2, img3, numDownload, stickerCount, title);
    }
    // getResourceName returns the name in package:type/entry form, so a missing sticker_count
    // gives a message ending in id/sticker_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
