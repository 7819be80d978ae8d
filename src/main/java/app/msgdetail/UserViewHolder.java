/*
 * Row holder that shows one user's avatar and name from a UserItem.
 */
package app.msgdetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.BaseItemHolder;
import app.ui.item.UserItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import app.util.ImageLoader;
import com.calrolin.uc.User;

public class UserViewHolder extends BaseItemHolder {
    private SimpleDraweeView avatar;
    private TextView nameView;

    public UserViewHolder(@NonNull View itemView) {
        super(itemView);

        avatar = itemView.findViewById(R.id.user_avatar);
        nameView = itemView.findViewById(R.id.user_name);
    }

    public void bind(final UserItem item, MsgDetailAdapter.ClickListener listener) {
        // Holders are recycled, so the avatar and name are reset first; a row whose user is not
        // yet fetched never shows the previous row's user.
        avatar.setImageResource(R.drawable.default_avatar);
        nameView.setText("");
        User user = item.getValue();
        // Until MsgDetailAdapter has fetched the user the row stays blank; it is bound again then.
        if (user == null) {
            return;
        }
        nameView.setText(user.getName());
        // The name goes to the loader as the avatar fallback.
        ImageLoader.loadAvatarWithFallback(avatar, user.getPhotoUrl(), user.getName());
    }
}
