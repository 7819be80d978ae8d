/*
 * Drives the pack detail screen from two cached copies of one pack: the server's copy and the
 * device's copy, and either may be null. loadPack fills both on a worker thread, then pushes the
 * details and the button state to the view. Later actions (download, upload, delete) change the
 * same two fields, so packId() and the buttons follow whichever copy exists at the time. Downloads
 * and uploads report through one listener each on the cloud manager. Each listener is replaced
 * when a new transfer starts and removed in onUnbind, along with the ad listeners. View updates go
 * through withView, so results that arrive after the screen is destroyed are dropped.
 */
package packdetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.moudle.detail.DetailReportActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.calrolin.uc.UserCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.manager.AdManager;
import ads.events.NoOpListener;
import ads2.AdInfo;
import ads2.AdWrapper;
import analytics2.EventTracker;
import app.AppContext;
import app.ad2.AdConfig;
import app.ads.callback.AdLoadException;
import app.config.ConfigLoader;
import app.sticker.api.OnlinePackApi;
import app.sticker.model.StickerWrapper;
import app.util.StringUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils;
import app.util2.Logger;
import mvp.BasePresenter;
import prefs.Preferences;
import sticker.cloud.PackListener;
import sticker.cloud.StickerCore;
import sticker.cloud.UgcPackHelper;
import sticker.helper.LocalPackChecker;
import sticker.helper.ShareHelper;
import sticker.helper.WhatsAppHelper;

/**
 * Presenter of PackDetailsActivity: loads the pack whose id the intent carries, downloads and adds
 * it (past the free download count an unpaid user is offered the reward dialog instead), uploads
 * a local pack, and sends likes, shares, ratings and reports for it.
 */
public class PackDetailPresenter extends BasePresenter<PackDetailView> {

    private static final String TAG = "PackDetailPresenter";

    /**
     * loadPack and delete write these fields on a worker thread while other calls read them.
     * Methods that use a field several times copy it to a local first, so one call sees a single
     * value.
     */
    private volatile OnlineStickerPack onlinePack;
    private volatile StickerPack localPack;
    private String portal;
    /**
     * These are kept so that a new download or upload, and onUnbind, can remove the previous
     * listener from the shared manager. Without that, old listeners stay registered and, as inner
     * classes, keep this presenter reachable.
     */
    private PackListener.OnlinePackListener<OnlineStickerPack> downloadListener;
    private PackListener.StickerPackListener<StickerPack> uploadListener;

    public PackDetailPresenter(@NonNull PackDetailView view) {
        super(view);
    }

    /**
     * The online id is used first. With neither copy this returns null, and the id-based actions
     * below return early.
     */
    private String packId() {
        if (onlinePack != null) return onlinePack.getIdentifier();
        return localPack != null ? localPack.getIdentifier() : null;
    }

