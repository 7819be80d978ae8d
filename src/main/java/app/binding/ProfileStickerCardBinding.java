/*
 * Binds a profile sticker-pack card made of an avatar, a nickname and a pack name, four image
 * slots, count labels with their background view and a constraint Group, all inside a content
 * layout. bind is the only factory, so the caller inflates the layout elsewhere and passes its
 * root in. bind resolves the twelve child views one after another and returns a binding only when
 * each is found. The first missing view stops the search, and the thrown message names it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class ProfileStickerCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView allCount;

  @NonNull
  public final CircleAvatarView avatar;

  /**
   * Typed only as View, so the layout may use any view class for it without the lookup's implicit
   * cast failing.
   */
  @NonNull
  public final View bgCount;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final Group groupStickerCount;

  /**
   * img1 to img4 are four separate lookups with separate ids, so a layout missing any one of them
   * fails bind even if the other three exist.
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
  public final TextView nickname;

  @NonNull
  public final TextView packName;

  @NonNull
  public final AppCompatTextView stickerCount;

  private ProfileStickerCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView allCount, @NonNull CircleAvatarView avatar,
      @NonNull View bgCount, @NonNull ConstraintLayout content, @NonNull Group groupStickerCount,
      @NonNull SimpleDraweeView img1, @NonNull SimpleDraweeView img2,
      @NonNull SimpleDraweeView img3, @NonNull SimpleDraweeView img4, @NonNull TextView nickname,
      @NonNull TextView packName, @NonNull AppCompatTextView stickerCount) {
    this.rootView = rootView;
    this.allCount = allCount;
    this.avatar = avatar;
    this.bgCount = bgCount;
    this.content = content;
    this.groupStickerCount = groupStickerCount;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.nickname = nickname;
    this.packName = packName;
    this.stickerCount = stickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileStickerCardBinding bind(@NonNull View rootView) {
    // The id is set before each lookup, so when the block is left early it names the view that
    // returned null. A full match returns from inside the block and never reaches the throw.
    int id;
    missingId: {
      id = R.id.all_count;
      AppCompatTextView allCount = ViewBindings.findChildViewById(rootView, id);
      if (allCount == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      // This id is taken from another package's R class but is matched the same way, so the
      // layout's view must carry that same id.
      id = com.applovin.sdk.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.group_sticker_count;
      Group groupStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (groupStickerCount == null) {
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

      id = R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // Lookups cast their results by generic inference, so a child of the wrong class fails with
      // ClassCastException at its own lookup, while a wrong root type fails at this cast.
      return new ProfileStickerCardBinding((ConstraintLayout) rootView, allCount, avatar, bgCount,
          content, groupStickerCount, img1, img2, img3, img4, nickname, packName, stickerCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
