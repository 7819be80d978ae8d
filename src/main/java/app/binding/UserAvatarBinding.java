/*
 * Wraps an already-inflated view whose ConstraintLayout root holds six children. They are a
 * FrameLayout avatar slot, a CircleAvatarView, a SimpleDraweeView image, a line view, a nickname
 * text and a user layout row. bind is the only entry point: the layout is inflated elsewhere and
 * its root is passed in. bind resolves the six children by id or throws naming the first missing
 * one.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;

public final class UserAvatarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout avatar;

    @NonNull
    public final CircleAvatarView avatarView;

    @NonNull
    public final SimpleDraweeView img;

    @NonNull
    public final View line;

    @NonNull
    public final AppCompatTextView nickname;

    @NonNull
    public final LinearLayout userLayout;

    /**
     * The constructor is private, so instances exist only through bind, with every field checked
     * non-null.
     */
    private UserAvatarBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout avatar,
            @NonNull CircleAvatarView avatarView, @NonNull SimpleDraweeView img,
            @NonNull View line, @NonNull AppCompatTextView nickname,
            @NonNull LinearLayout userLayout) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarView = avatarView;
        this.img = img;
        this.line = line;
        this.nickname = nickname;
        this.userLayout = userLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserAvatarBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // Lookups run in the order avatar, avatar_view, img, line, nickname, user_layout. The
        // exception reports only the earliest missing view; for example, with img and nickname
        // both absent, the message names img.
        missingId: {
            id = R.id.avatar;
            FrameLayout avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.avatar_view;
            CircleAvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.img;
            SimpleDraweeView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.nickname;
            AppCompatTextView nickname = ViewBindings.findChildViewById(rootView, id);
            if (nickname == null) {
                break missingId;
            }

            id = R.id.user_layout;
            LinearLayout userLayout = ViewBindings.findChildViewById(rootView, id);
            if (userLayout == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout. A different root type passes every lookup yet
            // throws ClassCastException at this cast.
            return new UserAvatarBinding((ConstraintLayout) rootView, avatar, avatarView,
                    img, line, nickname, userLayout);
        }
        // getResourceName turns the numeric id into its full name for the message. It throws
        // Resources.NotFoundException itself if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
