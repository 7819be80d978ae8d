/*
 * Binds a card item's preview list into a card view, using one of two layouts chosen by the item's
 * type. For any type other than 202, bindStickerCards inflates a stub once per holder, gathers
 * image slots in rows of three, loads a preview icon into each filled slot and hides the rest. For
 * type 202, bindUserCards inflates a different layout into another stub and fills one row view per
 * preview with an image, subtitle, relative time and count. Both paths return early on a null
 * card, and both send debounced taps to the listener with the tapped preview.
 */
package app.home.card;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.CardItem;
import app.cards.CardActionListener;
import app.util.DateFormatUtils;
import app.util.ImageLoader;
import app.util.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

/**
 * 贴纸卡片
 */
public class StickerCardViewHolder extends BaseCardHolder {

    public StickerCardViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CardItem cardItem, final CardActionListener cardActionListener) {
        contentContainer.setVisibility(View.VISIBLE);
        presetContainer.setVisibility(View.GONE);
        // Type 202 takes the row layout and every other type takes the image grid. The content
        // area is shown and the preset area hidden first, so a recycled holder shows content
        // whatever state it was left in.
        if (cardItem.getType() != 202) {
            bindStickerCards(cardItem, cardActionListener);
        } else {
            bindUserCards(cardItem, cardActionListener);
        }
    }

    /**
     * The card and the index are captured at bind time, so a tap looks up the preview at that
     * position in the card's list. The debounce check drops rapid repeat taps before they reach
     * the listener.
     */
    private static void onStickerClick(final CardActionListener cardActionListener, final CardItem cardItem,
                                       final OnlineCard onlineCard, int i, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        cardActionListener.onCardClick(cardItem, onlineCard.getPreviews().get(i));
    }

    private void bindStickerCards(final CardItem cardItem, final CardActionListener cardActionListener) {
        final OnlineCard onlineCard = cardItem.getCard();
        if (onlineCard == null) return;
        // Stays empty when the content container is missing, so the binding loop below does
        // nothing.
        SimpleDraweeView[] stickerImages = new SimpleDraweeView[0];
        ViewStub viewStub = itemView.findViewById(R.id.card_sticker_layout);
        // getParent() is null once the stub has been inflated, so inflation runs at most once
        // per holder. The slots are collected on every bind.
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }
        final ViewGroup container = itemView.findViewById(R.id.card_sticker_content);
        if (container != null) {

            // Each row reserves three slots at index row * 3 + column. For example, column 1 of
            // row 2 lands at index 7.
            stickerImages = new SimpleDraweeView[container.getChildCount() * 3];
            for (int i = 0; i < container.getChildCount(); i++) {
                View parent = container.getChildAt(i);
                ViewGroup group = parent.findViewById(R.id.card_sticker_group);
                for (int j = 0; j < group.getChildCount(); j++) {
                    View child = group.getChildAt(j);
                    stickerImages[i * 3 + j] = (SimpleDraweeView) child;
                }
            }
        }

        // Slots beyond the preview count are hidden rather than bound.
        final int size = onlineCard.getPreviews().size();
        for (int i = 0; i < stickerImages.length; ++i) {
            SimpleDraweeView stickerImage = stickerImages[i];
            if (i >= size) {
                boolean needToHide = true;
                // parentIndex is the slot's column. A slot past the end keeps its space
                // (INVISIBLE) when the first slot of its row is visible, so a partial row stays
                // aligned; otherwise it is GONE and the row collapses. With 4 previews and 6
                // slots, slot 3 is bound and visible, so slots 4 and 5 become INVISIBLE. With 3
                // previews, slot 3 is GONE, and slots 4 and 5 follow it. This works because lower
                // slots were already set earlier in the same loop.
                int parentIndex = i % 3;
                if (parentIndex != 0) {
                    SimpleDraweeView parent = stickerImages[i - parentIndex];
                    if (parent.getVisibility() == View.VISIBLE) {
                        stickerImage.setVisibility(View.INVISIBLE);
                        needToHide = false;
                    }
                }
                if (needToHide) {
                    stickerImage.setVisibility(View.GONE);
                }
                continue;
            }

            // Forces a square aspect ratio on preview images.
            if (stickerImage instanceof RectSimpleDraweeView) {
                ((RectSimpleDraweeView) stickerImage).setRatio(1);
            }
            stickerImage.setVisibility(View.VISIBLE);
            // The placeholder is set before the load starts, so a recycled slot does not keep
            // showing the previous card's image while the new icon loads.
            stickerImage.setImageResource(R.drawable.sticker_error);
            ImageLoader.loadUrlIntoFresco(stickerImage, onlineCard.getPreviews().get(i).getIcon());
            // The lambda needs an effectively final copy of the loop index.
            final int index = i;
            stickerImage.setOnClickListener(v -> onStickerClick(cardActionListener, cardItem, onlineCard, index, v));
        }
    }

    private static void onStickerItemClick(final CardActionListener cardActionListener, final CardItem cardItem,
                                           final OnlineCardItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        cardActionListener.onCardClick(cardItem, item);
    }

    /**
     * The stub's layout resource is replaced with the type-202 row layout before inflating. Each
     * child of the content container is then treated as one row.
     */
    private void bindUserCards(final CardItem cardItem, final CardActionListener cardActionListener) {
        final OnlineCard onlineCard = cardItem.getCard();
        if (onlineCard == null) return;
        final ViewStub viewStub = itemView.findViewById(R.id.card_user_layout);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.setLayoutResource(R.layout.card_sticker_content_202);
            viewStub.inflate();
        }

        final ViewGroup container = itemView.findViewById(R.id.card_sticker_content);
        ViewGroup[] stickerItemViews = new ViewGroup[container.getChildCount()];
        for (int i = 0; i < stickerItemViews.length; i++) {
            View child = container.getChildAt(i);
            stickerItemViews[i] = (ViewGroup) child;
        }

        final int size = onlineCard.getPreviews().size();
        for (int i = 0; i < stickerItemViews.length; ++i) {
            ViewGroup viewGroup = stickerItemViews[i];
            if (i >= size) {
                // Unused rows are removed from layout and made non-clickable.
                viewGroup.setClickable(false);
                viewGroup.setVisibility(View.GONE);
                continue;
            }
            // Setting the click listener below makes the row clickable again, so only bound rows
            // respond to taps.
            viewGroup.setClickable(false);
            viewGroup.setVisibility(View.VISIBLE);
            final OnlineCardItem item = onlineCard.getPreviews().get(i);

            final RectSimpleDraweeView itemImage = viewGroup.findViewById(R.id.sticker_image);
            itemImage.setRatio(1);
            itemImage.setImageResource(R.drawable.sticker_error);
            ImageLoader.loadUrlIntoFresco(itemImage, item.getIcon());

            final TextView itemAuthor = viewGroup.findViewById(R.id.author_name);
            itemAuthor.setText(item.getSubtitle());

            final TextView itemTime = viewGroup.findViewById(R.id.update_time);
            // The update time is shown as relative text rather than an absolute date.
            itemTime.setText(DateFormatUtils.formatRelativeTime(item.getUpdateTime()));

            final TextView itemDownloads = viewGroup.findViewById(R.id.download_count);
            itemDownloads.setText(String.valueOf(item.getCount()));

            viewGroup.setOnClickListener(v -> onStickerItemClick(cardActionListener, cardItem, item, v));
        }
    }
}