    /** The pack id is the intent extra named by key; the pack is read from the server and the device. */
    public void loadPack(String key) {
        Activity activity = getActivity();
        // A null activity (view gone, or fragment detached) is handled the same as a missing
        // extra.
        String id = activity == null ? null : activity.getIntent().getStringExtra(key);
        if (StringUtils.isEmpty(id)) {
            withView(v -> v.onShowError("no pack"));
            return;
        }
        ThreadUtils.runAsync(() -> {
            // The device copy is read first, then the server copy. Both fields stay set, even when
            // only one read finds the pack.
            localPack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), id);
            onlinePack = OnlinePackApi.loadOnlinePackInfo(id, 5000L);
            // The pack is reported as not found only when both reads miss; one copy is enough to
            // show the page.
            if (onlinePack == null && localPack == null) {
                withView(v -> v.onShowError("pack not found"));
                return;
            }
            showPack();
            updateButtonState();
        });
    }

    private void showPack() {
        OnlineStickerPack online = onlinePack;
        StickerPack local = localPack;
        // local cannot be null when online is null here, because loadPack returns before this
        // point when both are missing.
        String name = online != null ? online.getName() : local.getName();
        // An online pack without author info falls back to the local publisher, or to an empty
        // string when there is no local copy. The user id is null in those cases.
        String author = online != null && online.getAuthorInfo() != null ? online.getAuthorInfo().getName() : (local != null ? local.getPublisher() : "");
        String userId = online != null && online.getAuthorInfo() != null ? online.getAuthorInfo().getId() : null;
        List<Uri> stickers = getStickerUris();
        Uri tray = online != null ? uri(online.getLargeTrayImageFile())
                : StickerPackLoader.getStickerAssetUri(local.getIdentifier(), local.getTrayImageFile());
        // The online total is divided by 1024 in integer arithmetic. For example, 150000 gives
        // "146 KB". A local-only pack shows its sticker count instead.
        String size = online != null ? (online.getTotalSize() / 1024) + " KB" : stickers.size() + " stickers";
        String date = online != null && online.getUpdateTime() != null ? DateFormat.format("yyyy-MM-dd", online.getUpdateTime()).toString() : "";
        String[] tags = online != null && online.getTags() != null ? online.getTags().toArray(new String[0]) : new String[0];
        // The counts are narrowed to int. For a local-only pack, the counts are 0 and the short id
        // and rating are null.
        withView(v -> v.showPackDetail(name, author, tray, size, stickers, date, userId, packId(),
                online != null ? online.getShortId() : null,
                online != null ? (int) online.getlCount() : 0, online != null ? (int) online.getdCount() : 0,
                online != null ? (int) online.getsCount() : 0, tags, online != null ? online.getRating() : null));
    }

    private static Uri uri(String url) {
        // A null or empty url maps to Uri.EMPTY, so neither the tray nor the list ever holds null.
        return StringUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
    }

    public List<Uri> getStickerUris() {
        List<Uri> uris = new ArrayList<>();
        // When a local copy exists, its stored files are listed as asset uris and the online
        // thumbnails are ignored. With neither copy, the list is empty.
        if (localPack != null) {
            for (Sticker sticker : localPack.getStickers()) {
                uris.add(StickerPackLoader.getStickerAssetUri(localPack.getIdentifier(), sticker.getImageFileName()));
            }
        } else if (onlinePack != null && onlinePack.getStickers() != null) {
            for (OnlineStickerPack.Sticker sticker : onlinePack.getStickers()) {
                uris.add(uri(sticker.getThumb()));
            }
        }
        return uris;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    /** A pack opened from a pushed notification has a portal that starts with "noti". */
    public boolean isFromNotification() {
        return portal != null && portal.toLowerCase().startsWith("noti");
    }

    public void updateButtonState() {
        String id = packId();
        if (id == null) {
            return;
        }
        boolean added = LocalPackChecker.isPackAdded(AppContext.getContext(), id);
        // The first value of the pair is the uploaded flag. Type 2 holds the liked ids, the same
        // type that like() writes.
        boolean uploaded = UgcPackHelper.getPackFlags(id).first;
        boolean liked = UgcPackHelper.isPackOfType(id, 2);
        // ugc is true only when the pack exists on the device and not on the server.
        boolean ugc = onlinePack == null && localPack != null;
        withView(v -> v.updateButtons(added, onlinePack != null, localPack != null, uploaded, liked, ugc, 0, false));
    }

    public void refreshState() {
        updateButtonState();
    }

    public void onPackShown() {
        EventTracker.logEvent("PackDetail_Show");
        OnlinePackApi.operateOnlinePack(packId(), OnlinePackApi.PackOperation.VIEW);
    }

    /** The download limit: logged-in users get two more than the free count; a pro user has none. */
    public void download() {
        OnlineStickerPack pack = onlinePack;
        if (pack == null) {
            return;
        }
        // Example: with a free count of 3, a logged-in user's threshold is 5. With the limit
        // enabled, a non-pro user with 5 saved downloads gets the reward dialog, while one with 4
        // downloads goes ahead.
        long threshold = ConfigLoader.getInstance().getFreeDownloadCount();
        if (UserCenter.getInstance().isLoggedIn()) {
            threshold += 2;
        }
        if (ConfigLoader.getInstance().isDownloadLimitEnabled() && !UserCenter.getInstance().isProUser()
                && Preferences.getInstance().getLong("download_count") >= threshold) {
            withView(PackDetailView::showRewardDialog);
            return;
        }
        startDownload(pack);
    }

    /** A reward earned from the "pdr1" ad buys one download past the limit. */
    public void watchRewardAd() {
        EventTracker.logEvent("PackDetail_Reward_Watch");
        AdInfo a = AdConfig.getAdInfo("pdr1");
        // The ad slot is reset and given this presenter's listener before the preload, so its
        // callbacks come back here, and onAdReady shows the ad at once through the view.
        AdManager.getInstance().reset(a);
        AdManager.getInstance().setListener(a, rewardAdListener);
        AdManager.getInstance().preload(a);
    }

    private final NoOpListener rewardAdListener = new NoOpListener() {
        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper adWrapper, boolean isPreload) {
            withView(v -> v.showInterstitialAd(adWrapper));
        }

        @Override
        public void onLoadResult(AdInfo adInfo, boolean success, AdLoadException exception) {
            // Only a failed load is reported to the user; a successful load waits for onAdReady.
            if (!success) {
                ToastUtils.showShortText(AppContext.getContext(), "Load Reward Video failed, Please try again!");
            }
        }

        @Override
        public void onAdFailed(AdWrapper adWrapper, int failType, Map<String, Object> ext) {
            // failType 1 is the reward earned, as the built pack detail reads it
            if (failType == 1 && onlinePack != null) {
                startDownload(onlinePack);
            }
        }
    };

    private final NoOpListener bannerAdListener = new NoOpListener() {
        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper adWrapper, boolean isPreload) {
            withView(v -> v.showBannerAd(adWrapper));
        }

        @Override
        public void onLoadResult(AdInfo adInfo, boolean success, AdLoadException exception) {
            // A banner that fails to load is hidden rather than left as an empty slot.
            if (!success) {
                withView(PackDetailView::hideBannerAd);
            }
        }
    };

    private void startDownload(OnlineStickerPack pack) {
        if (downloadListener != null) {
            StickerCore.getInstance().getManager().removeListener(downloadListener);
        }
        downloadListener = new PackListener.OnlinePackListener<OnlineStickerPack>() {
            @Override
            public boolean accept(OnlineStickerPack p) {
                // accept limits the callbacks to events for a pack with the same identifier as the
                // one being downloaded.
                return p != null && pack.getIdentifier().equals(p.getIdentifier());
            }

            @Override
            public void onStart2(OnlineStickerPack p) {
                // Start and connect are reported together, so the view shows the connecting state
                // as soon as the download begins.
                withView(PackDetailView::downloadStart);
                withView(PackDetailView::downloadConnect);
            }

            @Override
            public void onProgress(OnlineStickerPack p, long total, long finished) {
                withView(v -> v.downloadProgress(finished, total));
            }

            @Override
            public void onDownloadSuccess(OnlineStickerPack p, StickerPack stickerPack) {
                // The counter that download() compares with the threshold grows only here, so
                // failed downloads do not use up the free count.
                Preferences.getInstance().increment("download_count");
                StickerWrapper.create(p, true).save(null);
                // When the manager gives no pack, the stored pack is read from the device by id,
                // so localPack is set for adding and deleting.
                localPack = stickerPack != null ? stickerPack : StickerPackLoader.fetchStickerPack(AppContext.getContext(), p.getIdentifier());
                withView(PackDetailView::downloadSucc);
            }

            @Override
            public void onDownloadFailed(OnlineStickerPack p) {
                withView(PackDetailView::downloadFailed);
            }

            @Override
            public void onError(OnlineStickerPack p, Throwable error) {
                Logger.warn(TAG, error);
                withView(PackDetailView::downloadFailed);
            }

            @Override
            public void onPermissionDenied(OnlineStickerPack p) {
                withView(PackDetailView::downloadFailed);
            }
        };
        StickerCore.getInstance().getManager().addListener(downloadListener);
        StickerCore.getInstance().getManager().downloadPack((FragmentActivity) getActivity(), pack);
    }

    public void addToWhatsApp() {
        StickerPack pack = localPack;
        if (pack != null && getActivity() != null) {
            WhatsAppHelper.addStickerPackToWhatsApp((FragmentActivity) getActivity(), pack, portal);
        }
    }

    /** Uploads the local pack as a public pack through the cloud manager. */
    public void upload() {
        StickerPack pack = localPack;
        if (pack == null) {
            return;
        }
        if (uploadListener != null) {
            StickerCore.getInstance().getManager().removeListener(uploadListener);
        }
        uploadListener = new PackListener.EmptyStickerPackListener() {
            @Override
            public boolean accept(StickerPack p) {
                return p != null && pack.getIdentifier().equals(p.getIdentifier());
            }

            @Override
            public void onStart2(StickerPack p) {
                withView(PackDetailView::uploadStart);
            }

            @Override
            public void onProgress(StickerPack p, long progress, long total) {
                withView(v -> v.uploadProgress(progress, total));
            }

            @Override
            public void onUploadSuccess(StickerPack p, OnlineStickerPack online) {
                // The upload result becomes the online copy, so packId() now returns the server
                // pack's identifier.
                onlinePack = online;
                withView(PackDetailView::uploadSucc);
            }

            @Override
            public void onUploadFailed(StickerPack p) {
                // The view tells the failure kinds apart by number: 0 comes from onUploadFailed
                // and 1 from onError.
                withView(v -> v.uploadFailed(0));
            }

            @Override
            public void onError(StickerPack p, Throwable error) {
                withView(v -> v.uploadFailed(1));
            }
        };
        StickerCore.getInstance().getManager().addListener(uploadListener);
        StickerCore.getInstance().getManager().uploadPack((FragmentActivity) getActivity(), pack, false, false, portal);
    }

    public void share(int which) {
        String id = packId();
        if (id == null || getActivity() == null) {
            return;
        }
        // The shared text is the online share link when there is one, otherwise the local pack
        // name, otherwise the id.
        String name = onlinePack != null && !StringUtils.isEmpty(onlinePack.getShareLink()) ? onlinePack.getShareLink() : localPack != null ? localPack.getName() : id;
        ShareHelper.sharePack(getActivity(), which, null, name, id);
        // The share is counted on the server on every call, whichever way the user shares.
        OnlinePackApi.operateOnlinePack(id, OnlinePackApi.PackOperation.SHARE);
        withView(PackDetailView::updateShare);
    }

    /** A second like takes it back on this device; the server counts each like sent. */
    public void like() {
        String id = packId();
        if (id == null) {
            return;
        }
        if (UgcPackHelper.updatePackIds(id, 2)) {
            OnlinePackApi.operateOnlinePack(id, OnlinePackApi.PackOperation.LIKE);
        }
        withView(PackDetailView::updateLike);
        // The buttons are recomputed so the liked state is read back from the stored ids.
        updateButtonState();
    }

    public void checkRating() {
        String id = packId();
        if (id != null && UgcPackHelper.isPackOfType(id, 8)) {
            Logger.debug(TAG, "checkRating: already rated " + id);
        }
    }

    /** The star id of the rating bar is the score sent (1 to 5). */
    public void submitRating(int score) {
        String id = packId();
        if (id == null) {
            return;
        }
        // Type 8 records the rating on the device and is the same type checkRating reads. Its
        // result is not checked, so each submit is sent to the server.
        UgcPackHelper.updatePackIds(id, 8);
        OnlinePackApi.operateOnlinePack(id, OnlinePackApi.PackOperation.STAR, null, null, score);
    }

    /** Opens the report form for the online pack; its result closes this screen once reported. */
    public void report() {
        Activity activity = getActivity();
        if (onlinePack == null || activity == null) {
            return;
        }
        // The report form's subject travels through AppContext entries, not intent extras. The
        // sticker entry is set to null so only the pack is set.
        AppContext.put("report_online_pack", onlinePack);
        AppContext.put("report_online_sticker", null);
        activity.startActivityForResult(new Intent(activity, DetailReportActivity.class), 1001);
    }

    public void requestDelete() {
        StickerPack pack = localPack;
        if (pack != null) {
            // The flag tells the dialog that the pack exists only on the device.
            withView(v -> v.showDeleteDialog(pack, onlinePack == null));
        }
    }

    public void delete() {
        StickerPack pack = localPack;
        if (pack == null) {
            return;
        }
        ThreadUtils.runAsync(() -> {
            boolean ok = StickerPackLoader.deleteStickerPack(AppContext.getContext(), pack);
            if (ok) {
                // Only localPack is cleared on success. The online copy stays, so packId() still
                // works for a pack that is on the server.
                localPack = null;
            }
            withView(v -> v.onDeleteResult(ok));
        });
    }

    /** Takes an uploaded pack out of search again. */
    public void recall() {
        String id = packId();
        if (id != null) {
            OnlinePackApi.hidePackFromSearch(id, null);
        }
    }

    /** Only logged: the tree holds no editor that opens an existing pack. */
    public void edit() {
        EventTracker.logEvent("PackDetail_Edit");
    }

    public void loadBannerAd() {
        AdInfo a = AdConfig.getAdInfo("pdb1");
        AdManager.getInstance().reset(a);
        AdManager.getInstance().setListener(a, bannerAdListener);
        // The same refresh interval is passed for both timing arguments.
        AdManager.getInstance().load(a, AdConfig.getAdRefreshInterval(), AdConfig.getAdRefreshInterval());
    }

    /** Preloads the reward ad once the free downloads are used up. */
    public void loadInterstitialAd() {
        // This uses the plain free count, without the extra two that logged-in users get. For a
        // logged-in user, the preload can therefore start two downloads before download() shows
        // the reward dialog.
        if (Preferences.getInstance().getLong("download_count") >= ConfigLoader.getInstance().getFreeDownloadCount()
                && !UserCenter.getInstance().isProUser()) {
            AdManager.getInstance().preload(AdConfig.getAdInfo("pdr1"));
        }
    }

    @Override
    public void onUnbind() {
        // The ad manager and the cloud manager are shared instances, so each listener is removed
        // and the banner slot is stopped here. Otherwise they would keep this presenter reachable
        // after the screen is gone.
        AdManager.getInstance().removeListener(rewardAdListener);
        AdManager.getInstance().removeListener(bannerAdListener);
        AdManager.getInstance().stop(AdConfig.getAdInfo("pdb1"));
        if (downloadListener != null) {
            StickerCore.getInstance().getManager().removeListener(downloadListener);
        }
        if (uploadListener != null) {
            StickerCore.getInstance().getManager().removeListener(uploadListener);
        }
    }
}
