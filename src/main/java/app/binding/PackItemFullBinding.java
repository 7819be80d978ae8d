/*
 * Wraps an already inflated layout whose ConstraintLayout root holds the same children as the pack
 * item binding plus one plain View, bg_count, for eleven in all. There is no inflate, so callers
 * inflate the layout themselves and call bind. bind resolves the eleven ids in declaration order
 * and throws naming the first that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class PackItemFullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  /**
   * Typed only as View, so any view class under bg_count is accepted and this lookup cannot fail
   * on type.
   */
  @NonNull
  public final View bgCount;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final SimpleDraweeView img1;

  @NonNull
  public final SimpleDraweeView img2;

  @NonNull
  public final SimpleDraweeView img3;

  @NonNull
  public final SimpleDraweeView img4;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final AppCompatTextView stickerCount;

  /**
   * Private. The argument order matches the field order, with bgCount second, so a change to one
   * must be mirrored in bind's call.
   */
  private PackItemFullBinding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatar,
      @NonNull View bgCount, @NonNull TextView downloadCount, @NonNull SimpleDraweeView img1,
      @NonNull SimpleDraweeView img2, @NonNull SimpleDraweeView img3,
      @NonNull SimpleDraweeView img4, @NonNull TextView nickname, @NonNull TextView packName,
      @NonNull TextView shareCount, @NonNull AppCompatTextView stickerCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bgCount = bgCount;
    this.downloadCount = downloadCount;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.nickname = nickname;
    this.packName = packName;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackItemFullBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up so a missing view can be named in the exception.
    int id;
    // The block's return is reached only if all eleven lookups succeed. Any break lands on the
    // throw after the block.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // A layout without bg_count fails here even if it has every other view, because this binding
      // requires all eleven.
      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.img1;
      // img1 through img4 each need their own id, and nothing here tolerates a missing image.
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

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      // Must be an AppCompatTextView. A plain TextView under this id makes the assignment throw
      // ClassCastException.
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      return new PackItemFullBinding((ConstraintLayout) rootView, avatar, bgCount, downloadCount,
          img1, img2, img3, img4, nickname, packName, shareCount, stickerCount);
    }
    // Example: with avatar present but bg_count missing, id still holds R.id.bg_count. The message
    // then ends in id/bg_count, and download_count onward is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
