/*
 * Runs a sticker pack detail screen by relaying between a pack model, the view, an ad manager and
 * the sticker download manager. initData runs on a background task: it fills the model, renders
 * the page, attaches listeners, preloads ads and, for online packs, fetches fresh pack data and
 * renders again. Download, no-watermark and add requests store an operation code in downloadType,
 * and every transfer callback checks that code and isCurrentPage before touching the view, so only
 * one listener drives the progress UI. model is assigned only in createModel, which must run
 * before onBind or any other method that reads it.
 */
package app.packdetail2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.ads.callback.AdLoadException;

import app.ad2.AdConfig;

import ads.events.NoOpListener;

import ad.manager.AdManager;

import ads2.AdInfo;
import ads2.AdWrapper;

import sticker.cloud.PackListener;
import sticker.cloud.StickerCore;
import sticker.cloud.UgcPackHelper;

import com.calrolin.common.utils.RandomUtils;
import app.util.ThreadUtils;

import com.calrolin.uc.UserCenter;

import com.style.sticker.R;
import com.bratelio.sticker.feed.HeaderFooterAdapter;
import com.bratelio.sticker.moudle.detail.PackInfoSupplyActivity;
import com.bratelio.sticker.moudle.detail.SimpleSticker;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;

import app.config.ConfigLoader;

import app.AppContext;

import app.download.DownloadParams;

import app.ui.item.PackSelectItem;

import sticker.helper.DownloadHelper;
import sticker.helper.LocalPackChecker;
import sticker.helper.ShareHelper;
import sticker.helper.WhatsAppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.deeplink2.DynamicLinks;

import app.sticker3.ObservableHelper;

import app.util2.Logger;

import mvp.BasePresenter;

import app.decor.PageStackRecorder;

import app.analytics3.Analytics;

import prefs.Preferences;

import app.sticker.api.OnlinePackApi;

import task.BackgroundTask;
import task.UiTask;

import analytics2.EventTracker;

import app.util.StringUtils;
import app.util.ToastUtils;

import app.sticker.model.StickerWrapper;

public class PackDetailPresenter extends BasePresenter<StickerPackView> {

    private static final String TAG = "PackDetailPtr";

    // operation types held by downloadType
    private final int typeDownload = 1;
    private final int typeNoWater = 2;
    /**
     * typeAdd is also the starting value of downloadType, so until a click sets 1 or 2 only
     * PackAddListener updates the view.
     */
    private final int typeAdd = 3;

    /**
     * Null until createModel runs; no method here checks it except setGarroBexListener.
     */
    private PackDetailView model;
    /**
     * Atomic because background tasks write it and download callbacks read it.
     */
    private final AtomicInteger downloadType = new AtomicInteger(typeAdd);

    private AtomicBoolean feedUpdating = new AtomicBoolean(false);
    /**
     * Posted by PackAddListener.onSuccess after its random delay, so a pack that is not yet shared
     * gets added.
     */
    private final Runnable refreshAction = () -> addIfNotAdded();

    /**
     * At most one download listener is registered at a time; startDownload replaces it and
     * onUnbind removes it.
     */
    private PackListener.OnlinePackListener downloadListener;
    private AtomicBoolean reloading = new AtomicBoolean(false);
    /**
     * Makes Noti_Pack_Detail_Show log at most once per presenter.
     */
    private boolean noticeShown;
    /**
     * The view's hash at construction, compared with the top of PageStackRecorder to tell whether
     * this page is in front.
     */
    private int pageHashCode;
    /**
     * Makes recordPreviewCount count each presenter only once, however many downloads it starts.
     */
    private boolean previewRecorded = false;

    public PackDetailPresenter(@NonNull StickerPackView view) {
        super(view);
        pageHashCode = view.hashCode();
    }

    public void setDownloadType(int downloadTypes) {
        downloadType.set(downloadTypes);
        Logger.debug(TAG, "isDownloadType = " + downloadTypes);
    }

    /**
     * Does nothing if called before createModel, because model is still null then.
     */
    public void setGarroBexListener(PackDetailModel.DetailListener detailListener) {
        if (model != null) {
            model.setOnStickerClickListener(detailListener);
        }

    }

    /**
     * Closes any leftover dialog, then installs the two listeners defined at the bottom:
     * PackSupplyListener takes the model's download events and PackAddListener its load events.
     */
    @Override
    public void onBind() {
        model.dismissDialog();
        model.setDownloadListener(new PackDetailPresenter.PackSupplyListener());
        model.setPackLoadListener(new PackDetailPresenter.PackAddListener());
    }

    /**
     * A user whose role equals 100 gets only a toast; every other role is shown the model's login
     * dialog.
     */
    public void launchUploadPack() {
        int role = UserCenter.getInstance().getCurrentUser().getRole();
        if (role == 100) {
            ToastUtils.showLongText(getActivity(), "You are blocked upload pack, please contact manager");
        } else {
            model.showLoginDialog(getActivity());
        }
    }

