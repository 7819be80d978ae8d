/*
 * Binds the twelve child views of a FrameLayout-rooted list item: a card, a ConstraintLayout Flow
 * helper, five image views, a lock icon, a more button, a name text, a placeholder view and a
 * count text. There is no `inflate` method here, so the caller must inflate the layout and pass
 * its root to `bind`. `bind` checks each id in declaration order and throws on the first missing
 * view, naming it by resource name. The public final fields give direct access to each view once
 * binding has succeeded.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import com.style.sticker.R;

public final class ItemMinePackPagingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Flow is a ConstraintLayout helper that is itself a View, so it is found by id like any
   * ordinary child.
   */
  @NonNull
  public final Flow flow;

  /**
   * `img1` through `img5` are five distinct required views. The layout must define all five, or
   * `bind` fails at the first one missing.
   */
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
  public final ImageView lock;

  @NonNull
  public final FrameLayout moreBtn;

  @NonNull
  public final TextView packname;

  /**
   * Typed as a plain View, so any view class under this id satisfies the binding.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatTextView stickerNum;

  private ItemMinePackPagingBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull Flow flow, @NonNull SimpleDraweeView img1,
      @NonNull SimpleDraweeView img2, @NonNull SimpleDraweeView img3,
      @NonNull SimpleDraweeView img4, @NonNull SimpleDraweeView img5, @NonNull ImageView lock,
      @NonNull FrameLayout moreBtn, @NonNull TextView packname, @NonNull View placeholder,
      @NonNull AppCompatTextView stickerNum) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.flow = flow;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.img5 = img5;
    this.lock = lock;
    this.moreBtn = moreBtn;
    this.packname = packname;
    this.placeholder = placeholder;
    this.stickerNum = stickerNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only way to create the binding, and `rootView` must already be inflated from the
   * matching layout. For example, if `img3` is absent, the two lookups after `img2` never run and
   * the exception names `img3`.
   */
  @NonNull
  public static ItemMinePackPagingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns `id` first, so a break here leaves `id` pointing at the missing view for
    // the message below.
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.flow_img;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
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

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.more_btn;
      FrameLayout moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.packname;
      TextView packname = ViewBindings.findChildViewById(rootView, id);
      if (packname == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.sticker_num;
      AppCompatTextView stickerNum = ViewBindings.findChildViewById(rootView, id);
      if (stickerNum == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout for this cast to succeed.
      return new ItemMinePackPagingBinding((FrameLayout) rootView, cardView, flow, img1, img2, img3,
          img4, img5, lock, moreBtn, packname, placeholder, stickerNum);
    }
    // The fallthrough path is reached only after a break, with `id` set to the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
