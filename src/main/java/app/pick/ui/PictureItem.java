/*
 * Grid item wrapping one picture File; its type code, the hash of "Picture", lets isPictureType
 * recognise picture rows among other ValueExtras items.
 */
package app.pick.ui;

import app.feed.ValueExtras;

public class PictureItem extends ValueExtras {

    private static String TYPE = "Picture";

    public PictureItem(Object value) {
        super(value);
    }

    public static boolean isPictureType(int type) {
        return type == TYPE.hashCode();
    }

    /** The picture's file. */
    public Object getContent() {
        return getValue();
    }

    @Override
    public int getCode() {
        return TYPE.hashCode();
    }
}
