/*
 * Shows an online card's preview packs as rows inside the card's content area. On the first bind,
 * a ViewStub is inflated with one of two layouts chosen by card type: type 102 gets plain rows,
 * and every other type gets image rows with an update time. The row views are then cached in
 * packViews. Each shown row gets a preview item's title, publisher, download count and up to four
 * images. A debounced click reports the card together with that row's pack item. Rows beyond the
 * number of previews are hidden.
 */
package app.home.card;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.ui.item.CardItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineCard;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

import app.cards.CardActionListener;

import app.util.DateFormatUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;

public class PackListCardHolder extends BaseCardHolder {

    /**
     * Holds one entry per direct child of the pack content container. It stays null until the stub
     * has been inflated.
     */
    private ViewGroup[] packViews;

    /**
     * Inflates only while the stub is still attached to a parent. After inflation findViewById no
     * longer finds it, so later calls ignore layoutId and keep the rows built the first time.
     */
    private void inflatePackLayout(@LayoutRes int layoutId) {
        ViewStub listStub = itemView.findViewById(R.id.card_pack_layout);
        if (listStub != null && listStub.getParent() != null) {
            listStub.setLayoutResource(layoutId);
            listStub.inflate();
            ViewGroup container = itemView.findViewById(R.id.card_pack_content);
            // The row count comes from the layout, not the data. For example, a container with
            // three children yields three rows whether the card has one preview or ten.
            packViews = new ViewGroup[container.getChildCount()];
            for (int i = 0; i < packViews.length; ++i) {
                packViews[i] = (ViewGroup) container.getChildAt(i);
            }
        }
    }
    public PackListCardHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Called without a null check on the listener. The listener receives both the card and the
     * pack item for the tapped row.
     */
    private static void onPackClick(CardActionListener listener, CardItem cardItem, OnlineCardItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        listener.onCardClick(cardItem, item);
    }

    private static void onPreviewClick(CardActionListener listener, CardItem cardItem, OnlineCardItem item, View v) {
        if (ViewUtils.isDebouncedClick(v)) {
            return;
        }
        listener.onCardClick(cardItem, item);
    }


    /**
     * Binds the image-row layout. Each row shows the preview item at the same index, and the click
     * handler and images are refreshed on every bind.
     */
    @SuppressLint("SetTextI18n")
    private void bindPackImages(CardItem cardItem, CardActionListener listener) {
        OnlineCard card = cardItem.getCard();
        if (card == null) {
            return;
        }

        inflatePackLayout(R.layout.card_pack_content_101);
        // packViews is still null only if the stub was absent on first inflation. In that case
        // nothing is bound.
        if (packViews == null) {
            return;
        }

        // Rows and previews are matched by index. With 5 rows and 2 previews, rows 0 and 1 are
        // shown and rows 2 to 4 are GONE. Previews beyond the row count are not shown.
        int previewCount  = card.getPreviews().size();
        for (int i = 0; i < packViews.length; ++i) {
            ViewGroup container = packViews[i];
            if (i >= previewCount) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                OnlineCardItem item = card.getPreviews().get(i);
                LinearLayout imageList = container.findViewById(R.id.sticker_packs_list_item_image_list);
                // There are four fixed slots, filled by child index. An image view among the image
                // list's children must sit at index 0 to 3 to fit the array.
                RectSimpleDraweeView[] listViews = new RectSimpleDraweeView[4];
                TextView packTitle = container.findViewById(R.id.sticker_pack_title);
                TextView packPublisher = container.findViewById(R.id.sticker_pack_publisher);
                TextView downloadCount = container.findViewById(R.id.download_count);
                TextView updateTime = container.findViewById(R.id.update_time);
                packTitle.setText(StringUtils.trimToEmpty(item.getTitle()));
                packPublisher.setText("@" +item.getSubtitle());
                downloadCount.setText(String.valueOf(item.getCount()));
                updateTime.setText(DateFormatUtils.formatRelativeTime(item.getUpdateTime()));

                for (int j = 0; j < imageList.getChildCount(); ++j) {
                    if (imageList.getChildAt(j) instanceof RectSimpleDraweeView) {
                        listViews[j] = (RectSimpleDraweeView) imageList.getChildAt(j);
                        listViews[j].setRatio(1.0f);
                    }
                }

                // Slots past the pack's image count become INVISIBLE rather than GONE, so the
                // shown images keep their positions. For example, 2 images load slots 0 and 1 and
                // hide slots 2 and 3.
                for (int j = 0; j < listViews.length; ++j) {
                    RectSimpleDraweeView draweeView = listViews[j];
                    if (draweeView != null) {
                        if (j >= item.getImgs().size()) {
                            draweeView.setVisibility(View.INVISIBLE);
                        } else {
                            draweeView.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrlIntoFresco(draweeView, item.getImgs().get(j));
                        }
                    }
                }
                // Replaced on every bind so the click reports the item now shown in this row.
                container.setOnClickListener(v -> onPackClick(listener, cardItem, item, v));
            }
        }
    }

    /**
     * Binds the plain-row layout. It follows the same row and slot rules as the image rows, but
     * without an update time or ratio setting, and clicks go through onPreviewClick.
     */
    @SuppressLint("SetTextI18n")
    private void bindPackSimple(CardItem cardItem, CardActionListener listener) {
        OnlineCard card = cardItem.getCard();
        if (card == null) {
            return;
        }

        inflatePackLayout(R.layout.card_pack_content_102);
        if (packViews == null) {
            return;
        }

        int previewCount  = card.getPreviews().size();
        for (int i = 0; i < packViews.length; ++i) {
            ViewGroup container = packViews[i];
            if (i >= previewCount) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                OnlineCardItem item = card.getPreviews().get(i);
                ViewGroup imageList = container.findViewById(R.id.sticker_packs_list_item_image_list);
                // Uses the same four-slot, index-matched filling as the image rows.
                SimpleDraweeView[] listViews = new SimpleDraweeView[4];
                TextView packTitle = container.findViewById(R.id.sticker_pack_title);
                TextView packPublisher = container.findViewById(R.id.sticker_pack_publisher);
                TextView downloadCount = container.findViewById(R.id.download_count);
                packTitle.setText(StringUtils.trimToEmpty(item.getTitle()));
                packPublisher.setText("@" +item.getSubtitle());
                downloadCount.setText(String.valueOf(item.getCount()));

                for (int j = 0; j < imageList.getChildCount(); ++j) {
                    if (imageList.getChildAt(j) instanceof SimpleDraweeView) {
                        listViews[j] = (SimpleDraweeView) imageList.getChildAt(j);
                    }
                }

                for (int j = 0; j < listViews.length; ++j) {
                    SimpleDraweeView draweeView = listViews[j];
                    if (draweeView != null) {
                        if (j >= item.getImgs().size()) {
                            draweeView.setVisibility(View.INVISIBLE);
                        } else {
                            draweeView.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrlIntoFresco(draweeView, item.getImgs().get(j));
                        }
                    }
                }
                container.setOnClickListener(v -> onPreviewClick(listener, cardItem, item, v));
            }
        }
    }

    /**
     * The card layout carries both a content and a preset container, so the one not used here is
     * hidden. Type 102 selects the plain rows and all other types the image rows.
     */
    @Override
    public void bind(CardItem cardItem, CardActionListener actionListener) {
        contentContainer.setVisibility(View.VISIBLE);
        presetContainer.setVisibility(View.GONE);
        if (cardItem.getType() != 102) {
            bindPackImages(cardItem, actionListener);
        } else {
            bindPackSimple(cardItem, actionListener);
        }
    }
}
