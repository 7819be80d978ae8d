package app.ui.item;

import com.bratelio.sticker.pojo.Message;

import app.feed.ValueExtras;

/**
 * A message row; its view type is the message type (Message.TYPE_*): pack messages (2xx) and
 * sticker messages (1xx) have their own layouts, anything else the common one.
 */
public class MessageItem extends ValueExtras<Message> {

    public MessageItem(Message message) {
        super(message);
    }

    @Override
    public int getCode() {
        return getValue() == null ? 0 : getValue().getType();
    }

    /** Pack messages (download, like, spam, share and their "first" variants). */
    public static boolean isSystemType(int type) {
        return type / 100 == 2;
    }

    /** Sticker messages (download, like, spam, share and their "first" variants). */
    public static boolean isUserType(int type) {
        return type / 100 == 1;
    }
}
