/*
 * Wraps an inflated layout rooted in a ConstraintLayout and exposes six children found by ID,
 * along with the root itself under a public field. inflate creates the tree detached, adds it to
 * the parent when asked, and then delegates to bind. bind looks up the children in a fixed order,
 * throws at the first one missing, and only then calls the constructor, so every field of an
 * instance is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public final class ItemMineFavoritesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final ImageView avatarBg;

  @NonNull
  public final ImageView avatarEmpty;

  /**
   * This field refers to the same object as rootView and getRoot(); it comes from a cast in bind,
   * not from an ID lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivAnimTag;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvStickers;

  private ItemMineFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView avatar, @NonNull ImageView avatarBg, @NonNull ImageView avatarEmpty,
      @NonNull ConstraintLayout root, @NonNull ImageView ivAnimTag,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvStickers) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarBg = avatarBg;
    this.avatarEmpty = avatarEmpty;
    this.root = root;
    this.ivAnimTag = ivAnimTag;
    this.tvName = tvName;
    this.tvStickers = tvStickers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because parent.addView below runs only when attachToParent is true, parent may be null only
    // when that flag is false.
    View root = inflater.inflate(R.layout.item_mine_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns any null lookup into a jump to the exception, with id naming the
    // view that failed.
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_bg;
      ImageView avatarBg = ViewBindings.findChildViewById(rootView, id);
      if (avatarBg == null) {
        break missingId;
      }

      id = R.id.avatar_empty;
      ImageView avatarEmpty = ViewBindings.findChildViewById(rootView, id);
      if (avatarEmpty == null) {
        break missingId;
      }

      // This step does no lookup, so it leaves id at R.id.avatar_empty. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining three lookups run.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.iv_anim_tag;
      ImageView ivAnimTag = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimTag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_stickers;
      AppCompatTextView tvStickers = ViewBindings.findChildViewById(rootView, id);
      if (tvStickers == null) {
        break missingId;
      }

      // rootView is passed twice with the same cast, once for the private rootView and once for
      // the public root field.
      return new ItemMineFavoritesBinding((ConstraintLayout) rootView, avatar, avatarBg, avatarEmpty,
          root, ivAnimTag, tvName, tvStickers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
