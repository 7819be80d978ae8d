/*
 * Binds a sticker pack card: title, publisher handle, relative update time, count, an avatar and
 * up to four preview images. The constructor collects the preview views from the image row once.
 * Each bind fills them from the item's image URLs and hides the unused slots. A click on the row
 * goes to the shared card listener unless it is debounced.
 */
package card.feed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.CardItemEntry;
import app.util.DateFormatUtils;
import app.util.ImageLoader;
import app.util.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineCardItem;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;

public class PackViewHolder extends CardViewHolder{
    private TextView titleView;
    private TextView publisherView;
    private TextView timeView;
    private TextView countView;
    private SimpleDraweeView avatarView;

    /**
     * Four slots indexed by child position in the image row; a slot whose child is not a
     * RectSimpleDraweeView stays null and is skipped on bind.
     */
    private RectSimpleDraweeView[] imageViews;

    public PackViewHolder(@NonNull View itemView) {
        super(itemView);
        LinearLayout imageListLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        imageViews = new RectSimpleDraweeView[4];
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        timeView = itemView.findViewById(R.id.sticker_pack_gen_time);
        countView = itemView.findViewById(R.id.download_count);
        avatarView = itemView.findViewById(R.id.user_avatar);
        for (int i = 0;  i <imageListLayout.getChildCount(); i++) {
            if (imageListLayout.getChildAt(i) instanceof RectSimpleDraweeView) {
                imageViews[i] = (RectSimpleDraweeView) imageListLayout.getChildAt(i);
                imageViews[i].setRatio(1.0f);
            }
        }
    }

    private static void dispatchClick(CardAdapter.OnCardClickListener clickListener, CardItemEntry data, View view) {
        // Clicks that ViewUtils reports as debounced are ignored, and so are clicks when no
        // listener was given.
        if (!ViewUtils.isDebouncedClick(view) && clickListener != null) {
            clickListener.onCardClick(data);
        }
    }

    @Override
    public void bind(CardItemEntry data, CardAdapter.OnCardClickListener clickListener) {
        OnlineCardItem item = data.getItem();
        titleView.setText(item.getTitle());
        publisherView.setText("@" + item.getSubtitle());
        // The error drawable is set before the URL load, so a recycled row starts from it and not
        // from the avatar of its last bind.
        avatarView.setImageResource(R.drawable.sticker_error);
        timeView.setText(DateFormatUtils.formatRelativeTime(item.getUpdateTime()));
        countView.setText(String.valueOf(item.getCount()));
        ImageLoader.loadUrlIntoFresco(avatarView, item.getIcon());
        for (int i = 0; i < imageViews.length; i++) {
            RectSimpleDraweeView imageView = imageViews[i];
            if (imageView == null) {
                continue;
            }
            // Slots past the image count are made invisible and keep their space; with two URLs,
            // for example, slots 0 and 1 load and slots 2 and 3 are hidden.
            if (i >= data.getItem().getImgs().size()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlIntoFresco(imageView, item.getImgs().get(i));
            }
        }
        // The listener is set again on every bind, so a click reports the entry now shown and not
        // one from an earlier bind of this recycled holder.
        itemView.setOnClickListener(view -> dispatchClick(clickListener, data, view));
    }
}
