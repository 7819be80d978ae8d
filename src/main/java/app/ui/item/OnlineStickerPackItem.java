package app.ui.item;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.feed.ValueExtras;

/** List item wrapping one OnlineStickerPack; position is its place in the list it was loaded into. */
public class OnlineStickerPackItem extends ValueExtras<OnlineStickerPack> {
    private static final int TYPE = "Feed.Pack.Online".hashCode();
    private int position = 0;

    public OnlineStickerPackItem(OnlineStickerPack pack) {
        super(pack);
    }

    public static boolean isTypeId(int type) {
        return type == TYPE;
    }

    @Override
    public int getCode() {
        return TYPE;
    }

    public OnlineStickerPack getPack() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
