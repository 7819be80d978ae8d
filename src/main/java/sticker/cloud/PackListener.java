/*
 * Defines callback contracts for pack transfers. A generic base covers start, progress, error,
 * permission denial and an accept filter. Sub-interfaces add upload outcomes for local packs and
 * download outcomes for online packs, and a separate non-generic TransferListener serves a single
 * transfer. Two no-op classes let callers override only the callbacks they need.
 */
package sticker.cloud;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

public interface PackListener<E> {
    void onProgress(E pack, long progress, long total);

    /**
     * Filter used by CloudPackManager.dispatchCurrentState to decide whether a listener hears
     * about a given pack.
     */
    boolean accept(E pack);

    void onStart2(E pack);

    void onError(E pack, Throwable error);

    void onPermissionDenied(E pack);

    /**
     * No-op upload listener whose accept returns true, so a subclass receives every pack unless it
     * overrides accept.
     */
    public static class EmptyStickerPackListener implements StickerPackListener<StickerPack> {
        @Override//PackListener
        public void onStart2(StickerPack stickerPack) {
        }

        @Override//PackListener
        public boolean accept(StickerPack e) {
            return true;
        }

        @Override//PackListener
        public void onProgress(StickerPack stickerPack, long progress, long total) {
        }

        @Override//PackListener
        public void onError(StickerPack stickerPack, Throwable error) {
        }

        @Override//PackListener
        public void onPermissionDenied(StickerPack stickerPack) {
        }

        @Override//StickerPackListener
        public void onUploadFailed(StickerPack stickerPack) {
        }

        @Override//StickerPackListener
        public void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
        }
    }

    public static class DefaultTransferListener implements TransferListener {
        @Override//TransferListener
        public void onStart() {
        }

        @Override//TransferListener
        public void onProgress(long progress, long total) {
        }

        @Override//TransferListener
        public void onSuccess() {
        }

        @Override//TransferListener
        public void onError(int error, String message) {
        }

        @Override//TransferListener
        public void onCancel() {
        }

        @Override//TransferListener
        public void onComplete() {
        }
    }

    /**
     * CloudPackManager.addListener puts implementations of this interface in its upload set.
     */
    public interface StickerPackListener<E extends StickerPack> extends PackListener<E> {
        void onUploadFailed(StickerPack stickerPack);

        void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack);
    }

    /**
     * Implementations go in the download set unless they also implement StickerPackListener.
     */
    public interface OnlinePackListener<E extends OnlineStickerPack> extends PackListener<E> {
        void onDownloadFailed(OnlineStickerPack onlineStickerPack);

        void onDownloadSuccess(OnlineStickerPack onlineStickerPack, StickerPack stickerPack);

    }

    public interface TransferListener {
        void onCancel();

        void onComplete();

        void onError(int code, String message);

        void onProgress(long progress, long total);

        void onStart();

        void onSuccess();
    }
}