    @Override
    public void onUnbind() {
        // All three ad listeners are removed, even ones never attached, so none of them calls into
        // a released view.
        AdManager.getInstance().removeListener(rewardAdListener);
        AdManager.getInstance().removeListener(nativeAdListener);
        AdManager.getInstance().removeListener(bannerAdListener);
        model.onRelease();
        AdManager.getInstance().stop(AdConfig.getAdInfo("pdb1"));
        // The field is cleared so that a later startDownload does not try to remove the same
        // listener again.
        if (downloadListener != null) {
            StickerCore.getInstance().getManager().removeListener(downloadListener);
            downloadListener = null;
        }
    }

    /**
     * Hands the local pack to ObservableHelper.requestEditStickerPack. Success shows the content,
     * and an error or a cancel shows the empty state. The other callbacks are left empty.
     */
    public void addPack() {
        getView().showLoading();
        if (model.isShared()) {
            ToastUtils.showLongRes(AppContext.getContext(), R.string.details_pack_already_added);
            return;
        }
        StickerPack toAddPack = model.getLocalPack();
        if (toAddPack == null) {
            return;
        }
        EventTracker.logEventWithParams("PackDetail_Add", Analytics.newParams().put("type", toAddPack.getType()).build());
        ObservableHelper.requestEditStickerPack(getActivity(), toAddPack, new PackListener.TransferListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess() {
                withView(StickerPackView::showContent);
            }

            @Override
            public void onError(int status, String msg) {
                withView(StickerPackView::showEmpty);
            }

            @Override
            public void onCancel() {
                withView(StickerPackView::showEmpty);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Stores the text as the model description and logs the notification event the first time this
     * runs on a selected pack.
     */
    public void setSearchText(String word) {
        model.setDescription(word);
        if (!noticeShown && model.isSelected()) {
            noticeShown = true;
            EventTracker.logEvent("Noti_Pack_Detail_Show");
        }
    }


    /**
     * Adds the pack identifier to the report_pack_ids preference set. A local-only pack or an
     * empty identifier changes nothing.
     */
    public void reportPack() {
        OnlineStickerPack pack = model.getOnlinePackInfo();
        if (pack == null) {
            return;
        }
        if (!StringUtils.isEmpty(pack.getIdentifier())) {
            Preferences.getInstance().addToSet("report_pack_ids", pack.getIdentifier());
        }
    }

    public void deletePack() {
        // Logs whether the pack was shared before the view is rebound with the local pack and that
        // same flag.
        EventTracker.logEventWithParams("PackDetail_Del", Analytics.newParams().put("is_added", String.valueOf(model.isShared())).build());
        getView().bindPack(model.getLocalPack(), model.isShared());
    }

    /**
     * Blocks through sleeps on the local path, so it is meant for a background thread, as
     * downloadAsync provides.
     */
    void downloadPack(DownloadHelper.OperateType type) {

        // Add mode hands progress to PackAddListener and silences the online listener of
        // startDownload.
        setDownloadType(typeAdd);
        recordPreviewCount();

        StickerPackView view = getView();
        PackageManager pm = getActivity().getPackageManager();
        // The retry prompt appears only when WhatsApp-to-download is off and neither WhatsApp app
        // is installed.
        boolean needShowDialog = !WhatsAppHelper.isWaToDownloadEnabled(false)
                && !LocalPackChecker.isWaInstalled(pm)
                && !LocalPackChecker.isWaBusinessInstalled(pm);
        if (needShowDialog) {
            view.showRetry();
            return;
        }

        if (model.isSelected()) {
            EventTracker.logEvent("Noti_Pack_Detail_Dld");
        }

        // An online pack that is not ready must pass the free-download limit before the add screen
        // opens.
        if ((model.getOnlinePackInfo() != null) && !model.isReady()) {
            long threshold = ConfigLoader.getInstance().getFreeDownloadCount();
            if (UserCenter.getInstance().isLoggedIn()) {
                // Logged-in users get two extra free downloads: a configured count of 5 gives a
                // threshold of 7, so the stored download_count 7 is refused and 6 passes.
                threshold += 2;
            }
            // The limit applies only when the config enables it and the user is not pro.
            if (ConfigLoader.getInstance().isDownloadLimitEnabled() && !UserCenter.getInstance().isProUser()
                    && Preferences.getInstance().getLong("download_count") >= threshold) {
                view.showError();
                return;
            }

            ThreadUtils.runAsync(() -> launchAddSticker());

            return;
        }

        // This path serves local packs and online packs that are already ready.
        view.setOnActionListener(type);
        waitRemainTime();

        view.hideContent();
        // Content stays hidden for a random 1000 to 2000 after the configured delay.
        ThreadUtils.sleepQuietly(RandomUtils.randomInt(1000, 2000));
        // ADD_WA always calls addPack. Any other type, null included, calls it only when
        // LocalPackChecker reports the pack as not added. Content is shown again either way.
        if (type == DownloadHelper.OperateType.ADD_WA) {
            addPack();
            view.showContent();
            return;
        }
        boolean isAdded = LocalPackChecker.isPackAdded(AppContext.getContext(), model.getId());
        if (isAdded) {
            view.showContent();
        } else {
            addPack();
            view.showContent();
        }
    }

    /**
     * DOWNLOAD maps to 1 and NO_WATER to 2. Any other operation leaves downloadType unchanged.
     * Local-only packs are saved directly, while online packs start a download with a listener,
     * off the UI thread.
     */
    public void onDownloadClick(DownloadParams params) {

        if (params.getOprate() == DownloadHelper.OperateType.DOWNLOAD) {
            setDownloadType(1);
        } else if (params.getOprate() == DownloadHelper.OperateType.NO_WATER) {
            setDownloadType(2);
        }
        OnlineStickerPack pack = model.getOnlinePackInfo();
        if (pack == null) {
            runDownloadTask(params);
        } else {
            ThreadUtils.runAsync(() -> startDownload(params, pack));
        }
    }

    /**
     * Repeats the type mapping because the task runs later, after something else may have reset
     * downloadType.
     */
    private void runDownloadTask(DownloadParams params) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                if (params.getOprate() == DownloadHelper.OperateType.DOWNLOAD) {
                    setDownloadType(1);
                } else if (params.getOprate() == DownloadHelper.OperateType.NO_WATER) {
                    setDownloadType(2);
                }
                // Without a local pack the view goes empty and nothing is saved.
                StickerPack pack = model.getLocalPack();
                if (pack == null) {
                    withView(StickerPackView::showEmpty);
                    return;
                }

                // The wait is at least 1000: a configured delay of 300 becomes 1000, while 2500
                // stays 2500.
                long t = Math.max(ConfigLoader.getInstance().getDownloadDelay(), 1000);
                try {
                    Thread.sleep(t);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final boolean noWaterMak = (params.getOprate() == DownloadHelper.OperateType.NO_WATER);

                // DOWNLOAD saves a new wrapper made with true, NO_WATER saves the wrapped pack
                // unlocked, and any other operation saves it as it is.
                if (params.getOprate() == DownloadHelper.OperateType.DOWNLOAD) {
                    StickerWrapper.create(pack, true).save(null);
                } else if (noWaterMak) {
                    StickerWrapper.wrap(pack).unlock().save(null);
                } else {
                    StickerWrapper.wrap(pack).save(null);
                }
                withView(StickerPackView::showContent);
            }
        }, 0);


    }


