/*
 * Runs the sticker pack details screen and passes user actions to PackDetailPresenter. The
 * presenter answers through the PackDetailView methods below to fill and update the screen.
 * onCreate binds the views, builds the title bar and its popup menu, asks the presenter to load
 * the pack and can start a download straight away. The presenter then fills the page through
 * showPackDetail and sets the two action buttons and the menu items through updateButtons.
 * Download and upload share the transferring flag and activeProgressBtn: a click records the
 * button, a start callback raises the flag, progress callbacks fill that button, and success or
 * failure resets both.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import ads2.AdWrapper;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;

import app.analytics3.Analytics;

import app.extensions.AnimExtensionsKt;

import app.AppContext;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import ui.titlebar.TitleBar;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.style.sticker.R;
import com.bratelio.sticker.billing.SubscribeActivity;
import sticker.helper.DownloadHelper;
import app.content.ContentOpener;
import mvp.BaseMvpActivity;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import dialogs.ConfirmDialog;
import app.dialog2.ProgressDialog;

import sticker.helper.WhatsAppHelper;

import com.calrolin.uikit.fragment.ImageItem;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.util2.Logger;

import model.ListItem;

import prefs.Preferences;

import packdetail.PackDetailPresenter;
import packdetail.PackDetailView;

import ui.reward.RewardDialog;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;


import task.UiTask;

import ui.ButtonText;

import kotlin.Unit;

import app.config.ConfigLoader;
import app.util.DebugUtils;
import app.util.SpacingItemDecoration;
import app.util.ImageLoader;
import app.util.DisplayUtils;
import app.util.StringUtils;
import app.util.ToastUtils;


public class PackDetailsActivity extends BaseMvpActivity<PackDetailPresenter>
        implements PackDetailView {

    private CustomTitleBar titleBar;
    /**
     * Filled by showPackDetail. likeCount and shareCount also work as like and share buttons;
     * initCountViews sets their click listeners.
     */
    private TextView likeCount, rateCount, downloadCount, shareCount, packName, authorName,
            packSize, packDate, splitDot, rateCountTip;
    /**
     * initPopMenu replaces this menu on every setupTitleBar call. updateButtons shows or hides its
     * edit, delete, report and recall items.
     */
    private PopupMenu popupMenu;
    /**
     * The row of online counts. updateButtons shows it only when the pack is online.
     */
    private View onlineInfoLayout;
    /**
     * The two bottom action buttons. Each one's label and action change with the pack's state.
     * activeProgressBtn is whichever of them last started a download or upload, and the progress
     * and reset steps act on that button only.
     */
    private ProgressBtn firstOperateBtn, secondOperateBtn, activeProgressBtn;

    /**
     * Block of pack, user and short ids. showPackDetail makes it visible only when
     * DebugUtils.isDebugMode() is true.
     */
    private View superLayout;
    private TextView userIdText;
    private TextView packIdText;
    private TextView shortIdText;
    /**
     * Set by showDownloadDialog and cleared by the dialog's dismiss listener. The download
     * callbacks test it to choose between updating the dialog and using the snackbar or adding the
     * pack directly.
     */
    private DownloadHelper downloadHelper;

    private SimpleDraweeView trayImage;
    private FlowLayout tagLayout;
    private RecyclerView stickerList;
    private StickerAdapter stickerAdapter;

    /**
     * True from uploadStart or downloadStart until resetUploadState or resetDownloadState runs.
     * While it is true, onOperateClick ignores download and upload clicks.
     */
    private volatile boolean transferring = false;
    /**
     * hideBannerAd disables bannerAdContainer. showBannerAd and showPopBanner both return early
     * when their container is disabled.
     */
    private ViewGroup bannerAdContainer, popAdContainer;
    /**
     * The last banner passed to showBannerAd, kept so releaseAds can release it.
     */
    private AdWrapper bannerAd;
    /**
     * Created on the first rating change and reused afterwards, so a new rating can cancel the
     * message still pending for the previous one.
     */
    private PackDetailHandler handler;

    // Submits the rating given in the message once the delay has passed
    private static class PackDetailHandler extends Handler {

        /**
         * A weak reference, so a delayed message does not keep a finished activity reachable.
         * handleMessage does nothing once the reference is cleared.
         */
        private WeakReference<PackDetailsActivity> activityRef;

        PackDetailHandler(PackDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseMvpActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Errors from analytics or from the presenter are logged here instead of being thrown
            // out of handleMessage.
            try {
                Analytics.logEvent(activity, "PackDetail", "Star", "AutoSubmit");
                ((PackDetailPresenter) activity.getPresenter()).submitRating(msg.what);
            } catch (Exception e) {
                Logger.e("PackDetailsActivity", "handleMessage: ", e);
            }
        }
    }

    /**
     * Opens the preview screen on the tapped sticker and hands it the whole pack as URI strings.
     * An empty path does nothing. Any exception, including one from the presenter, is logged at
     * debug level and no preview opens.
     */
    private void openStickerPreview(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Logs the extra analytics event only when the presenter reports the screen was opened
            // from a notification.
            if (getPresenter().isFromNotification()) {
                Analytics.logEvent(AppContext.getContext(), "Noti", "Pack", "Detail", "Sticker", "Preview");
            }
            ArrayList<String> portraitUri = new ArrayList<>();
            for (Uri uri : getPresenter().getStickerUris()) {
                portraitUri.add(uri.toString());
            }
            StickerPreviewActivity.start(this, path, portraitUri, "PackDetail");
        } catch (Exception e) {
            Logger.d("PackDetailsActivity", e.getMessage());
        }

    }

    /**
     * On the UI thread, clears the transferring flag and resets the active button if there is one.
     * activeProgressBtn keeps pointing at that same button afterwards.
     */
    private void resetDownloadState() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                setTransferring(false);
                if (activeProgressBtn == null) {
                    return;
                }
                activeProgressBtn.reset();
            }
        }, 0L, 0L);
    }

    /**
     * Runs the same steps as resetDownloadState. It is used on the upload path and during
     * initViews.
     */
    private void resetUploadState() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                setTransferring(false);
                if (activeProgressBtn == null) {
                    return;
                }
                activeProgressBtn.reset();
            }
        }, 0L, 0L);
    }

    @Override
    public StickerAdapter getAdapter() {
        return stickerAdapter;
    }

    /**
     * The steps run in this order: views, title bar and menu, pack load, then an optional
     * download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);
        setPageName("PackDetail");
        Logger.d("PackDetailsActivity", "open pack by pack detail 0");
        // Must come first, because setupTitleBar uses the titleBar view that initViews looks up.
        initViews();
        // With no short id the copy view is hidden. This call also creates popupMenu before any
        // presenter callback such as updateButtons uses it.
        setupTitleBar(null);
        // The presenter gets this extra key and loads the pack. Its showPackDetail callback later
        // calls setupTitleBar again with the real short id.
        getPresenter().loadPack("trans_pack_data");
        // Runs after loadPack. activeProgressBtn is still null at this point, so a download
        // started from the intent shows no progress on either button.
        handleDownloadIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the portal extra again on every resume, then refreshes the buttons, ads and rating
        // check each time the screen comes back to the front.
        if (getIntent() != null) {
            getPresenter().setPortal(getIntent().getStringExtra("trans_pack_portal"));
        }
        getPresenter().updateButtonState();
        getPresenter().loadBannerAd();
        getPresenter().loadInterstitialAd();
        getPresenter().checkRating();
    }

    private void showDownloadDialog() {
        // Shows the download dialog only when the first value of the ad switch is true. Otherwise
        // downloadHelper stays null, and downloadSucc adds the pack to WhatsApp without asking.
        boolean showAd = AdConfig.getDetailAdSwitch().first;
        if (!showAd) {
            return;
        }
        downloadHelper = new DownloadHelper();
        downloadHelper.createDialog(SimulateDownloadDialog.Type2.PACK);
        // Connect goes to onDialogAddClick, fail goes to a retry, and the oops listener clears
        // downloadHelper.
        downloadHelper.setConnectListener(this::onDialogAddClick);
        downloadHelper.setFailListenerOf(this::onDialogRetryClick);
        downloadHelper.setOopsListener(this::onDialogDismiss);
        downloadHelper.show(getSupportFragmentManager());
        Analytics.logEvent(getActivity(), "PackDetail", "Dlg", "Show", "Download");
    }

    private void showPopupMenu() {
        popupMenu.show();
    }

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    private void handleDownloadIntent() {
        // Starts a download only when the launching intent sets sticker_pack_download to true. The
        // default is false.
        if (!getIntent().getBooleanExtra("sticker_pack_download", false)) {
            return;
        }
        getPresenter().download();
    }

    private void initCountViews() {
        onlineInfoLayout = findViewById(R.id.online_info_layout);
        likeCount = findViewById(R.id.like_count);
        rateCount = findViewById(R.id.rate_count);
        rateCountTip = findViewById(R.id.rate_count_tip);
        downloadCount = findViewById(R.id.download_count);
        shareCount = findViewById(R.id.share_count);
        // Tapping the counts themselves triggers like and share.
        likeCount.setOnClickListener(this::onLikeClick);
        shareCount.setOnClickListener(this::onShareClick);
    }

    @SuppressLint("RestrictedApi")
    private void initPopMenu(View view) {
        // The menu is anchored to the view passed in.
        popupMenu = new PopupMenu(PackDetailsActivity.this, view);
        getMenuInflater().inflate(R.menu.pack_detail, popupMenu.getMenu());
        // 开启菜单图标显示功能[如果已禁用]
        try {
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) field.get(popupMenu);
            mPopup.setForceShowIcon(true);
        } catch (Exception e) {
            Logger.e("PackDetailsActivity", "initPopMenu: ", e);
        }
        popupMenu.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    private void initTitleViews() {
        superLayout = findViewById(R.id.super_layout);
        userIdText = findViewById(R.id.user_id);
        packIdText = findViewById(R.id.pack_id);
        shortIdText = findViewById(R.id.short_id);
    }

    /**
     * Rebuilds the whole title bar config and a new popup menu on every call. A null or empty
     * shortId becomes "", which hides the copy view. Because a fresh menu starts with the item
     * visibility from the menu resource, the items updateButtons set on the old menu take effect
     * again only when updateButtons next runs.
     */
    private void setupTitleBar(String shortId) {
        if (StringUtils.isEmpty(shortId)) {
            shortId = "";
        }
        TitleBar.MenuItem2 menuItem = new TitleBar.IconMenuItem(PackDetailsActivity.this, R.drawable.menu_icon);
        menuItem.setClickListener(this::onMenuIconClick);

        // A local copy of shortId, since shortId is reassigned above and a lambda can capture only
        // an effectively final variable.
        String finalShortId = shortId;
        TitleBar.MenuItem2 customItem = new TitleBar.MenuItem2() {
            @Override
            public View createView() {
                View view = LayoutInflater.from(PackDetailsActivity.this)
                        .inflate(R.layout.sticker_id_copy_view, null);
                TextView idText = view.findViewById(R.id.id);
                idText.setText(finalShortId);
                // Tapping the id view copies the short id to the clipboard under the label
                // "shortId" and shows a short toast.
                view.setOnClickListener(v -> copyShortId(finalShortId, v));
                view.setVisibility(TextUtils.isEmpty(finalShortId) ? View.GONE : View.VISIBLE);
                return view;
            }

            // Left empty because the view from createView installs its own click listener.
            @Override
            public void setClickListener(View.OnClickListener listener) {

            }

            private void copyShortId(String shortId, View view) {
                ClipboardManager cm = (ClipboardManager) PackDetailsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("shortId", shortId);
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShortRes(PackDetailsActivity.this.getApplicationContext(), R.string.copied);
            }
        };
        TitleBar.TitleConfig config = new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClick)
                .addRightMenu(customItem)
                .addRightMenu(menuItem)
                .navIconRes(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        // setConfig applies the app name as the title. showPackDetail later replaces it with the
        // pack name.
        titleBar.setTitle(getString(R.string.app_name));
        // The popup is anchored to the view returned by menuItem.createView().
        initPopMenu(menuItem.createView());
    }

    private void initViews() {
        initTitleViews();
        initCountViews();
        firstOperateBtn = findViewById(R.id.operate_btn_1);
        secondOperateBtn = findViewById(R.id.operate_btn_2);
        packName = findViewById(R.id.pack_name);
        authorName = findViewById(R.id.author);
        trayImage = findViewById(R.id.tray_image);
        packSize = findViewById(R.id.pack_size);
        splitDot = findViewById(R.id.split_dot);
        packDate = findViewById(R.id.pack_date);
        tagLayout = findViewById(R.id.tag_layout);
        titleBar = findViewById(R.id.main_title);
        // The grid's column count comes from remote config. The spacing decoration is added only
        // when there are exactly three columns.
        int count = ConfigLoader.getInstance().getPdColumnCount();
        final SafeStaggeredGridLayoutManager layoutManager =
                new SafeStaggeredGridLayoutManager(count, SafeStaggeredGridLayoutManager.VERTICAL);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        if (count == 3) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.common_3);
            stickerList.addItemDecoration(new SpacingItemDecoration(spacing, count));
        }
        stickerAdapter = new StickerAdapter<>(getLayoutInflater(), new StickerAdapter.Listener<ListItem>() {
            @Override
            public void onShareGroupClick(int id) {
                getPresenter().share(id);
                Analytics.logEvent(getActivity(), "PackDetail", Analytics.newParams()
                        .put("pos", "share group btn")
                        .build(), "Share", "Click");
            }

            @Override
            public void onHeaderClick() {

            }

            @Override
            public void onItemClick(View v, ListItem value) {
                // Only ImageItem entries open the preview. Taps on any other list item are
                // ignored.
                if (value instanceof ImageItem) {
                    Analytics.logEvent(getActivity(), "PackDetail", "ImgItem", "Click");
                    openStickerPreview(((ImageItem) value).getPath());
                }
            }

            @Override
            public void onReportClick() {
                // Skips the report when getActivity() returns null.
                if (getActivity() == null) {
                    return;
                }
                getPresenter().report();
            }

            @Override
            public void onFooterClick() {

            }

            @Override
            public void onRatingChanged(int id) {
                // Only the last rating within one second gets submitted
                ThreadUtils.post(() -> {
                    if (handler == null) {
                        handler = new PackDetailHandler(PackDetailsActivity.this);
                    }
                    // Clearing every pending message before queuing a new one leaves at most one
                    // waiting. For example, rating 3 and then 5 within 1000 ms removes the message
                    // for 3, so one second after the last change only submitRating(5) runs.
                    handler.removeCallbacksAndMessages(null);
                    // The message's what field carries the rating id, which handleMessage reads
                    // back and passes to submitRating.
                    handler.sendEmptyMessageDelayed(id, 1000);
                });
            }
        });
        stickerList.setAdapter(stickerAdapter);
        // Starts both buttons idle with transferring set to false, before any presenter callback
        // arrives.
        resetUploadState();
        resetDownloadState();
        bannerAdContainer = findViewById(R.id.adView);
        popAdContainer = findViewById(R.id.pop_ad_card);
    }

    private void onLikeClick(View v) {
        getPresenter().like();
        Analytics.logEvent(getActivity(), "PackDetail", "Like", "Icon", "Click");
    }

    private void onShareClick(View v) {
        // The share icon uses the same share id as the share action button (flag 2).
        getPresenter().share(R.id.share_wa);
        Analytics.logEvent(getActivity(), "PackDetail", "Share", "Icon", "Click");
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Returns false for any item id it does not handle, so that click is not consumed.
        switch (item.getItemId()) {
            case R.id.action_edit:
                getPresenter().edit();
                return true;
            case R.id.action_delete:
                getPresenter().requestDelete();
                return true;
            case R.id.action_report:
                getPresenter().report();
                return true;
            case R.id.action_recall:
                getPresenter().recall();
                return true;
            default:
                return false;
        }
    }

    private void onMenuIconClick(View v) {
        showPopupMenu();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The flag is the one setOperateBtnState gave this button. Download (3) and upload (1) are
     * ignored while a transfer runs; otherwise they record btn as activeProgressBtn before calling
     * the presenter, so the progress callbacks fill the tapped button. Share (2) and add (0 or any
     * other value) always run.
     */
    private void onOperateClick(int flag, ProgressBtn btn, View v) {
        switch (flag) {
            case 3:
                if (transferring) {
                    return;
                }
                activeProgressBtn = btn;
                getPresenter().download();
                Analytics.logEvent(getActivity(), "PackDetail", "Download", "Click");
                break;
            case 2:
                getPresenter().share(R.id.share_wa);
                Analytics.logEvent(getActivity(), "PackDetail", Analytics.newParams()
                        .put("pos", "share btn")
                        .build(), "Share", "Click");
                break;
            case 1:
                if (transferring) {
                    return;
                }
                activeProgressBtn = btn;
                getPresenter().upload();
                Analytics.logEvent(getActivity(), "PackDetail", "Upload", "Click");
                break;
            case 0:
            default:
                getPresenter().addToWhatsApp();
                Analytics.logEvent(getActivity(), "PackDetail", "Add", "Click");
                break;
        }
    }

    @Override
    public RecyclerView getStickerList() {
        return stickerList;
    }

    @Override
    public void updateButtons(final boolean stickerAdded, final boolean isOnline,
                              final boolean isDownloaded, final boolean isUploaded,
                              final boolean isLiked, final boolean isUGC,
                              final int usedTime, final boolean isEditFrom) {
        // Sets both buttons' roles and weights and the menu items' visibility from the pack's
        // state. Each call recomputes all four menu flags.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "updateBtns"
                        + " isAdded=" + stickerAdded
                        + "; isOnline=" + isOnline
                        + "; isDownloaded=" + isDownloaded
                        + "; isUploaded=" + isUploaded
                        + "; isLiked=" + isLiked
                        + "; isUGC=" + isUGC
                        + "; isFromEditor=" + isEditFrom);
                boolean edit;
                boolean recall;
                boolean delete;
                boolean report;
                LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstOperateBtn.getLayoutParams();
                // Online pack: the first button is always share. The second is add once the pack
                // is downloaded, enabled only if the pack is not yet added, and download
                // otherwise. Delete shows only when downloaded, report only when isUploaded is
                // false, recall only when it is true, and edit never.
                if (isOnline) {
                    firstParams.weight = 1f;
                    onlineInfoLayout.setVisibility(View.VISIBLE);
                    setOperateBtnState(firstOperateBtn, 2, true, isEditFrom);
                    if (isDownloaded) {
                        // Delete is offered only after a download, since this branch sets it true
                        // only here.
                        setOperateBtn(secondOperateBtn, 0, !stickerAdded);
                        delete = true;
                    } else {
                        delete = false;
                        setOperateBtn(secondOperateBtn, 3, true);
                    }
                    report = !isUploaded;
                    edit = false;
                    recall = isUploaded;
                } else {
                    // Offline pack: the online counts are hidden, edit and delete follow isUGC,
                    // and report and recall are hidden.
                    onlineInfoLayout.setVisibility(View.GONE);
                    firstParams.weight = 1f;
                    // Unuploaded user-made pack. Once added, the first button becomes an icon-only
                    // share (isEditFrom forced true) and the second becomes upload, weighted 8 to
                    // 1. Before it is added, the buttons are upload and add with equal weight.
                    if (!isUploaded && isUGC) {
                        if (stickerAdded) {
                            LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondOperateBtn.getLayoutParams();
                            secondParams.weight = 8f;
                            setOperateBtnState(firstOperateBtn, 2, true, true);
                            setOperateBtn(secondOperateBtn, 1, true);
                        } else {
                            LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondOperateBtn.getLayoutParams();
                            secondParams.weight = 1f;
                            setOperateBtn(firstOperateBtn, 1, true);
                            setOperateBtn(secondOperateBtn, 0, true);
                        }
                    } else {
                        // Any other offline pack gets share and add, with add enabled only if the
                        // pack is not yet added.
                        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) secondOperateBtn.getLayoutParams();
                        secondParams.weight = 1f;
                        setOperateBtn(firstOperateBtn, 2, true);
                        setOperateBtn(secondOperateBtn, 0, !stickerAdded);
                    }
                    edit = isUGC;
                    delete = isUGC;
                    recall = false;
                    report = false;
                }
                // Requests a new layout so the weights changed above are applied.
                firstOperateBtn.requestLayout();
                likeCount.setSelected(isLiked);
                // These calls act on whichever menu the latest setupTitleBar created.
                popupMenu.getMenu().findItem(R.id.action_edit).setVisible(edit);
                popupMenu.getMenu().findItem(R.id.action_delete).setVisible(delete);
                popupMenu.getMenu().findItem(R.id.action_report).setVisible(report);
                popupMenu.getMenu().findItem(R.id.action_recall).setVisible(recall);
            }
        }, 0, 0);
    }

    /**
     * Returns Unit because DownloadHelper takes these listeners as Kotlin functions. It adds the
     * pack, refreshes the state and dismisses the dialog if it still exists.
     */
    private Unit onDialogAddClick() {
        Analytics.logEvent(getActivity(), "PackDetail", "Dlg", "Add", "Download");
        getPresenter().addToWhatsApp();
        getPresenter().refreshState();
        if (downloadHelper != null) {
            downloadHelper.dismiss();
        }
        return Unit.INSTANCE;
    }

    private Unit onDialogRetryClick() {
        Analytics.logEvent(getActivity(), "PackDetail", "Dlg", "Retry", "Download");
        // Restarts the download through the presenter. downloadStart then sees the dialog still
        // showing and calls onPrepare instead of opening a new one.
        getPresenter().download();
        return Unit.INSTANCE;
    }

    private Unit onDialogDismiss() {
        // Clearing the reference makes later download callbacks skip the dialog and use their
        // other branch.
        downloadHelper = null;
        return Unit.INSTANCE;
    }

    private void setOperateBtn(ProgressBtn textView, int flag, boolean isAdded) {
        // The third argument is passed on as the enabled state, with isEditFrom fixed to false.
        setOperateBtnState(textView, flag, isAdded, false);
    }

    private void setOperateBtnState(final ProgressBtn textView, int flag, boolean enable, boolean isEditFrom) {
        // Any flag outside 0..3 becomes 0, keeping the ButtonText.TEXTS index in range. For
        // example, flag 7 gets the label and the action of flag 0 (add).
        if (flag < 0 || flag > 3) {
            flag = 0;
        }
        // Share shows only an icon and empty text when isEditFrom is true.
        if (flag == 2 && isEditFrom) {
            textView.setTextWithIcon("", R.drawable.share_btn_icon_dark);
        } else {
            textView.setText(ButtonText.TEXTS[flag]);
        }
        textView.setEnabled(enable);
        int finalFlag = flag;
        // The listener captures the clamped flag, so the button's click action always matches its
        // label.
        textView.setOnClickListener(v -> onOperateClick(finalFlag, textView, v));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showPackDetail(final String pakName, final String author, Uri trayUri,
                               final String packSize, final List<Uri> stickerUris,
                               final String packDate, final String userId, final String packId,
                               final String shortId, final int likeCount, final int downloadCount,
                               final int shareCount, final String[] tags, final Rating rating) {
        // Fills every detail field on the UI thread and ends by handing the stickers to the
        // adapter and telling the presenter the pack is shown.
        ThreadUtils.runOnUiThread(new UiTask() {
            private void openUserDetail(String userId, String author, View v) {
                // Does nothing when userId is empty. Otherwise it opens that user's page with the
                // author as the name.
                if (StringUtils.isEmpty(userId)) {
                    return;
                }
                User user = new User();
                user.setId(userId);
                user.setName(author);
                ContentOpener.openUserDetail(getActivity(), user, "PackDetail", false);
                Analytics.logEvent(getActivity(), "PackDetail", "User", "Click");
            }

            @Override
            public void run() {
                // Rebuilds the title bar with the real short id, which also replaces popupMenu.
                setupTitleBar(shortId);
                PackDetailsActivity.this.packName.setText(pakName);
                PackDetailsActivity.this.authorName.setText(author);
                authorName.setOnClickListener(view -> openUserDetail(userId, author, view));
                ImageLoader.setFrescoUri(trayImage, trayUri);
                PackDetailsActivity.this.packSize.setText(packSize);
                titleBar.setTitle(pakName);
                // The date and the dot in front of it are hidden or shown together.
                if (TextUtils.isEmpty(packDate)) {
                    splitDot.setVisibility(View.GONE);
                    PackDetailsActivity.this.packDate.setVisibility(View.GONE);
                } else {
                    splitDot.setVisibility(View.VISIBLE);
                    PackDetailsActivity.this.packDate.setVisibility(View.VISIBLE);
                    PackDetailsActivity.this.packDate.setText(packDate);
                }
                PackDetailsActivity.this.likeCount.setText(DisplayUtils.formatCount(likeCount));
                if (rating != null) {
                    // Math.round gives a long, and dividing by 10.0f rounds to one decimal place.
                    // For example, 4.46 becomes 44.6, rounds to 45 and shows as 4.5, while 4.0
                    // shows as "4.0".
                    PackDetailsActivity.this.rateCount.setText(String.valueOf((Math.round(rating.getAverageScore() * 10.0)) / 10.0f));
                    PackDetailsActivity.this.rateCountTip.setText(DisplayUtils.formatCount(rating.getNumRatings()) + " " + getString(R.string.rate_count_tip));
                } else {
                    // With no rating object, the screen shows 5.0 from a count of 1.
                    PackDetailsActivity.this.rateCount.setText("5.0");
                    PackDetailsActivity.this.rateCountTip.setText(DisplayUtils.formatCount(1L) + " " + getString(R.string.rate_count_tip));
                }
                PackDetailsActivity.this.downloadCount.setText(DisplayUtils.formatCount(downloadCount));
                PackDetailsActivity.this.shareCount.setText(DisplayUtils.formatCount(shareCount));
                if (DebugUtils.isDebugMode()) {
                    superLayout.setVisibility(View.VISIBLE);
                    packIdText.setText("PackId: " + packId);
                    userIdText.setText("UserId: " + userId);
                    shortIdText.setText("ShortId: " + shortId);
                } else {
                    superLayout.setVisibility(View.GONE);
                }
                // Tags are rebuilt from scratch on each call. A null array leaves the tag row
                // empty.
                tagLayout.removeAllViews();
                if (tags != null) {
                    for (String tag : tags) {
                        TextView tagView = new TextView(PackDetailsActivity.this);
                        tagView.setText(tag);
                        tagLayout.addView(tagView);
                    }
                }
                // The adapter is updated last, and then the presenter's onPackShown runs.
                stickerAdapter.setStickerUris(stickerUris);
                getPresenter().onPackShown();
            }
        }, 0L, 0L);
    }

    @Override
    public void showLoadingTip() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Dismisses the progress dialog after 500 ms and shows nothing itself.
                // onShareTipCancel calls it to close the share tip.
                ProgressDialog.dismissDelayed(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    @Override
    public void uploadStart() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "uploadStart: ");
                // Raising the flag here locks the download and upload buttons until a reset runs.
                setTransferring(true);
                if (activeProgressBtn != null) {
                    activeProgressBtn.animateProgress(1000, 950, 3500);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void uploadProgress(final long length, final long total) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "uploadProgress: ");
                if (activeProgressBtn != null) {
                    // Scales the transfer to the 0..1000 range that success fills with 1000. For
                    // example, 300 of 1200 gives 0.25 × 1000 = 250. With total 0 the float is
                    // infinity, which casts to Integer.MAX_VALUE, or NaN for 0/0, which casts to
                    // 0.
                    activeProgressBtn.setProgress((int) (length * 1f / total * 1000));
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void uploadSucc() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "uploadSucc: ");
                if (activeProgressBtn != null) {
                    // Fills the bar, then resets the button and the flag, and asks the presenter
                    // to refresh the button state.
                    activeProgressBtn.setProgress(1000);
                }
                resetUploadState();
                getPresenter().refreshState();
            }
        }, 0L, 0L);
    }

    @Override
    public void uploadFailed(final int isInfoError) {
        ThreadUtils.runOnUiThread(new UiTask() {
            private void retryUpload(View parcelable) {
                // The retry calls the presenter directly rather than going through onOperateClick,
                // and activeProgressBtn still points at the last tapped button.
                getPresenter().upload();
            }

            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "uploadFailed: ");
                resetUploadState();
                SnackBarUtils.alert(getActivity()).withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(parcelable -> retryUpload(parcelable)).show();
            }
        }, 0L, 0L);
    }

    @Override
    public void downloadStart() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "downloadStart: ");
                // Asks for a state refresh first, then locks the buttons and starts the progress
                // animation.
                getPresenter().refreshState();
                setTransferring(true);
                if (activeProgressBtn != null) {
                    activeProgressBtn.animateProgress(1000, 950, 3500);
                }
                // A dialog that is already showing, for example after a retry from it, only moves
                // to its preparing stage. Otherwise a new dialog may be opened.
                if (downloadHelper != null && downloadHelper.isShowing()) {
                    downloadHelper.onPrepare();
                } else {
                    showDownloadDialog();
                }

            }
        }, 0L, 0L);
    }

    @Override
    public void downloadProgress(final long current, final long total) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "downloadProgress: ");
                if (activeProgressBtn != null) {
                    // Uses the same 0..1000 scaling as uploadProgress.
                    activeProgressBtn.setProgress((int) (current * 1f / total * 1000));
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void downloadConnect() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "downloadConnect: ");
                // Has no effect when no download dialog exists.
                if (downloadHelper != null) {
                    downloadHelper.onConnect();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void downloadSucc() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "downloadSucc: ");
                if (activeProgressBtn != null) {
                    activeProgressBtn.setProgress(1000);
                }
                resetDownloadState();
                // With the dialog showing, the dialog reports success and the user adds the pack
                // from it through onDialogAddClick. With no dialog, the pack is added to WhatsApp
                // at once and the new_pack preference is set to true.
                if (downloadHelper != null && downloadHelper.isShowing()) {
                    downloadHelper.onSuccess(true);
                    getPresenter().refreshState();
                } else {
                    getPresenter().addToWhatsApp();
                    Analytics.logEvent(getActivity(), "PackDetail", "Add", "Download");
                    getPresenter().refreshState();
                    Preferences.getInstance().put("new_pack", true);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void downloadFailed() {
        ThreadUtils.runOnUiThread(new UiTask() {
            private void retryDownload(View parcelable) {
                getPresenter().download();
            }

            @Override
            public void run() {
                Logger.d("PackDetailsActivity", "downloadFailed: ");
                resetDownloadState();
                // A showing dialog reports the failure itself. Otherwise a snackbar offers a retry
                // that starts the download again through the presenter.
                if (downloadHelper != null && downloadHelper.isShowing()) {
                    downloadHelper.onFail();
                    getPresenter().refreshState();
                } else {
                    SnackBarUtils.alert(getActivity()).withMessage("Download Failed")
                            .withActionMessage("Retry")
                            .withOnClickListener(parcelable -> retryDownload(parcelable)).show();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void updateShare() {

    }

    @Override
    public void updateLike() {

    }

    @Override
    public void onDeleteResult(final boolean success) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // On success the toast is shown and the screen closes. On failure the screen stays
                // open.
                if (success) {
                    ToastUtils.showShortText(AppContext.getContext(), "Delete Success");
                    finish();
                } else {
                    ToastUtils.showShortText(AppContext.getContext(), "Delete failed");
                }
            }
        }, 0L, 0);
    }

    @Override
    public void showDeleteDialog(final StickerPack pack, final boolean ugc) {
        ThreadUtils.runOnUiThread(new UiTask() {

            private void onDeleteCancel(boolean isUGC, final ConfirmDialog dialog, View v) {
                Analytics.logEvent(getActivity(), "PackDetail", Analytics.newParams()
                        .put("is_added", String.valueOf(isUGC))
                        .build(), "Del", "Cancel");
                dialog.dismiss();
            }

            private void onDeleteSubmit(boolean isUGC, final ConfirmDialog dialog, View v) {
                Analytics.logEvent(getActivity(), "PackDetail", Analytics.newParams()
                        .put("is_added", String.valueOf(isUGC))
                        .build(), "Del", "Submit");
                // The dialog is dismissed before the presenter's delete is called.
                dialog.dismiss();
                getPresenter().delete();
            }

            @Override
            public void run() {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.setTitleText(getString(R.string.warning_tip));
                confirmDialog.setMessage(getString(R.string.del_pack_tip));
                // Not cancelable, so only the cancel and confirm buttons close the dialog.
                confirmDialog.setCancelable(false);
                confirmDialog.setOnCancelClick(v -> onDeleteCancel(ugc, confirmDialog, v));
                confirmDialog.setConfirmListener(v -> onDeleteSubmit(ugc, confirmDialog, v));
                confirmDialog.show();
            }
        }, 0L, 0L);
    }

    @Override
    public void showShareCancelTip(long id, String shareType) {
        ThreadUtils.runOnUiThread(new UiTask() {
            // Logs the cancel and dismisses the progress dialog through showLoadingTip. Any
            // exception here is ignored.
            private void onShareTipCancel() {
                try {
                    Analytics.logEvent(AppContext.getContext(), "PackDetail", "Share", "Cancel");
                    PackDetailsActivity.this.showLoadingTip();
                } catch (Exception ignore) {

                }
            }

            @Override
            public void run() {
                // Shows a progress dialog with shareType as its text. Its close listener runs
                // onShareTipCancel.
                ProgressDialog.showWithCloseListener(getActivity(), shareType, false, 5000L, () -> onShareTipCancel());
            }
        }, 0L, 0L);
    }

    @Override
    public void showInterstitialAd(AdWrapper info) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Passes this screen and the loaded ad to AdRenderer to display the interstitial.
                AdRenderer.showInterstitial(getActivity(), info, "pdr1");
            }
        }, 0L, 0L);
    }

    @Override
    public void showPopBanner(AdWrapper info) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Returns early when the container has been disabled.
                if (!popAdContainer.isEnabled()) {
                    return;
                }
                // Clears the old content first, so the container holds only the newly rendered ad,
                // which then animates in.
                popAdContainer.removeAllViews();
                View adView = View.inflate(getActivity(), R.layout.ads_banner_content_pop, null);
                AdRenderer.renderBanner(getActivity(), popAdContainer, adView, info, "pdn2");
                AnimExtensionsKt.animateIn(popAdContainer, 1, null);
            }
        }, 0L, 0L);
    }

    @Override
    public void showRewardDialog() {
        // Only the close and reward buttons get listeners here. Reward asks the presenter to play
        // a rewarded ad.
        ThreadUtils.runOnUiThread(new UiTask() {

            private void onCloseClick(final RewardDialog dialog, View v) {
                Analytics.logEvent(getActivity(), "PackDetail", "RewardDlg", "Close");
                dialog.dismiss();
            }

            private void onRewardClick(final RewardDialog dialog, View v) {
                getPresenter().watchRewardAd();
                dialog.dismiss();
                Analytics.logEvent(getActivity(), "PackDetail", "RewardDlg", "Reward");
            }

            private void onBillingClick(final RewardDialog dialog, View v) {
                dialog.dismiss();
                Analytics.logEvent(getActivity(), "PackDetail", "RewardDlg", "Billing");
                SubscribeActivity.launch(getActivity());
            }

            @Override
            public void run() {
                final RewardDialog dialog = new RewardDialog(getActivity(), false, "PackDetail");
                dialog.setCloseClickListener(v -> onCloseClick(dialog, v));
                dialog.setRewardClickListener(v -> onRewardClick(dialog, v));
                dialog.show();
                Analytics.logEvent(getActivity(), "PackDetail", "RewardDlg", "Show");
            }
        }, 0L, 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the WhatsApp helper, and then to DetailReportActivity along with
        // the result code.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
        DetailReportActivity.finishOnReported(this, resultCode);
    }

    @Override
    public void showBannerAd(AdWrapper info) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Once hideBannerAd has disabled the container, later banners are never shown.
                if (!bannerAdContainer.isEnabled()) {
                    return;
                }
                // Stored so that releaseAds can release this banner.
                bannerAd = info;
                bannerAdContainer.removeAllViews();
                bannerAdContainer.setVisibility(View.VISIBLE);
                View adView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
                AdRenderer.renderBanner(getActivity(), bannerAdContainer, adView, info, "pdb1");
            }
        }, 0L, 0L);
    }

    @Override
    public void hideBannerAd() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // The hide is animated over 200 ms only when the container is on screen and its
                // parent is a ViewGroup. Otherwise it disappears at once.
                if (bannerAdContainer.isShown() && bannerAdContainer.getParent() instanceof ViewGroup) {
                    Transition transition = new AutoTransition();
                    transition.setDuration(200L);
                    TransitionManager.beginDelayedTransition(((ViewGroup) bannerAdContainer.getParent()), transition);
                }
                // Disabling the container is what makes later showBannerAd calls return early.
                bannerAdContainer.setEnabled(false);
                bannerAdContainer.setVisibility(View.GONE);
            }
        }, 0L, 0L);
    }

    @Override
    protected void releaseAds() {
        // Releases the stored banner and empties both ad containers after the base class has
        // released its own ads.
        super.releaseAds();
        AdRenderer.release(bannerAd);
        bannerAdContainer.removeAllViews();
        popAdContainer.removeAllViews();
    }

    @Override
    public PackDetailPresenter createPresenter() {
        // Creates the presenter with this activity as its view.
        return new PackDetailPresenter(this);
    }

    @Override
    public void onShowError(String message) {

    }
}
