package app.ui.item;

import app.feed.ValueExtras;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

/**
 * A full-width row of the pack detail list (rating, share, report, header, info or contact row).
 * Its code is the row type; it carries the online pack or the local pack it shows, and a state
 * (below 1: the row is hidden; 2: the pack has been rated).
 */
public class PackSelectItem extends ValueExtras<OnlineStickerPack> {
    public static final int TYPE_PACK_HEADER = "Pack.Select.Header".hashCode();
    public static final int TYPE_PACK_ITEM = "Pack.Select.Item".hashCode();
    public static final int TYPE_PACK_FOOTER = "Pack.Select.Footer".hashCode();
    public static final int TYPE_PACK_EMPTY = "Pack.Select.Empty".hashCode();
    public static final int TYPE_PACK_LOADING = "Pack.Select.Loading".hashCode();
    public static final int TYPE_PACK_ERROR = "Pack.Select.Error".hashCode();

    private final int type;
    private final StickerPack pack;
    private final int state;

    public PackSelectItem(int type, OnlineStickerPack onlinePack, StickerPack pack, int state) {
        super(onlinePack);
        this.type = type;
        this.pack = pack;
        this.state = state;
    }

    @Override
    public int getCode() {
        return type;
    }

    public OnlineStickerPack getOnlinePack() {
        return value;
    }

    public StickerPack getPack() {
        return pack;
    }

    public int getState() {
        return state;
    }
}
