package app.ui.item;

/** A thumbnail given by its URI string (a resource or file/content URI). */
public class LabelItem extends BaseStickerItem<String> {
    private static final int TYPE = "Feed.Sticker.Label".hashCode();

    public LabelItem(String label) {
        super(label);
    }

    public static boolean isTypeId(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }

    public String getLabel() {
        return value;
    }

    @Override
    public String getId() {
        return value;
    }

    @Override
    public String getThumbUrl() {
        return value;
    }
}
