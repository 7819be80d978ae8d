/*
 * Declares the calls a presenter makes on a sticker-pack detail screen, on top of BaseView. It
 * binds pack data, either as separate fields or as a whole StickerPack with its installed flag. It
 * toggles content, loading, empty, error and retry states, reports download progress and size, and
 * adds, shows or removes individual AdWrapper sticker entries.
 */
package app.packdetail2;

import android.net.Uri;

import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.detail.StickerPreviewAdapter;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import ads2.AdWrapper;
import base.BaseView;
import sticker.helper.DownloadHelper;

import java.util.List;

public interface StickerPackView extends BaseView {
    StickerPreviewAdapter getDetailController();

    void showError();

    void addSticker(AdWrapper sticker);

    /**
     * Takes the pack's fields one by one rather than as a pack object. Callers must pass them in
     * exactly this order, since several neighbours share a type: eight Strings and three ints.
     */
    void bindPackInfo(String name, String id, Uri uri, String publisher, List<SimpleSticker> packStickers, String attr, String bundleUrl, String publisherType, String shareUrl, int rtRate, int rtCount, int downloadCount, String[] tags, Rating mAvgRate);

    void bindPack(StickerPack stickerPack, boolean installed);

    /**
     * Both values are longs, so byte counts above the int range can be passed without overflow.
     */
    void updateProgress(long progress, long total);

    void showRetry();

    /**
     * One call sets every action button's visibility at once. Each flag is positional, so a caller
     * changing one button must still pass the current state of all the others plus the download
     * count.
     */
    void updateButtons(boolean showAdd, boolean showDownload, boolean showRemove, boolean showShare, boolean showProgress, boolean showRetry, int downloadCount, boolean showRefresh);

    void updateSize(long totalSizeStickers, long downloadSizeStickers);

    void removeSticker(AdWrapper sticker);

    void showSticker(AdWrapper sticker);

    void setOnActionListener(DownloadHelper.OperateType installPack);

    void setViewCount(int viewCount);

    void hideContent();

    void showContent();

    void dismissProgress();

    void onDownloadUpdate(long currentDownloadSize, String downloadSpeed);

    void setBusy(boolean isBusy);

    void showLoading();

    void showEmpty();

    void hideLoading();

    void clearStickers();
}
