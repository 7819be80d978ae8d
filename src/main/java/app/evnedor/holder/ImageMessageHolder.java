package app.evnedor.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.bratelio.sticker.pojo.Message;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.sticker.R;

import app.evnedor.FeedFooterAdapter;
import app.ui.item.MessageItem;

/** A message row that also shows the message's icon (the sticker or pack it is about). */
abstract class ImageMessageHolder extends MessageHolder {
    private final SimpleDraweeView imageView;

    ImageMessageHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.msg_image);
    }

    @Override
    public void bind(MessageItem item, FeedFooterAdapter.ItemClickListener listener) {
        super.bind(item, listener);
        Message message = item.getValue();
        imageView.setImageURI(message == null ? null : message.getIconUrl());
    }
}
