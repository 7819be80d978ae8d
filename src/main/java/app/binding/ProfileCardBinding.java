/*
 * Binds a ConstraintLayout card holding an avatar and its background, a SimpleDraweeView for
 * bg_top, a description, fans, follow and nickname text views, a LinearLayout pack container and a
 * placeholder. bind walks ten child ids in a fixed order and throws on the first one absent,
 * naming it. There is no inflate method, so the root must be inflated by the caller. The container
 * field is the root itself, so container and getRoot return the same view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final View bgAvatar;

  @NonNull
  public final View bgItem;

  @NonNull
  public final SimpleDraweeView bgTop;

  @NonNull
  public final TextView desc;

  @NonNull
  public final AppCompatTextView fans;

  @NonNull
  public final AppCompatTextView follow;

  @NonNull
  public final AppCompatTextView nickname;

  @NonNull
  public final LinearLayout packParent;

  @NonNull
  public final View placeholder;

  /**
   * Same object as rootView: bind sets it from the root cast, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  private ProfileCardBinding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatar,
      @NonNull View bgAvatar, @NonNull View bgItem, @NonNull SimpleDraweeView bgTop,
      @NonNull TextView desc, @NonNull AppCompatTextView fans, @NonNull AppCompatTextView follow,
      @NonNull AppCompatTextView nickname, @NonNull LinearLayout packParent,
      @NonNull View placeholder, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bgAvatar = bgAvatar;
    this.bgItem = bgItem;
    this.bgTop = bgTop;
    this.desc = desc;
    this.fans = fans;
    this.follow = follow;
    this.nickname = nickname;
    this.packParent = packParent;
    this.placeholder = placeholder;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // With ten sequential lookups, id always ends at the failing one. For example, if avatar
    // through nickname all resolve but pack_parent does not, the message names pack_parent and
    // placeholder is never searched.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_avatar;
      View bgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bgAvatar == null) {
        break missingId;
      }

      id = R.id.bg_item;
      View bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.bg_top;
      SimpleDraweeView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.fans;
      AppCompatTextView fans = ViewBindings.findChildViewById(rootView, id);
      if (fans == null) {
        break missingId;
      }

      id = R.id.follow;
      AppCompatTextView follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatTextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pack_parent;
      LinearLayout packParent = ViewBindings.findChildViewById(rootView, id);
      if (packParent == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Taken only after all ten lookups succeed, so a root of the wrong type is reported as a
      // ClassCastException rather than a missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // rootView is cast twice, once as the root and once as container, and both arguments are the
      // same reference.
      return new ProfileCardBinding((ConstraintLayout) rootView, avatar, bgAvatar, bgItem, bgTop,
          desc, fans, follow, nickname, packParent, placeholder, container);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows
    // which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
