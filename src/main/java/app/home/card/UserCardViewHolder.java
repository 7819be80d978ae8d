/*
 * Binds a card's previews as a list of user rows. bindUsers inflates the user stub once per holder
 * and takes each child of the user content container as one row. For each preview in order, it
 * sets the name and loads the avatar from the icon, and it hides rows past the preview count. A
 * null card leaves the views untouched, and row taps pass a debounce check before reaching the
 * listener with the tapped preview.
 */
package app.home.card;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.CardItem;
import app.cards.CardActionListener;
import app.util.ImageLoader;
import app.util.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;

/**
 * 用户卡片
 */
public class UserCardViewHolder extends BaseCardHolder {

    public UserCardViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CardItem cardItem, final CardActionListener cardActionListener) {
        contentContainer.setVisibility(View.VISIBLE);
        presetContainer.setVisibility(View.GONE);
        bindUsers(cardItem, cardActionListener);
    }

    private static void onUserClick(final CardActionListener cardActionListener, final CardItem cardItem,
                                    final OnlineCardItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        cardActionListener.onCardClick(cardItem, item);
    }

    private void bindUsers(final CardItem cardItem, final CardActionListener cardActionListener) {
        final OnlineCard onlineCard = cardItem.getCard();
        if (onlineCard == null) return;
        // Stays empty when the user container is absent, so no row is touched.
        ViewGroup[] stickerItemViews = new ViewGroup[0];
        final ViewStub viewStub = itemView.findViewById(R.id.card_user_layout);
        // The stub has no parent once it has been inflated, so inflation runs at most once per
        // holder, while the rows are collected on every bind.
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }
        final ViewGroup container = itemView.findViewById(R.id.card_user_content);
        if (container != null) {
            stickerItemViews = new ViewGroup[container.getChildCount()];
            for (int i = 0; i < stickerItemViews.length; i++) {
                View child = container.getChildAt(i);
                stickerItemViews[i] = (ViewGroup) child;
            }
        }

        final int size = onlineCard.getPreviews().size();
        for (int i = 0; i < stickerItemViews.length; ++i) {
            final ViewGroup viewGroup = stickerItemViews[i];
            // Rows past the preview count are hidden and non-clickable. With 2 previews and 4
            // rows, rows 2 and 3 are GONE.
            if (i >= size) {
                viewGroup.setClickable(false);
                viewGroup.setVisibility(View.GONE);
                continue;
            }
            viewGroup.setClickable(false);
            viewGroup.setVisibility(View.VISIBLE);
            final OnlineCardItem item = onlineCard.getPreviews().get(i);

            final TextView itemTitle = viewGroup.findViewById(R.id.user_name);
            itemTitle.setText(item.getTitle());

            final SimpleDraweeView avatar = viewGroup.findViewById(R.id.user_avatar);
            // The default avatar is shown first so a recycled row never keeps the previous user's
            // picture. The loader receives the title as well as the icon URL.
            avatar.setImageResource(R.drawable.default_avatar);
            ImageLoader.loadAvatarWithFallback(avatar, item.getIcon(), item.getTitle());

            // Setting the listener makes the row clickable again after the setClickable(false)
            // above.
            viewGroup.setOnClickListener(v -> onUserClick(cardActionListener, cardItem, item, v));
        }
    }
}