    /**
     * Every callback first checks that this page is on top and that downloadType is not typeAdd,
     * leaving add-mode events to PackAddListener.
     */
    private void startDownload(DownloadParams params, OnlineStickerPack pack) {
        // Removing the previous listener first keeps one listener per presenter, so a second click
        // does not update the view twice.
        if (downloadListener != null) {
            StickerCore.getInstance().getManager().removeListener(downloadListener);
            downloadListener = null;
        }
        downloadListener = new PackListener.OnlinePackListener<OnlineStickerPack>() {
            @Override
            public boolean accept(OnlineStickerPack onlinePack) {
                // Filters the manager's events down to this pack only, using PojoUtils.isEquals.
                return PojoUtils.isEquals(pack, onlinePack);
            }

            @Override
            public void onStart2(OnlineStickerPack onlinePack) {
                Logger.debug(TAG, "onStart: ");
                if (!isCurrentPage()) {
                    return;
                }
                if (downloadType.get() == typeAdd) {
                    return;
                }
                // Once a non-add download starts, the view's action switches to NO_WATER.
                withView(p -> p.setOnActionListener(DownloadHelper.OperateType.NO_WATER));
            }

            @Override
            public void onPermissionDenied(OnlineStickerPack onlinePack) {
                Logger.debug(TAG, "onRequestPermissionFailed: ");
            }

            @Override
            public void onProgress(OnlineStickerPack onlinePack, long totalNum, long finishedNum) {
                if (!isCurrentPage()) {
                    return;
                }

                if (downloadType.get() == typeAdd) {
                    return;
                }

                withView(p -> p.updateProgress(totalNum, finishedNum));
            }

            @Override
            public void onDownloadFailed(OnlineStickerPack pack) {
                Logger.debug(TAG, "onDownloadFailed: this = " + hashCode());
                if (!isCurrentPage()) {
                    return;
                }

                if (downloadType.get() == typeAdd) {
                    return;
                }
                withView(StickerPackView::showEmpty);
            }

            @Override
            public void onDownloadSuccess(OnlineStickerPack onlinePack, StickerPack newStickerPack) {
                Logger.debug(TAG, "onSuccess: " + hashCode());
                if (!isCurrentPage()) {
                    return;
                }

                if (downloadType.get() == typeAdd) {
                    return;
                }
                // Content is shown first and then replaced by the empty state if the callback
                // carries no online pack.
                withView(StickerPackView::showContent);

                if (onlinePack == null) {
                    withView(StickerPackView::showEmpty);
                    return;
                }
                // The pack_activated_once flag is set and download_count is raised before the
                // save, so a later downloadPack or showRewardVideoIfNeeded sees the new count.
                Preferences.getInstance().putBoolean("pack_activated_once", true);

                Preferences.getInstance().increment("download_count");
                // params decides the save mode here, not downloadType: a no-watermark request
                // saves the pack unlocked.
                if (params.getNoWaterMaker()) {
                    StickerWrapper.wrap(onlinePack).unlock().save(null);
                } else {
                    StickerWrapper.create(onlinePack, true).save(null);
                }
            }

            @Override
            public void onError(OnlineStickerPack pack, Throwable error) {
                Logger.debug(TAG, "onFailed: ");
                if (!isCurrentPage()) {
                    return;
                }
                if (downloadType.get() == typeAdd) {
                    return;
                }
                withView(StickerPackView::showEmpty);
            }

        };

        // The listener is registered before the download starts, so events fired right away are
        // not missed.
        StickerCore.getInstance().getManager().addListener(downloadListener);
        StickerCore.getInstance().getManager().downloadPack(getActivity(), pack);
    }

