/*
 * Binds a user profile layout: a CircleAvatarView avatar and fans, follow and nickname texts under
 * a ConstraintLayout root. Only bind is provided, so the caller supplies an inflated root. bind
 * resolves the four children in field order and throws naming the first one that is missing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.sticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class UserProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleAvatarView avatar;

  @NonNull
  public final AppCompatTextView fans;

  @NonNull
  public final AppCompatTextView follow;

  @NonNull
  public final AppCompatTextView nickname;

  private UserProfileBinding(@NonNull ConstraintLayout rootView, @NonNull CircleAvatarView avatar,
      @NonNull AppCompatTextView fans, @NonNull AppCompatTextView follow,
      @NonNull AppCompatTextView nickname) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.fans = fans;
    this.follow = follow;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search. So if avatar and fans are found but follow is missing, id
    // stays on follow and the message names it.
    missingId: {
      id = R.id.avatar;
      CircleAvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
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

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after every child was found.
      return new UserProfileBinding((ConstraintLayout) rootView, avatar, fans, follow, nickname);
    }
    // A missing view fails here at bind time, with its qualified name, and not later when a field
    // is used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
