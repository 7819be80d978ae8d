package wapack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack found on the device (a WhatsApp pack): identifier, name, publisher and its
 * stickers.
 */
public class PackInfo {

    private final String identifier;
    private final String name;
    private final String publisher;
    private final List<PackSticker> stickers;

    public PackInfo(String identifier, String name, String publisher, List<PackSticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.stickers = stickers == null ? new ArrayList<>() : stickers;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public List<PackSticker> getStickers() {
        return stickers;
    }

    /** The bytes of the pack's sticker files on the device. */
    public long getTotalSize() {
        long size = 0;
        for (PackSticker sticker : stickers) {
            size += new File(sticker.getPath()).length();
        }
        return size;
    }
}
