/*
 * Placeholder grid item for a scan that finds no pictures; its type code is the hash of a fixed
 * string, which isNoContentType checks against.
 */
package app.pick.ui;

import app.feed.ValueExtras;

public class NoContentItem extends ValueExtras {

    private static String TYPE = "NoContent";

    public NoContentItem(Object value) {
        super(value);
    }

    public static boolean isNoContentType(int type) {
        return type == TYPE.hashCode();
    }

    @Override
    public int getCode() {
        return TYPE.hashCode();
    }

}