    /**
     * Returns false once another page is pushed on top, because peek2 then returns that page's
     * hash, so this presenter's callbacks stop updating a hidden view.
     */
    private boolean isCurrentPage() {
        int curPageHashcode = PageStackRecorder.peek2();
        Logger.debug(TAG, "topHashcode = " + curPageHashcode + " curPageHashCode = " + pageHashCode);
        return pageHashCode == curPageHashcode;
    }

    private void recordPreviewCount() {
        if (previewRecorded) {
            return;
        }
        previewRecorded = true;
        // A negative result from the increment makes the counter reset instead of keeping that
        // value.
        if (Preferences.getInstance().increment("pack_detail_preview_count") < 0) {
            Preferences.getInstance().reset("pack_detail_preview_count");
        }
    }

    /**
     * Sleeps on the calling thread for the configured delay. Zero or a negative value returns at
     * once, and any throwable during the sleep is logged and ends the wait.
     */
    private void waitRemainTime() {
        // 延时配置
        long expectTime = ConfigLoader.getInstance().getDownloadDelay();
        Logger.debug(TAG, "waitRemainTime: " + expectTime + "; expectTime=" + expectTime);
        if (expectTime <= 0) {
            return;
        }
        try {
            Thread.sleep(expectTime);
        } catch (Throwable e) {
            Logger.warn(TAG, e);
        }
    }

    private void requestDisplayAds() {
        // spb1 is always preloaded; pdd1 joins it only when the first element of the detail-ad
        // switch pair is true.
        if (AdConfig.getDetailAdSwitch().first) {
            AdManager.getInstance().preload(AdConfig.getAdInfo("spb1"),
                    AdConfig.getAdInfo("pdd1")
            );
        } else {
            AdManager.getInstance().preload(AdConfig.getAdInfo("spb1"));
        }
    }

    /**
     * 加载BannerAd
     */
    public void loadBannerAd() {
        // The banner is skipped only when template banners are disabled and the pack is online and
        // ready. Otherwise the pdb1 slot is reset, given bannerAdListener and loaded with the
        // refresh interval for both timing arguments.
        if (ConfigLoader.getInstance().isTemplateBannerDisabled() && ((model.getOnlinePackInfo() != null) && model.isReady())) {
            return;
        }
        AdInfo a = AdConfig.getAdInfo("pdb1");
        AdManager.getInstance().reset(a);
        AdManager.getInstance().setListener(a, bannerAdListener);
        AdManager.getInstance().load(a, AdConfig.getAdRefreshInterval(), AdConfig.getAdRefreshInterval());
    }

    /**
     * 加载激励视频广告
     */
    public void showRewardVideoIfNeeded() {
        // Unlike downloadPack, this check has no login bonus. With a free count of 5, a stored
        // count of 5 preloads pdr1 for a non-pro user on a pack that is not ready.
        if (Preferences.getInstance().getLong("download_count") >= ConfigLoader.getInstance().getFreeDownloadCount()
                && !UserCenter.getInstance().isProUser() && !model.isReady()) {
            AdManager.getInstance().preload(AdConfig.getAdInfo("pdr1"));
        }
    }

    /**
     * Shows progress before loading. rewardAdListener dismisses it when the ad is ready or the
     * load fails.
     */
    public void loadRewardAd() {
        getView().onDownloadUpdate(100, "Load Reward Video");
        AdInfo a = AdConfig.getAdInfo("pdr1");
        AdManager.getInstance().reset(a);
        AdManager.getInstance().setListener(a, rewardAdListener);
        AdManager.getInstance().preload(a);
    }

