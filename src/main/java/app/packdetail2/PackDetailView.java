/*
 * Declares what a sticker-pack detail object must offer, with no behaviour of its own. It covers
 * read access to the pack's identity and metadata (name, id, author, icon, tags, counts, rating,
 * the local and online pack objects) and boolean queries about its state. It also covers calls
 * that act on the screen: loading flag, title, description, dialogs, refresh and release. Download
 * and load progress go through PackListener.TransferListener instances that callers hand in.
 */
package app.packdetail2;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import sticker.cloud.PackListener;

public interface PackDetailView {
    String getName();

    String getIconUrl();

    String getAuthor();

    StickerPack getLocalPack();

    boolean isReady();

    void refreshView();

    boolean isInstalled();

    boolean canEdit();

    boolean isSelected();

    boolean isEnabled();

    void onRelease();

    void setTitle(String title);

    String getShareText();

    Uri getIconUri();

    String getSource();

    boolean isVisible();

    String[] getTags();

    String getId();

    OnlineStickerPack getOnlinePackInfo();

    /**
     * Three methods take a PackListener.TransferListener: this one, setPackLoadListener and
     * setDownloadListener. Their declarations alone do not say how they differ or whether a later
     * call replaces an earlier listener.
     */
    void attachDownloadListener(PackListener.TransferListener downloadListener);

    String getPackUrl();

    OnlineStickerPack getOnlinePack();

    String getPackIdentifier();

    boolean isPremium();

    void setDescription(String intent);

    int getStickerCount();

    int getDownloadCount();

    void setLoading(boolean isLoading);

    List<SimpleSticker> getStickers();

    boolean isOffline();

    /**
     * Each method that takes a FragmentActivity gets it from the caller on every call, so an
     * implementation does not have to keep one.
     */
    void openPackDetail(@NonNull FragmentActivity activity);

    void setOnStickerClickListener(PackDetailModel.DetailListener detailListener);

    Rating getRating();

    void showLoginDialog(FragmentActivity activity);

    boolean isDownloading();

    void requestDownload(FragmentActivity activity, PackListener.TransferListener listener);

    void setPackLoadListener(PackListener.TransferListener packLoadListener);

    int getStatus();

    boolean isShared();

    void dismissDialog();

    boolean isPackLoaded();

    void setDownloadListener(PackListener.TransferListener downloadListener);
}
