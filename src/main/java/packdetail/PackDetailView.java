/*
 * Declares what the pack detail presenter may ask its screen to do: hand over the sticker list and
 * its adapter, show a pack's details and button states, follow an upload or a download from start
 * to success or failure, reflect delete, share and like results, and show or hide ads and the
 * reward dialog.
 */
package packdetail;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.detail.StickerAdapter;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import ads2.AdWrapper;
import base.BaseView;

/**
 * What PackDetailPresenter shows on its screen. The presenter calls these from worker threads as
 * well; the screen posts its UI work to the main thread.
 */
public interface PackDetailView extends BaseView {
    StickerAdapter getAdapter();

    RecyclerView getStickerList();

    /**
     * Takes every flag in one call, so an implementation can set all buttons from one consistent
     * state rather than from separate calls.
     */
    void updateButtons(boolean stickerAdded, boolean isOnline, boolean isDownloaded, boolean isUploaded,
                       boolean isLiked, boolean isUGC, int usedTime, boolean isEditFrom);

    void showPackDetail(String pakName, String author, Uri trayUri, String packSize, List<Uri> stickerUris,
                        String packDate, String userId, String packId, String shortId, int likeCount,
                        int downloadCount, int shareCount, String[] tags, Rating rating);

    void showLoadingTip();

    void uploadStart();

    /**
     * Progress comes as an amount done against a total, e.g. 512 of 2048 is a quarter;
     * downloadProgress below reports the same way.
     */
    void uploadProgress(long length, long total);

    void uploadSucc();

    void uploadFailed(int isInfoError);

    void downloadStart();

    void downloadProgress(long current, long total);

    void downloadConnect();

    void downloadSucc();

    void downloadFailed();

    void updateShare();

    void updateLike();

    void onDeleteResult(boolean success);

    void showDeleteDialog(StickerPack pack, boolean ugc);

    void showShareCancelTip(long id, String shareType);

    void showInterstitialAd(AdWrapper info);

    void showPopBanner(AdWrapper info);

    void showRewardDialog();

    void showBannerAd(AdWrapper info);

    void hideBannerAd();

    void onShowError(String message);
}