    /**
     * 刷新UI数据
     */
    public void refreshUI() {
        // Nothing is bound unless this page is on top. All model fields go to the view in one
        // bindPackInfo call, and the buttons are updated next.
        Logger.debug(TAG, "refreshUI: ");
        if (!isCurrentPage()) {
            return;
        }
        List<SimpleSticker> stickers = model.getStickers();
        Uri iconUri = model.getIconUri();
        getView().bindPackInfo(model.getName(), model.getAuthor(), iconUri, model.getPackUrl(),
                stickers, model.getShareText(),
                model.getPackIdentifier(), model.getId(), model.getIconUrl(),
                model.getStickerCount(), model.getStatus(), model.getDownloadCount(), model.getTags(),
                model.getRating());
        updatePackStats();
        Logger.debug(TAG, "refreshUI: " + (model.getOnlinePackInfo() != null));
    }

    public void openReport() {
        // Only online packs can be reported, and only from StylePackDetailsActivity, whose
        // resultLauncher receives the report page's result.
        OnlineStickerPack pack = model.getOnlinePackInfo();
        if (pack == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof StylePackDetailsActivity) {
            StylePackDetailsActivity pdcActivity = (StylePackDetailsActivity) activity;
            Intent intent = ReportPageActivity.Companion.stickerPackIntent(pdcActivity, pack);
            pdcActivity.resultLauncher.launch(intent);
        }
    }

    /**
     * Pushes the model's flags and the preview count to the view's buttons; it does nothing once
     * the view is detached.
     */
    private void updatePackStats() {
        if (!isViewAttached()) {
            return;
        }

        // 计算预览张数
        int previewCount = 0;
        List<SimpleSticker> stickers = model.getStickers();
        // Only the first sticker is checked: 10 stickers whose first URI starts with res:/ give 9,
        // any other first URI gives 10, and an empty list gives 0.
        if (stickers.size() != 0) {
            previewCount = stickers.size()
                    - (StringUtils.isStartWith(stickers.get(0).getUri().toString(), "res:/") ? 1 : 0);
        }

        getView().updateButtons(model.isShared(), (model.getOnlinePackInfo() != null), model.isReady(),
                model.isPackLoaded(), model.isInstalled(), model.isVisible(),
                previewCount, model.isOffline());
    }

    public void loadPackCount() {

        // Each completed transfer reported to this listener recomputes the buttons from the model.
        model.attachDownloadListener(new PackListener.DefaultTransferListener() {
            @Override
            public void onComplete() {
                updatePackStats();
            }
        });
    }

    public boolean hasPreview() {
        return model.isSelected();
    }

