/*
 * Wraps another StickerInfo, forwarding every interface method to it unchanged, and adds its own
 * diy and hd flags and a tag list that callers set after construction. The added fields are
 * separate from the delegate's answers: setDiy and setHd change only isDiy and isHd, while
 * isDiyFlag and isHdSticker still return whatever the delegate reports.
 */
package sticker.info;

import android.net.Uri;

import java.util.List;

public class StickerInfoWrapper implements StickerInfo {

    private final StickerInfo delegate;

    private boolean diy;
    private boolean hd;

    /**
     * Null until setTags is called; the given list reference is stored as is.
     */
    private List<String> tags;


    /**
     * The delegate is not checked, so a null one makes every forwarded call throw
     * NullPointerException.
     */
    public StickerInfoWrapper(StickerInfo delegate) {
        this.delegate = delegate;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isDiy() {
        return diy;
    }

    public boolean isHd() {
        return hd;
    }

    public void setDiy(boolean diy) {
        this.diy = diy;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }

    @Override
    public boolean isTemplateSticker() {
        return delegate.isTemplateSticker();
    }

    @Override
    public String generateAuthName() {
        return delegate.generateAuthName();
    }

    @Override
    public String generateShortId() {
        return delegate.generateShortId();
    }

    @Override
    public boolean isHdSticker() {
        return delegate.isHdSticker();
    }

    @Override
    public Uri generateStickerUri() {
        return delegate.generateStickerUri();
    }

    @Override
    public long generateCreateTime() {
        return delegate.generateCreateTime();
    }

    @Override
    public Uri generateSecondUri() {
        return delegate.generateSecondUri();
    }

    @Override
    public boolean isDiyFlag() {
        return delegate.isDiyFlag();
    }

    @Override
    public String generateStickerId() {
        return delegate.generateStickerId();
    }
}
