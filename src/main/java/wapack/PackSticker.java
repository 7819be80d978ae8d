package wapack;

/**
 * One sticker of a sticker pack found on the device: its id and the path of its image file.
 */
public class PackSticker {

    private final String id;
    private final String path;

    public PackSticker(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
