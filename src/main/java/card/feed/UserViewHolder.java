/*
 * Binds a user card with a name, an avatar and a count whose wording depends on the style given
 * when the holder is created. Row clicks go to the shared card listener unless they are debounced.
 */
package card.feed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.CardItemEntry;
import app.util.ImageLoader;
import app.util.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

public class UserViewHolder extends CardViewHolder{
    private TextView nameView;
    private SimpleDraweeView avatarView;
    private TextView countView;
    /**
     * Fixed for the life of the holder; CardAdapter creates it with the view type, 301 or 302.
     */
    private int style;

    public UserViewHolder(@NonNull View itemView, int style) {
        super(itemView);
        this.style = style;
        nameView = itemView.findViewById(R.id.user_name);
        avatarView = itemView.findViewById(R.id.user_avatar);
        countView = itemView.findViewById(R.id.count);
    }

    private static void dispatchClick(CardAdapter.OnCardClickListener clickListener, CardItemEntry data, View view) {
        if (!ViewUtils.isDebouncedClick(view) && clickListener != null) {
            clickListener.onCardClick(data);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(CardItemEntry data, CardAdapter.OnCardClickListener clickListener) {
        nameView.setText(data.getItem().getTitle());
        // The default avatar shows first, and the loader is also given the title for its fallback.
        avatarView.setImageResource(R.drawable.default_avatar);
        ImageLoader.loadAvatarWithFallback(avatarView, data.getItem().getIcon(), data.getItem().getTitle());
        // Style 301 reads as packs downloaded and any other value as packs published; a count of 3
        // under style 301, for example, shows "3 packs downloaded".
        if (style == 301)
            countView.setText(data.getItem().getCount() + " packs downloaded");
        else
            countView.setText(data.getItem().getCount() + " packs published");
        itemView.setOnClickListener(view -> dispatchClick(clickListener, data, view));
    }
}