    public void onDeleteSuccess() {
        // The delete event logs the shared flag as it stands when the task runs, after the delete.
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                EventTracker.logEventWithParams("PackDetail_Del_Succ", Analytics.newParams().put("is_added", String.valueOf(model.isShared())).build());
                getView().setBusy(model.isEnabled());
            }
        }, 0);
    }

    /**
     * downloadPack sleeps, so it runs here on a background task. A null type reaches downloadPack
     * and takes its LocalPackChecker branch.
     */
    public void downloadAsync(@Nullable DownloadHelper.OperateType type) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                downloadPack(type);
            }
        }, 0);
    }

    /**
     * 获取OnlineStickerPack pack
     */
    public OnlineStickerPack getPack() {
        return model.getOnlinePackInfo();
    }

    public String getPackTitle() {
        return model.getIconUrl();
    }

    public List<SimpleSticker> getStickers() {
        return model.getStickers();
    }

    public StickerPack getAddedPack() {
        return model.getLocalPack();
    }

    public Uri getPackIcon() {
        return model.getIconUri();
    }

    public boolean isAdded() {
        return model.isShared();
    }

    /**
     * Narrows the base activity to FragmentActivity; a null activity passes through the cast.
     */
    @Nullable
    @Override
    public FragmentActivity getActivity() {
        return (FragmentActivity) super.getActivity();
    }

    @Override
    public void createModel() {
        model = new PackDetailModel();
    }

    public void setAutoRefresh(boolean autoFetch) {
        model.setLoading(autoFetch);
    }

    public void initData(String data) {
        // The order matters: the title is set before anything reads the model. A first refreshUI
        // shows what is known, listeners and ad preloads follow, and online packs are fetched and
        // rendered a second time. The VIEW operation is reported last.
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                model.setTitle(data);
                WhatsAppHelper.isWaToDownloadEnabled(true);
                OnlineStickerPack pack = model.getOnlinePackInfo();
                // isHd and isAnim are logged as -1 when there is no online pack.
                int isHd = pack != null ? pack.getIsHD() : -1;
                int anim = pack != null ? pack.getAnim() : -1;
                EventTracker.logEventWithParams("PackDetail_Open",
                        Analytics.newParams().put("id", model.getId())
                                .put("portal", StringUtils.isEmpty(model.getSource()) ? "none" : model.getSource())
                                .put("isHd", String.valueOf(isHd)).put("isAnim", String.valueOf(anim))
                                .put("author", pack != null ? pack.getAuthorTypeName() : "").build());
                Logger.debug(TAG, "initData: refreshUI");
                refreshUI();
                loadPackCount();
                showRewardVideoIfNeeded();
                requestDisplayAds();
                if ((model.getOnlinePackInfo() != null)) {
                    Logger.debug(TAG, "initData: isOnlinePack refreshUI");
                    model.getOnlinePack();
                    refreshUI();
                }
                OnlinePackApi.operateOnlinePack(model.getId(), OnlinePackApi.PackOperation.VIEW);
            }
        }, 0);
    }

    public void reloadPack() {
        // reloading is never cleared, so only the first call is skipped, and each later call
        // reloads the model and refreshes the UI.
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {
                // the first call only sets the flag; later calls reload the pack
                if (reloading.compareAndSet(false, true)) {
                    return;
                }
                model.refreshView();
                Logger.debug(TAG, "reloadPack: refreshUI ");
                refreshUI();
            }
        }, 0);
    }

    public void refreshHeaderItem() {
        // Runs on the UI task queue and does nothing while there is no view or adapter.
        ThreadUtils.schedule(new UiTask() {
            @Override
            public void execute() {
                StickerPackView view = getView();
                if (view != null && view.getDetailController() != null) {
                    HeaderFooterAdapter adapter = view.getDetailController();
                    // drop existing pack header items, then insert a fresh one at the top
                    List items = new ArrayList<>(adapter.getItems());
                    // The reversal works on a copy, so the adapter's own item order is untouched.
                    Collections.reverse(items);
                    List headerItems = new ArrayList<>();
                    for (Object item : items) {
                        if (!(item instanceof PackSelectItem)) {
                            continue;
                        }
                        headerItems.add((PackSelectItem) item);
                        // The order of headerItems does not affect removeAll; every PackSelectItem
                        // found is removed before the new one goes to position 0.
                        Collections.reverse(headerItems);
                    }
                    if (!headerItems.isEmpty()) {
                        adapter.getItems().removeAll(headerItems);
                    }
                    OnlineStickerPack pack = model.getOnlinePackInfo();
                    // The pack header row (StylePackHeaderViewHolder) shows the online pack, or the local one.
                    PackSelectItem headerItem = new PackSelectItem(PackSelectItem.TYPE_PACK_EMPTY, pack, model.getLocalPack(), 1);
                    adapter.insertItem(0, headerItem);
                    adapter.refresh();
                    feedUpdating.set(false);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Runs on a background task. When there is no online pack, a non-premium local pack requests a
     * download, whose errors close the progress and show the status, and a premium one fetches the
     * online pack; the method stops if there is no local pack or the pack is still missing
     * afterwards. An existing share link is reused; otherwise one is created and stored on the
     * pack.
     */
    public void sharePack(int type) {
        ThreadUtils.runDelayed(new BackgroundTask() {
            @Override
            public void run() {

                getView().onDownloadUpdate(500, AppContext.getContext().getResources().getString(R.string.making_link));
                System.currentTimeMillis();
                OnlineStickerPack pack = model.getOnlinePackInfo();
                if (pack == null) {
                    if (model.getLocalPack() == null) {
                        withView(StickerPackView::dismissProgress);
                        return;
                    }
                    if (!model.isPremium()) {
                        model.requestDownload(PackDetailPresenter.this.getActivity(), new PackListener.DefaultTransferListener() {
                            @Override
                            public void onError(int status, String msg) {
                                ThreadUtils.runDelayed(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        withView(p -> {
                                            p.dismissProgress();
                                            p.setViewCount(status);
                                        });
                                    }
                                }, 0);
                            }
                        });
                    } else {
                        model.getOnlinePack();
                    }
                    pack = model.getOnlinePackInfo();
                    if (pack == null) {
                        return;
                    }
                }
                ShareHelper.recordShareForPack(pack.getIdentifier());
                File file = null;
                // Only ins_btn and ins_story_btn get a composed image of the stickers; any other
                // target shares with a null file.
                if (type == R.id.ins_btn || type == R.id.ins_story_btn) {
                    List<Uri> is = new ArrayList<>();
                    for (SimpleSticker stk : model.getStickers()) {
                        is.add(stk.getUri());
                    }
                    file = ShareHelper.buildPackImage(model.getName(), model.getAuthor(), is);
                }
                if (!TextUtils.isEmpty(pack.getShareLink())) {
                    ShareHelper.sharePack(getActivity(), type,
                            file, pack.getShareLink(), pack.getShortId());
                    getView().dismissProgress();
                    withView(StickerPackView::dismissProgress);
                    return;
                }
                // The second element of the returned pair is the link. Storing it on the pack lets
                // later shares and getShareLink reuse it.
                pack.setShareLink(DynamicLinks.createShareLink(DynamicLinks.LinkType.PACK, pack.getIdentifier(), pack.getShortId()).second);
                ShareHelper.sharePack(getActivity(), type,
                        file, pack.getShareLink(), pack.getShortId());
                UgcPackHelper.updatePackIds(pack.getIdentifier(), 4);
                withView(StickerPackView::dismissProgress);
            }
        }, 0);
    }

    /**
     * Uses the same fallback as sharePack and returns null when there is no local pack or the
     * online pack is still missing afterwards.
     */
    public String getPackShortId() {
        OnlineStickerPack pack = model.getOnlinePackInfo();
        if (pack != null) {
            return pack.getShortId();
        } else {
            StickerPack sp = model.getLocalPack();
            if (sp == null) {
                return null;
            }
            if (!model.isPremium()) {
                model.requestDownload(getActivity(), new PackListener.DefaultTransferListener() {
                    @Override
                    public void onError(int status, String msg) {
                        withView(p -> {
                            p.dismissProgress();
                            p.setViewCount(status);
                        });
                    }
                });
            } else {
                model.getOnlinePack();
            }
            pack = model.getOnlinePackInfo();
            if (pack != null)
                return pack.getShortId();
        }
        return null;
    }

    /**
     * Uses the same online-pack fallback as sharePack. The share is recorded on every successful
     * call, and the link is created only when the pack has none yet.
     */
    public String getShareLink() {
        OnlineStickerPack pack = model.getOnlinePackInfo();
        if (pack == null) {
            StickerPack sp = model.getLocalPack();
            if (sp == null) {
                return null;
            }
            if (!model.isPremium()) {
                model.requestDownload(getActivity(), new PackListener.DefaultTransferListener() {
                    @Override
                    public void onError(int status, String msg) {
                        withView(p -> {
                            p.dismissProgress();
                            p.setViewCount(status);
                        });
                    }
                });
            } else {
                model.getOnlinePack();
            }
            pack = model.getOnlinePackInfo();
            if (pack == null)
                return null;
        }
        ShareHelper.recordShareForPack(pack.getIdentifier());
        if (!TextUtils.isEmpty(pack.getShareLink())) {
            return pack.getShareLink();
        } else {
            pack.setShareLink(DynamicLinks.createShareLink(DynamicLinks.LinkType.PACK, pack.getIdentifier(), pack.getShortId()).second);
        }
        return pack.getShareLink();
    }

    /**
     * The image is built from every sticker URI, together with the pack name and author.
     */
    public File buildShareFile() {
        List<Uri> is = new ArrayList<>();
        for (SimpleSticker stk : model.getStickers()) {
            is.add(stk.getUri());
        }
        File file = ShareHelper.buildPackImage(model.getName(), model.getAuthor(), is);
        return file;
    }

    /**
     * Stops the banner and detaches its listener; loadBannerAd attaches them again.
     */
    @Override
    public void onPause() {
        AdManager.getInstance().stop(AdConfig.getAdInfo("pdb1"));
        AdManager.getInstance().removeListener(bannerAdListener);
    }

    /**
     * banner广告事件监听
     */
    private final NoOpListener bannerAdListener = new NoOpListener() {
        // A ready banner is passed to the view's removeSticker, and each impression preloads pdb1
        // again.
        @Override
        public void onAdReady(AdInfo adInfo, final AdWrapper adWrapper, boolean isPreload) {
            withView(p -> p.removeSticker(adWrapper));
        }

        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            showBannerAd();
        }

        @Override
        public void onLoadResult(AdInfo adInfo, boolean success, AdLoadException exception) {
            if (success) {
                // 展示广告在 onAdReady() 回调中
                return;
            }
            Logger.debug(TAG, "onAdLoadFailed: " + adInfo.getPid());
            // A failed load is retried on the same slot, with 2000 as the first timing argument
            // and the usual refresh interval.
            AdManager.getInstance().load(adInfo, 2000, AdConfig.getAdRefreshInterval());
        }
    };

    public void showBannerAd() {
        AdManager.getInstance().preload(AdConfig.getAdInfo("pdb1"));
    }

    public void showNativeAd() {
        AdManager.getInstance().preload(AdConfig.getAdInfo("pdn2"));
    }

    /**
     * 奖励广告监听
     */
    private final NoOpListener rewardAdListener = new NoOpListener() {
        // When the reward ad is ready, progress is dismissed and the ad is passed to the view.
        @Override
        public void onAdReady(AdInfo adInfo, final AdWrapper adWrapper, boolean isPreload) {
            withView(p -> {
                p.dismissProgress();
                p.addSticker(adWrapper);
            });
        }

        @Override
        public void onLoadResult(AdInfo adInfo, boolean success, AdLoadException exception) {
            if (success) {
                return;
            }
            withView(StickerPackView::dismissProgress);
            ToastUtils.showShortText(AppContext.getContext(), "Load Reward Video failed, Please try again!");
        }

        @Override
        public void onAdFailed(AdWrapper adWrapper, int failType, Map<String, Object> ext) {
            // failType 1 shows the reward toast and raises download_count. failType 2 logs a
            // reason such as failed_3 for code 3, or failed_0 when ext has no code.
            if (failType == 1) {
                ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_succ);
                EventTracker.logEvent("PackDetail_Reward_Succ");
                Preferences.getInstance().increment("download_count");
            } else if (failType == 2) {
                ToastUtils.showShortRes(AppContext.getContext(), R.string.reward_failed);
                Object code = 0;
                if (ext != null && ext.containsKey("code")) {
                    code = ext.get("code");
                }
                EventTracker.logEventWithParams("PackDetail_Reward_Failed", Analytics.newParams().put("reason", "failed_" + code).build());
            }
        }
    };

    /**
     * native广告监听
     */
    private final NoOpListener nativeAdListener = new NoOpListener() {
        // A ready native ad goes to the view's showSticker, and each impression preloads pdn2
        // again.
        @Override
        public void onAdReady(AdInfo adInfo, final AdWrapper adWrapper, boolean isPreload) {
            withView(p -> p.showSticker(adWrapper));
        }

        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            showNativeAd();
        }
    };

    /**
     * Every callback does nothing while the view is detached or the model reports canEdit.
     */
    private class PackSupplyListener extends PackListener.DefaultTransferListener {
        @Override
        public void onStart() {
            if (!isViewAttached() || model.canEdit()) {
                return;
            }
            withView(StickerPackView::showLoading);
        }

        @Override
        public void onProgress(long progress, long total) {
            if (!isViewAttached() || model.canEdit()) {
                return;
            }
            withView(p -> p.updateSize(progress, total));
        }

        @Override
        public void onSuccess() {
            if (!isViewAttached() || model.canEdit()) {
                return;
            }
            withView(StickerPackView::hideLoading);
            Activity activity = getActivity();
            // The supply page opens only for online packs, and only while both a view and an
            // activity exist.
            if (getView() == null || activity == null || model.getOnlinePackInfo() == null) {
                return;
            }
            try {
                Intent intent = new Intent(activity, PackInfoSupplyActivity.class);
                // The online pack goes through AppContext under a per-pack key, for example
                // supply_pack_42 for id 42, and only the key goes in the intent.
                String key = "supply_pack_" + model.getId();
                intent.putExtra("supply_pack_key", key);
                AppContext.putData(key, model.getOnlinePackInfo());
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "onSuccess: ", e);
            }
        }

        @Override
        public void onError(int status, String msg) {
            if (!isViewAttached() || model.canEdit()) {
                return;
            }
            withView(p -> p.setViewCount(status));
        }
    }


    /**
     * Acts only while downloadType is typeAdd and this page is on top, the opposite of the online
     * listener's check. onStart switches the action to ADD_WA, and onSuccess hides the content,
     * then shows it again after a random delay and runs refreshAction.
     */
    private class PackAddListener extends PackListener.DefaultTransferListener {
        @Override
        public void onProgress(long progress, long total) {
            if (!isViewAttached() || downloadType.get() != typeAdd) {
                return;
            }
            if (!isCurrentPage()) {
                return;
            }
            withView(p -> p.updateProgress(progress, total));
        }

        @Override
        public void onError(int status, String msg) {
            if (!isViewAttached() || downloadType.get() != typeAdd) {
                return;
            }
            if (!isCurrentPage()) {
                return;
            }
            withView(StickerPackView::showEmpty);
        }

        @Override
        public void onStart() {
            if (!isViewAttached() || downloadType.get() != typeAdd) {
                return;
            }
            if (!isCurrentPage()) {
                return;
            }
            withView(p -> p.setOnActionListener(DownloadHelper.OperateType.ADD_WA));
        }

        @Override
        public void onSuccess() {
            if (!isViewAttached() || downloadType.get() != typeAdd) {
                return;
            }
            if (!isCurrentPage()) {
                return;
            }
            // The added pack counts toward the free-download limit in downloadPack, as a download
            // does in startDownload.
            Preferences.getInstance().increment("download_count");
            withView(StickerPackView::hideContent);
            // The random 1000 to 2000 delay matches the pause in downloadPack.
            ThreadUtils.runDelayed(() -> withView(p -> {
                p.showContent();
                refreshAction.run();
            }), RandomUtils.randomLong(1000L, 2000L));
        }
    }

    /**
     * Skips packs that are already shared, so a repeated refreshAction does not add the pack
     * twice.
     */
    private void addIfNotAdded() {
        if (model.isShared()) {
            return;
        }
        addPack();
    }

    /**
     * Reached from downloadPack on an async thread once the free-download check passes.
     */
    private void launchAddSticker() {
        model.openPackDetail(getActivity());
    }

}
