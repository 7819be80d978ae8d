/*
 * Binds one Message into a row's title and description views, which are looked up once when the
 * holder is created, and routes taps on the whole row to the adapter's listener.
 */
package app.evnedor.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratelio.sticker.pojo.Message;
import com.style.sticker.R;

import app.evnedor.FeedFooterAdapter;
import app.ui.item.BaseItemHolder;
import app.ui.item.MessageItem;

/** A message row: title and text; a tap goes to the adapter's item listener. */
public abstract class MessageHolder extends BaseItemHolder {
    private final TextView titleView;
    private final TextView descView;

    public MessageHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.msg_title);
        descView = itemView.findViewById(R.id.msg_desc);
    }

    public void bind(MessageItem item, FeedFooterAdapter.ItemClickListener listener) {
        Message message = item.getValue();
        // A null message shows empty text, clearing whatever a recycled row displayed before.
        titleView.setText(message == null ? "" : message.getTitle());
        descView.setText(message == null ? "" : message.getContent());
        // Set on every bind so a recycled row reports its current item; with no listener a tap
        // does nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
