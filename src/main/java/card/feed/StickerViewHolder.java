/*
 * Binds a single sticker card with its preview image, author handle, relative update time and
 * count. Row clicks go to the shared card listener unless they are debounced.
 */
package card.feed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.item.CardItemEntry;
import app.util.DateFormatUtils;
import app.util.ImageLoader;
import app.util.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;
import com.bratelio.sticker.pojo.OnlineCardItem;

public class StickerViewHolder extends CardViewHolder{
    private TextView timeView;
    private TextView countView;
    private SimpleDraweeView previewView;
    private TextView authorView;

    public StickerViewHolder(@NonNull View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.sticker_preview);
        authorView = itemView.findViewById(R.id.author);
        timeView = itemView.findViewById(androidx.media.R.id.time);
        countView = itemView.findViewById(R.id.download_count);
    }

    /**
     * Ignores clicks that ViewUtils reports as debounced and does nothing when no listener was
     * given.
     */
    private static void dispatchClick(CardAdapter.OnCardClickListener clickListener, CardItemEntry data, View view) {
        if (!ViewUtils.isDebouncedClick(view) && clickListener != null) {
            clickListener.onCardClick(data);
        }
    }

    @Override
    public void bind(CardItemEntry data, CardAdapter.OnCardClickListener clickListener) {
        OnlineCardItem item = data.getItem();
        timeView.setText(DateFormatUtils.formatRelativeTime(item.getUpdateTime()));
        // The subtitle is shown with an @ prefix as the author handle.
        authorView.setText("@" + item.getSubtitle());
        // The error drawable is set first, so a recycled row does not keep its previous preview
        // while the icon URL loads.
        previewView.setImageResource(R.drawable.sticker_error);
        countView.setText(String.valueOf(item.getCount()));
        ImageLoader.loadUrlIntoFresco(previewView, item.getIcon());
        // The listener is replaced on each bind, so a click always reports the entry this holder
        // now shows.
        itemView.setOnClickListener(view -> dispatchClick(clickListener, data, view));
    }
}
