/*
 * Adapter for the message list: it picks a holder layout by each row's view type, binds
 * MessageItem rows to their holders along with a click listener, and gives the list a non-loadable
 * footer. FeedAdapter drives it through the create and bind hooks below.
 */
package app.evnedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.ValueExtras;
import app.ui.item.MessageItem;

import com.style.sticker.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FooterViewHolder;

import app.evnedor.holder.CommonMessageHolder;
import app.evnedor.holder.MessageHolder;
import app.evnedor.holder.PackMessageHolder;
import app.evnedor.holder.StickerMessageHolder;

public class FeedFooterAdapter extends FeedAdapter {
    /**
     * Passed to every bound message holder; the footer holder instead gets the inherited listener
     * set through setListener.
     */
    private ItemClickListener listener4;

    FeedFooterAdapter(LayoutInflater inflater, ItemClickListener listener4) {
        super(inflater);
        this.listener4 = listener4;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.feed_common_footer, parent, false);
        FooterViewHolder holder = new FooterViewHolder(v, listener);
        if (v instanceof CommonFooterView) {
            ((CommonFooterView) v).setLoadable(false);
        }
        setFullSpan2(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // System types are checked first, so a view type matching both tests goes to the pack
        // layout; any other type gets the common layout.
        if (MessageItem.isSystemType(viewType)) {
            return new PackMessageHolder(inflater.inflate(R.layout.msg_pack_item, parent, false));
        } else if (MessageItem.isUserType(viewType)) {
            return new StickerMessageHolder(inflater.inflate(R.layout.msg_sticker_item, parent, false));
        } else {
            return new CommonMessageHolder(inflater.inflate(R.layout.msg_common_item, parent, false));
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder bindingHolder, ValueExtras item) {
        // A row whose holder or item has another type is left unbound, with no error.
        if (bindingHolder instanceof MessageHolder && item instanceof MessageItem) {
            MessageHolder baseHolder = (MessageHolder) bindingHolder;
            MessageItem messageItem = (MessageItem) item;
            baseHolder.bind(messageItem, listener4);
        }
    }

    public interface ItemClickListener {

        void onItemClick(MessageItem messageItem);
    }
}
