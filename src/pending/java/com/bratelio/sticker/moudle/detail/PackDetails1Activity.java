/*
 * Shows one sticker pack's details and drives its add, download, upload, share, rating and menu
 * actions through a PackDetailPresenter. onCreate binds the views, builds the title bar and popup
 * menu, and then asks the presenter to load the pack. The presenter answers through the
 * PackDetailView methods: pack info, button state, transfer progress, banners and dialogs. Each of
 * these posts its widget work as a UiTask through ThreadUtils.postOnMain. Clicks on buttons, menu
 * items, counts and list items go back to the presenter. The fields progressBtn and isBusy carry
 * the state of a transfer from the click that starts it to the callbacks that report it.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uikit.fragment.BaseTitleBar;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.style.sticker.R;
import com.bratelio.sticker.billing.SubscribeActivity;
import com.bratelio.sticker.helper.DownloadDialogHelper;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.mvp.base.impl.PlatformBaseMVPActivity;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import adcore.AdResult;

import adview.AdViews;

import app.ad2.AdRenderer;
import ads.AdSettings;

import analytics.EventLogger;

import app.AppContextProvider;

import card.Card;

import dialogs.ConfirmDialog;
import dialog.LoadingDialogs;

import flow.ActivityResultHandler;
import flow.PageTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lang.Unit;

import app.util2.Logger;

import packbtn.PackBtnHelper;

import packdetail.PackDetailPresenter;
import packdetail.PackDetailView;

import reward.RewardDialog;

import sticker.StickerCard;

import task.UiTask;

import transition.ChangeBounds;
import transition.Transition;
import transition.TransitionManager;

import util.DevUtils;
import app.util.ImageLoader;
import util.NumberFormats;
import app.util.StringUtils;
import app.util.ToastUtils;

public class PackDetails1Activity extends PlatformBaseMVPActivity<PackDetailPresenter> implements PackDetailView {

    /**
     * Last banner result passed to showBanner, kept so that onRelease can hand it to
     * AdRenderer.release.
     */
    private AdResult adInfo;
    /**
     * Non-null only while a dialog built by showDownloadDialog exists, because onDialogDismissed
     * sets it back to null. The download callbacks check it to choose between updating the dialog
     * and falling back to a snackbar or an automatic add.
     */
    private DownloadDialogHelper downloadDialogHelper;
    /**
     * Set true by onDownloadStart and onUploadStart, and set false by the two reset methods. While
     * it is true, onOperateClick ignores download and upload clicks.
     */
    private volatile boolean isBusy = false; // 阻塞直接return状态, 并不真实反应进度条的变化
    /**
     * Adapter for the sticker grid. Its callbacks route share, report, preview and star taps back
     * into this activity.
     */
    private PackStickerAdapter stickerAdapter;

    private TextView packNameText;
    private TextView authorText;
    private SimpleDraweeView trayImage;
    private TextView packSizeText;
    private TextView splitDotText;
    private TextView packDateText;
    private FlowLayout tagLayout;
    private TextView userIdText;
    private TextView packIdText;
    private TextView shortIdText;

    private TextView likeCountText;
    private TextView rateCountText;
    private TextView rateCountTipText;
    private TextView downloadCountText;
    private TextView shareCountText;
    /**
     * Holds the like, rate, download and share counts. initCountViews hides it at start, and
     * updateButtons shows it only for online packs.
     */
    private View onlineInfoLayout;
    /**
     * Block that shows the pack, user and short ids. showPackInfo makes it visible only in dev
     * mode.
     */
    private View superLayout;

    /**
     * Left and right action buttons. updateButtons decides which operation each one runs and how
     * much width the left one takes.
     */
    private ProgressBtn primaryBtn;
    private ProgressBtn secondaryBtn;
    /**
     * Assigned only in onOperateClick, for upload and download clicks. It stays null until such a
     * click, so every callback checks it before use.
     */
    private ProgressBtn progressBtn; // 主progressbtn, 用于显示上传下载进度
    private CustomTitleBar titleBar;
    /**
     * Banner host. Its enabled flag acts as a switch: hideBanner clears it, and showBanner returns
     * early while it is cleared.
     */
    private ViewGroup adContainer;
    private RecyclerView stickerList;

    private View addedTipsView;

    /**
     * Built in initPopupMenu. updateButtons changes which items are visible, so it must exist
     * before the presenter's first updateButtons task runs.
     */
    private PopupMenu popupMenu;
    /**
     * Created on the first star tap and reused afterwards. It delays and merges rating
     * submissions.
     */
    private AutoSubmitHandler autoSubmitHandler;

    /**
     * Clears the busy flag and returns the current progress button to idle, posted as a UiTask.
     * The flag is cleared even when no button was ever assigned, so later download or upload
     * clicks are not blocked.
     */
    private void resetProgressButton() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                setBusy(false);
                if (progressBtn == null) {
                    return;
                }
                progressBtn.reset();
            }
        }, 0L, 0L);
    }

    /**
     * Does the same steps as resetProgressButton. The upload callbacks call this one, the download
     * callbacks call the other, and initViews calls both.
     */
    private void resetProgressButtonState() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                setBusy(false);
                if (progressBtn == null) {
                    return;
                }
                progressBtn.reset();
            }
        }, 0L, 0L);
    }

    /**
     * Opens the download dialog only when the first value of AdSettings.getDownloadDialogConfig()
     * is true. Otherwise the download runs with no dialog, and onDownloadSuccess adds the pack by
     * itself. The add, retry and dismiss hooks are wired to the onDialog methods before show is
     * called.
     */
    private void showDownloadDialog() {
        Boolean value = AdSettings.getDownloadDialogConfig().first;
        if (!value) {
            return;
        }

        downloadDialogHelper = new DownloadDialogHelper();
        downloadDialogHelper.init(this, DetailSource.PACK, DetailContent.Type.STICKER);
        downloadDialogHelper.setOnAddClick(this::onDialogAddConfirmed);
        downloadDialogHelper.setOnRetryClick(this::onDialogRetry);
        downloadDialogHelper.setOnDismiss(this::onDialogDismissed);
        downloadDialogHelper.show(getDialogHost());

        EventLogger.log(getActivity(), "PackDetail", "Dlg", "Show", "Download");
    }

    private void showPopupMenu() {
        popupMenu.show();
    }

    /**
     * Starts a download right after the load request when the launching intent sets
     * sticker_pack_download to true; a missing extra counts as false. No button has been clicked
     * yet, so progressBtn is still null and only the dialog, if enabled, reflects progress.
     */
    private void startDownloadIfRequested() {
        if (!getIntent().getBooleanExtra("sticker_pack_download", false)) {
            return;
        }
        getPresenter().download();
    }

    /**
     * Binds the count views and hides their container until updateButtons reports an online pack.
     * The like and share counts also act as buttons.
     */
    private void initCountViews() {
        onlineInfoLayout = findViewById(R.id.online_info_layout);
        onlineInfoLayout.setVisibility(View.GONE);

        likeCountText = findViewById(R.id.like_count);
        rateCountText = findViewById(R.id.rate_count);
        rateCountTipText = findViewById(R.id.rate_count_tip);
        downloadCountText = findViewById(R.id.download_count);
        shareCountText = findViewById(R.id.share_count);

        likeCountText.setOnClickListener(this::onLikeClick);
        shareCountText.setOnClickListener(this::onShareClick);
    }

    /**
     * The suppression covers the MenuPopupHelper call, which is restricted AppCompat API.
     */
    @SuppressLint("RestrictedApi")
    private void initPopupMenu(View anchor) {
        popupMenu = new PopupMenu(this, anchor);
        getMenuInflater().inflate(R.menu.pack_detail, popupMenu.getMenu());

        // show icons
        try {
            // Reads PopupMenu's private mPopup field by reflection so icons can be forced on. If
            // the field is absent or has another type, the exception is logged and the menu still
            // works, only without icons.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
            helper.setForceShowIcon(true);
        } catch (Exception e) {
            Logger.e("PackDetails1Activity", "initPopMenu: ", e);
        }

        popupMenu.setOnMenuItemClickListener(PackDetails1Activity.this::onMenuItemClick);
    }

    private void initUserInfoViews() {
        superLayout = findViewById(R.id.super_layout);
        userIdText = findViewById(R.id.user_id);
        packIdText = findViewById(R.id.pack_id);
        shortIdText = findViewById(R.id.short_id);
    }

    /**
     * Needs titleBar, so it runs after initViews. It also builds popupMenu anchored on the more
     * icon, which is why onCreate calls it before asking the presenter to load the pack.
     */
    private void initTitleBar() {
        BaseTitleBar.BarItem moreItem = new BaseTitleBar.ImageItem(this, R.drawable.menu_icon);
        moreItem.setClickListener(this::onMenuClick);

        BaseTitleBar.Config titleBarConfig = new BaseTitleBar.Config.Builder()
                .setBgColor(getResources().getColor(R.color.titlebar_bg))
                .setTextColor(getResources().getColor(R.color.titlebar_title_color))
                .setClickListener(this::onBackClick)
                .addRightItem(moreItem)
                .setIconRes(R.drawable.thin_back)
                .setShowTitleText(true)
                .build();

        titleBar.setConfig(titleBarConfig);
        titleBar.setTitle(getString(R.string.app_name));

        initPopupMenu(moreItem.getView());
    }

    /**
     * Binds every view field and sets up the sticker grid. It must run before initTitleBar and
     * before any presenter callback, because those use the fields without null checks.
     */
    private void initViews() {
        initUserInfoViews();
        initCountViews();

        primaryBtn = findViewById(R.id.operate_btn_1);
        secondaryBtn = findViewById(R.id.operate_btn_2);

        addedTipsView = findViewById(R.id.added_tips);

        packNameText = findViewById(R.id.pack_name);
        authorText = findViewById(R.id.author);
        trayImage = findViewById(R.id.tray_image);

        packSizeText = findViewById(R.id.pack_size);
        splitDotText = findViewById(R.id.split_dot);
        packDateText = findViewById(R.id.pack_date);

        tagLayout = findViewById(R.id.tag_layout);

        titleBar = findViewById(R.id.main_title);

        // sticker list views
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);

        // card adapter
        stickerAdapter = new PackStickerAdapter<>(getLayoutInflater(), new PackStickerAdapter.Callback<Card>() {
            @Override
            public void onShareGroupClick(int operateId) {
                getPresenter().share(operateId);
                EventLogger.logWithParams(getActivity(), "PackDetail", EventLogger.params().put("pos", "share group btn").build(), "Share", "Click");
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onItemClick(View view, Card event) {
                // Only StickerCard items open a preview; taps on other Card types are ignored.
                if (event instanceof StickerCard) {
                    EventLogger.log(getActivity(), "PackDetail", "ImgItem", "Click");
                    String filePath = ((StickerCard) event).getPath();
                    previewSticker(view, filePath);
                }
            }

            @Override
            public void onReportClick() {
                // Skips the report when the activity is no longer available.
                if (getActivity() == null) {
                    return;
                }
                getPresenter().report();
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onStarClick(int operateId) {
                // The scheduling runs on the main thread, so the handler is created there and its
                // no-argument constructor binds it to that thread's Looper.
                ThreadUtils.runOnMain(() -> scheduleAutoSubmit(operateId));
            }

            // Each tap drops any pending message and schedules operateId as msg.what after 1000
            // ms. For example, tapping star 3 and then star 5 within one second submits only 5.
            private void scheduleAutoSubmit(int operateId) {
                if (autoSubmitHandler == null) {
                    autoSubmitHandler = new AutoSubmitHandler(PackDetails1Activity.this);
                }

                autoSubmitHandler.removeCallbacksAndMessages(null);
                autoSubmitHandler.sendEmptyMessageDelayed(operateId, 1000);
            }
        });
        stickerList.setAdapter(stickerAdapter);

        // Both calls leave isBusy false. With progressBtn still null, neither touches a button.
        resetProgressButtonState();
        resetProgressButton();

        adContainer = findViewById(R.id.adView);
    }

    private void onLikeClick(View view) {
        getPresenter().like();
        EventLogger.log(getActivity(), "PackDetail", "Like", "Icon", "Click");
    }

    /**
     * Uses the same share id as the share action button, so both entry points share the same way.
     */
    private void onShareClick(View view) {
        getPresenter().share(R.id.wa_share_btn);
        EventLogger.log(getActivity(), "PackDetail", "Share", "Icon", "Click");
    }

    /**
     * Returns true for the four pack actions it handles and false for any other id, so the menu
     * gets its default handling for unknown items.
     */
    private boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                getPresenter().delete();
                return true;
            case R.id.action_edit:
                getPresenter().edit();
                return true;
            case R.id.action_recall:
                getPresenter().recall();
                return true;
            case R.id.action_report:
                getPresenter().report();
                return true;
        }
        return false;
    }

    private void onMenuClick(View view) {
        showPopupMenu();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The default branch sits before case 1, but Java matches every case label first. So default
     * runs for 0 and any id other than 1, 2 and 3, adding the pack. Download and upload are
     * skipped while isBusy is true, and they record the clicked button as progressBtn so the
     * progress callbacks draw on it. Add and share ignore the busy flag.
     */
    private void onOperateClick(int buttonId, ProgressBtn btn, View view) {
        // 0: add, 1: upload, 2: share, 3: download
        switch (buttonId) {
            case 3:
                if (isBusy) {
                    break;
                }
                this.progressBtn = btn;
                getPresenter().download();
                EventLogger.log(getActivity(), "PackDetail", "Download", "Click");
                break;
            default:
                getPresenter().addPack();
                EventLogger.log(getActivity(), "PackDetail", "Add", "Click");
                break;
            case 1:
                if (isBusy) {
                    break;
                }
                this.progressBtn = btn;
                getPresenter().upload();
                EventLogger.log(getActivity(), "PackDetail", "Upload", "Click");
                break;
            case 2:
                getPresenter().share(R.id.wa_share_btn);
                EventLogger.logWithParams(getActivity(), "PackDetail", EventLogger.params().put("pos", "share btn").build(), "Share", "Click");
                break;
        }
    }

    /**
     * The dialog's add hook adds the pack, asks for fresh state and closes the dialog. It returns
     * Unit because the helper takes function-style callbacks.
     */
    private Unit onDialogAddConfirmed() {
        EventLogger.log(getActivity(), "PackDetail", "Dlg", "Add", "Download");
        getPresenter().addPack();
        getPresenter().refreshState();
        if (downloadDialogHelper != null) {
            downloadDialogHelper.dismiss();
        }
        return Unit.INSTANCE;
    }

    /**
     * Retry leaves the dialog open and restarts the download. If onDownloadStart follows, it finds
     * the dialog showing and switches it to its downloading state instead of opening a new one.
     */
    private Unit onDialogRetry() {
        EventLogger.log(getActivity(), "PackDetail", "Dlg", "Retry", "Download");
        getPresenter().download();
        return Unit.INSTANCE;
    }

    /**
     * Drops the helper once the dialog closes. Later download callbacks then take the snackbar or
     * auto-add paths instead of updating a closed dialog.
     */
    private Unit onDialogDismissed() {
        downloadDialogHelper = null;
        return Unit.INSTANCE;
    }

    /**
     * Shorthand for updateOperateButton with isFromEditor set to false.
     */
    private void setOperateButton(ProgressBtn progressBtn, int type, boolean enabled) {
        updateOperateButton(progressBtn, type, enabled, false);
    }

    /**
     * Labels the button from PackBtnHelper.BTN_TEXTS by type and adds an icon for share (2), add
     * (0) and download (3). It then rebinds the click to onOperateClick with that type. For
     * example, type 5 is clamped to 0, so the button reads BTN_TEXTS[0] with wa_icon and a click
     * adds the pack. Type 1 leaves btnTextRes at 0 and gets plain text.
     */
    private void updateOperateButton(ProgressBtn progressBtn, int type, boolean enabled, boolean isFromEditor) {
        // unknown types fall back to "add"
        if (type < 0 || type > 3) {
            type = 0;
        }
        int btnTextRes = 0;
        if (type == 2) {
            btnTextRes = R.drawable.share_btn_icon_dark;
        } else if (type == 0 || type == 3) {
            btnTextRes = R.drawable.wa_icon;
        }

        if (btnTextRes == 0) {
            progressBtn.setText(PackBtnHelper.BTN_TEXTS[type]);
        } else {
            progressBtn.setTextWithIcon(PackBtnHelper.BTN_TEXTS[type], btnTextRes);
        }
        progressBtn.setEnabled(enabled);

        // Copied to a final local because the lambda cannot capture type, which may have been
        // reassigned above.
        final int operateId = type;
        progressBtn.setOnClickListener((View view) -> onOperateClick(operateId, progressBtn, view));
    }

    /**
     * Ignores null or empty paths. Otherwise it passes the tapped path plus every sticker URI of
     * the pack, as strings, to StickerPreviewActivity. Any exception along the way is logged at
     * debug level, and no preview opens.
     */
    private void previewSticker(View view, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            ArrayList<String> stickers = new ArrayList<>();
            List<Uri> allStickerUris = getPresenter().getStickerUris();
            for (Uri uri : allStickerUris) {
                String stringUri = uri.toString();
                stickers.add(stringUri);
            }

            // This extra event is logged only when the presenter reports that the pack was opened
            // from a notification.
            if (getPresenter().isFromNotification()) {
                EventLogger.log(AppContextProvider.getContext(), "Noti", "Pack", "Detail", "Sticker", "Preview");
            }

            StickerPreviewActivity.launch(this, path, stickers, "PackDetail");
        } catch (Exception e) {
            Logger.d("PackDetails1Activity", e.getMessage());
        }
    }

    /**
     * When the banner is on screen, animates the parent's layout change over 200 ms, then hides
     * and disables the container. Disabling is what keeps it hidden: showBanner returns early
     * while the container is disabled, and nothing in this class enables it again.
     */
    @Override
    public void hideBanner() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                if (adContainer.isShown() && adContainer.getParent() instanceof ViewGroup) {
                    Transition changeBounds = new ChangeBounds();
                    changeBounds.setDuration(200);
                    TransitionManager.beginDelayedTransition((ViewGroup) adContainer.getParent(), changeBounds);
                }

                adContainer.setEnabled(false);
                adContainer.setVisibility(View.GONE);
            }
        }, 0L, 0L);
    }

    public void setBusy(boolean s) {
        isBusy = s;
    }

    /**
     * Gives the presenter access to the sticker adapter through PackDetailView.
     */
    @Override
    public PackStickerAdapter getAdapter() {
        return stickerAdapter;
    }

    /**
     * Marks a transfer as in progress and starts the button's progress animation. If no button was
     * clicked, only the busy flag changes.
     */
    @Override
    public void onUploadStart() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "uploadStart: ");
                setBusy(true);
                if (progressBtn != null) {
                    progressBtn.startProgress(1000, 950, 3500);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Sets the button to 1000, the full value on the scale used by the progress callbacks. It then
     * resets the button and busy flag and asks the presenter for fresh state.
     */
    @Override
    public void onUploadSuccess() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "uploadSucc: ");
                if (progressBtn != null) {
                    progressBtn.setProgress(1000);
                }
                resetProgressButtonState();
                getPresenter().refreshState();
            }
        }, 0L, 0L);
    }

    /**
     * Fills every pack field from the presenter's data in one posted UiTask. It then hands the
     * sticker URIs to the adapter and tells the presenter the pack is on screen. The method can
     * run more than once, so the tag views are removed before being rebuilt, which avoids
     * duplicate tags.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showPackInfo(final String name, final String author, final Uri icon, final String size, final List<Uri> stickers, final String createDate, final String userId, final String packId, final String shortId, final int likes, final int downloads, final int shares, final String[] tags, final Rating rating) {
        ThreadUtils.postOnMain(new UiTask() {
            // Opens the author's profile only when an author id exists. With a null or empty id, a
            // tap on the author text does nothing.
            private void onAuthorClick(String authorId, String authorName, View view) {
                if (StringUtils.isEmpty(authorId)) {
                    return;
                }
                User user = new User();
                user.setId(authorId);
                user.setName(authorName);
                UserDetailActivity.launch(getActivity(), user, "PackDetail", false);
                EventLogger.log(getActivity(), "PackDetail", "User", "Click");
            }

            @Override
            public void run() {
                packNameText.setText(name);
                authorText.setText(author);
                authorText.setOnClickListener(view -> onAuthorClick(userId, author, view));
                ImageLoader.load(trayImage, icon);
                packSizeText.setText(size);
                titleBar.setTitle(name);

                // A null or empty createDate hides both the date and the dot that separates it
                // from the size.
                if (TextUtils.isEmpty(createDate)) {
                    splitDotText.setVisibility(View.GONE);
                    packDateText.setVisibility(View.GONE);
                } else {
                    splitDotText.setVisibility(View.VISIBLE);
                    packDateText.setVisibility(View.VISIBLE);
                    packDateText.setText(createDate);
                }

                likeCountText.setText(NumberFormats.formatCount(likes));
                if (rating != null) {
                    // Rounds the average to one decimal. For example, 4.36 gives round(43.6) = 44,
                    // and 44 / 10.0f = 4.4. Without a rating, the view shows 5.0 from 1 rating.
                    rateCountText.setText(String.valueOf(Math.round(rating.getAverageScore() * 10.0) / 10.0f));
                    rateCountTipText.setText(NumberFormats.formatCount(rating.getNumRatings()) + " " + getString(R.string.rate_count_tip));
                } else {
                    rateCountText.setText("5.0");
                    rateCountTipText.setText(NumberFormats.formatCount(1) + " " + getString(R.string.rate_count_tip));
                }
                downloadCountText.setText(NumberFormats.formatCount(downloads));
                shareCountText.setText(NumberFormats.formatCount(shares));

                // Ids are shown only in dev mode. Otherwise the whole block stays hidden.
                if (DevUtils.isDevMode()) {
                    superLayout.setVisibility(View.VISIBLE);
                    packIdText.setText("PackId: " + packId);
                    userIdText.setText("UserId: " + userId);
                    shortIdText.setText("ShortId: " + shortId);
                } else {
                    superLayout.setVisibility(View.GONE);
                }

                tagLayout.removeAllViews();
                if (tags != null) {
                    for (String tag : tags) {
                        TextView tagText = new TextView(getActivity());
                        tagText.setText(tag);
                        tagLayout.addView(tagText);
                    }
                }

                stickerAdapter.setStickers(stickers);
                getPresenter().onPackDisplayed();
            }
        }, 0L, 0L);
    }

    /**
     * On success, shows a toast and closes the screen. On failure, shows only a toast and the
     * screen stays open.
     */
    @Override
    public void onDeleteResult(final boolean isSuccess) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                if (isSuccess) {
                    ToastUtils.show(AppContextProvider.getContext(), "Delete Success");
                    PackDetails1Activity.this.finish();
                } else {
                    ToastUtils.show(AppContextProvider.getContext(), "Delete failed");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Maps bytes to the 0 to 1000 progress scale: 250 of 1000 bytes gives 0.25 × 1000 = 250.
     * Multiplying by 1f makes the division floating point. With totalBytes 0, the result is
     * Infinity, which the int cast turns into Integer.MAX_VALUE. If sentBytes is also 0, the
     * result is NaN, which the cast turns into 0.
     */
    @Override
    public void onUploadProgress(final long sentBytes, final long totalBytes) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "uploadProgress: ");
                if (progressBtn != null) {
                    progressBtn.setProgress((int) (sentBytes * 1f / totalBytes * 1000));
                }
            }
        }, 0L, 0L);
    }

    /**
     * Resets the button and busy flag first. If a dialog is showing, it shows the failure there
     * and refreshes presenter state. Otherwise it shows a snackbar whose Retry action calls
     * download again.
     */
    @Override
    public void onDownloadFailed() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "downloadFailed: ");
                resetProgressButton();

                if (downloadDialogHelper != null && downloadDialogHelper.isShowing()) {
                    downloadDialogHelper.showFailed();
                    getPresenter().refreshState();
                    return;
                }

                SnackBarUtils.alert(getActivity())
                        .withMessage("Download Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(parcelable -> onClick(parcelable))
                        .show();
            }

            private void onClick(Parcelable parcelable) {
                getPresenter().download();
            }
        }, 0L, 0L);
    }

    /**
     * Asks LoadingDialogs to dismiss the loading dialog for this activity, posted like the other
     * view callbacks.
     */
    @Override
    public void hideLoading() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                LoadingDialogs.dismiss(getActivity(), 500);
            }
        }, 0L, 0L);
    }

    /**
     * Returns early once hideBanner has disabled the container. Otherwise it stores the result for
     * onRelease, clears any old ad view, and lets AdRenderer render a freshly inflated banner
     * layout into the container with the label pdb1.
     */
    @Override
    public void showBanner(final AdResult adInfo) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                if (!adContainer.isEnabled()) {
                    return;
                }

                PackDetails1Activity.this.adInfo = adInfo;
                AdViews.clear(adContainer);
                adContainer.setVisibility(View.VISIBLE);

                View adContentView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
                AdRenderer.showBanner(getActivity(), adContainer, adContentView, adInfo, "pdb1");
            }
        }, 0L, 0L);
    }

    /**
     * Refreshes presenter state, sets the busy flag and starts the button animation. It then moves
     * an open dialog to its downloading state, or calls showDownloadDialog, which opens nothing
     * when the config flag is false.
     */
    @Override
    public void onDownloadStart() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "downloadStart: ");
                getPresenter().refreshState();
                setBusy(true);
                if (progressBtn != null) {
                    progressBtn.startProgress(1000, 950, 3500);
                }

                // update the download dialog if it is showing, otherwise show it
                if (downloadDialogHelper != null && downloadDialogHelper.isShowing()) {
                    downloadDialogHelper.showDownloading();
                } else {
                    showDownloadDialog();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Uses the same 0 to 1000 mapping as onUploadProgress, with the same result when totalBytes is
     * 0.
     */
    @Override
    public void onDownloadProgress(final long downloadBytes, final long totalBytes) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "downloadProgress: ");
                if (progressBtn != null) {
                    progressBtn.setProgress((int) (downloadBytes * 1f / totalBytes * 1000));
                }
            }
        }, 0L, 0L);
    }

    /**
     * Forwards the connected state only to a dialog that exists. Without one, nothing changes.
     */
    @Override
    public void onDownloadConnected() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "downloadConnect: ");
                if (downloadDialogHelper != null) {
                    downloadDialogHelper.onConnected();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Shows a loading dialog with packName. Its callback logs a share cancel and hides the loading
     * dialog, and any exception inside the callback is swallowed.
     */
    @Override
    public void showShareLoading(final long operateId, final String packName) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                LoadingDialogs.show(getActivity(), packName, false, 5000, () -> {
                    try {
                        EventLogger.log(AppContextProvider.getContext(), "PackDetail", "Share", "Cancel");
                        PackDetails1Activity.this.hideLoading();
                    } catch (Exception ignored) {
                    }
                });
            }
        }, 0L, 0L);
    }

    /**
     * Hands the ad result to AdRenderer.show with the label pdr1, on the main thread through a
     * UiTask.
     */
    @Override
    public void showPopupAd(final AdResult adInfo) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                AdRenderer.show(getActivity(), adInfo, "pdr1");
            }
        }, 0L, 0L);
    }

    /**
     * Resets the button and busy flag, then shows a snackbar whose Retry action calls upload
     * again. The failure code is not shown to the user.
     */
    @Override
    public void onUploadFailed(final int code) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "uploadFailed: ");
                resetProgressButtonState();
                SnackBarUtils.alert(getActivity())
                        .withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(parcelable -> onClick(parcelable))
                        .show();
            }

            private void onClick(Parcelable parcelable) {
                getPresenter().upload();
            }
        }, 0L, 0L);
    }

    @Override
    public void showNativeAd(AdResult adInfo) {

    }

    /**
     * After the base class releases, this passes the stored banner result to AdRenderer.release
     * and empties the ad container.
     */
    @Override
    protected void onRelease() {
        super.onRelease();

        AdRenderer.release(adInfo);
        AdViews.clear(adContainer);
    }

    /**
     * Offers three choices, and each logs its own event. Close only dismisses the dialog, reward
     * asks the presenter to start the reward flow, and billing opens SubscribeActivity.
     */
    @Override
    public void showRewardDialog() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                RewardDialog dialog = new RewardDialog(getActivity());
                dialog.setOnCloseClick(view -> onCloseClick(dialog, view));
                dialog.setOnRewardClick(view -> onRewardClick(dialog, view));
                dialog.setOnBillingClick(view -> onBillingClick(dialog, view));
                dialog.show();

                EventLogger.log(getActivity(), "PackDetail", "RewardDlg", "Show");
            }

            private void onCloseClick(RewardDialog dialog, View view) {
                EventLogger.log(getActivity(), "PackDetail", "RewardDlg", "Close");
                dialog.dismiss();
            }

            private void onRewardClick(RewardDialog dialog, View view) {
                getPresenter().startReward();
                dialog.dismiss();
                EventLogger.log(getActivity(), "PackDetail", "RewardDlg", "Reward");
            }

            private void onBillingClick(RewardDialog dialog, View view) {
                dialog.dismiss();
                EventLogger.log(getActivity(), "PackDetail", "RewardDlg", "Billing");
                SubscribeActivity.launch(getActivity());
            }
        }, 0L, 0L);
    }

    @Override
    public RecyclerView getStickerList() {
        return stickerList;
    }

    /**
     * Sets the two action buttons, the added tip, the count row and the menu items from the pack
     * flags. For online packs, the left button shares. The right button downloads until the pack
     * is downloaded, then adds; once added, it is hidden behind the added tip. For local packs
     * that are uploaded or have isUGC false, the buttons are share plus add. Otherwise they are
     * upload plus add, or, once added, share on the left with weight 8 and upload on the right.
     */
    @Override
    public void updateButtons(final boolean isAdded, final boolean isOnline, final boolean isDownloaded, final boolean isUploaded, final boolean isLiked, final boolean isUGC, final int positionInList, final boolean isFromEditor) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "updateBtns isAdded=" + isAdded + "; isOnline=" + isOnline + "; isDownloaded=" + isDownloaded + "; isUploaded=" + isUploaded
                        + "; isLiked=" + isLiked + "; isUGC=" + isUGC + "; isFromEditor=" + isFromEditor);

                boolean showEditBtn = false;
                boolean showDeleteBtn = false;
                boolean showRecallBtn = false;
                boolean showReportBtn = false;

                // The weight is changed on the existing params object. The requestLayout call
                // below makes the new weight take effect.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) primaryBtn.getLayoutParams();
                if (isOnline) {
                    layoutParams.weight = 1;

                    onlineInfoLayout.setVisibility(View.VISIBLE);
                    updateOperateButton(primaryBtn, 2, true, isFromEditor);
                    if (!isDownloaded) {
                        setOperateButton(secondaryBtn, 3, true);
                    } else {
                        setOperateButton(secondaryBtn, 0, !isAdded);
                        secondaryBtn.setVisibility(isAdded ? View.GONE : View.VISIBLE);
                        addedTipsView.setVisibility(isAdded ? View.VISIBLE : View.GONE);
                        showDeleteBtn = true;
                    }

                    // For online packs, report and recall are mutually exclusive: report appears
                    // until the pack is uploaded, and recall appears afterwards.
                    showReportBtn = !isUploaded;
                    showRecallBtn = isUploaded;
                } else {
                    onlineInfoLayout.setVisibility(View.GONE);

                    layoutParams.weight = 1;
                    if (isUploaded || !isUGC) {
                        setOperateButton(primaryBtn, 2, true);
                        setOperateButton(secondaryBtn, 0, !isAdded);
                    } else {
                        if (isAdded) {
                            layoutParams.weight = 8;
                            setOperateButton(secondaryBtn, 1, true);
                            updateOperateButton(primaryBtn, 2, true, true);
                        } else {
                            setOperateButton(primaryBtn, 1, true);
                            setOperateButton(secondaryBtn, 0, true);
                        }
                    }

                    // Edit and delete appear for local packs only when isUGC is true.
                    showEditBtn = isUGC;
                    showDeleteBtn = isUGC;
                }
                primaryBtn.requestLayout();
                likeCountText.setSelected(isLiked);

                // 动态更新popupmenu
                popupMenu.getMenu().findItem(R.id.action_edit).setVisible(showEditBtn);
                popupMenu.getMenu().findItem(R.id.action_delete).setVisible(showDeleteBtn);
                popupMenu.getMenu().findItem(R.id.action_report).setVisible(showReportBtn);
                popupMenu.getMenu().findItem(R.id.action_recall).setVisible(showRecallBtn);
            }
        }, 0L, 0L);
    }

    @Override
    public void onOperateDone(String fromOperate) {

    }

    /**
     * Asks for confirmation before deleting. Cancel only logs and closes the dialog, while submit
     * closes it and calls the presenter's confirmDelete.
     */
    @Override
    public void showDeleteConfirm(final StickerPack modifyPack, final boolean isUpdated) {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.setTitleText(getString(R.string.warning_tip));
                confirmDialog.setMessageText(getString(R.string.del_pack_tip));
                confirmDialog.setCancelable(false);
                confirmDialog.setOnCancelClick((View view) -> onCancelClick(isUpdated, confirmDialog, view));
                confirmDialog.setOnSubmitClick((View view) -> onSubmitClick(isUpdated, confirmDialog, view));
                confirmDialog.show();
            }

            private void onCancelClick(boolean isUpdated, ConfirmDialog confirmDialog, View view) {
                // isUpdated is logged under the is_added key in both the cancel and submit events.
                EventLogger.logWithParams(getActivity(), "PackDetail", EventLogger.params().put("is_added", String.valueOf(isUpdated)).build(), "Del", "Cancel");
                confirmDialog.dismiss();
            }

            private void onSubmitClick(boolean isUpdated, ConfirmDialog confirmDialog, View view) {
                EventLogger.logWithParams(getActivity(), "PackDetail", EventLogger.params().put("is_added", String.valueOf(isUpdated)).build(), "Del", "Submit");
                confirmDialog.dismiss();
                getPresenter().confirmDelete();
            }
        }, 0L, 0L);
    }

    /**
     * Sets the button to full and resets it. If a dialog is open, it shows success there and
     * leaves adding to the dialog's add button. With no dialog, it adds the pack right away, logs
     * the event and refreshes state.
     */
    @Override
    public void onDownloadSuccess() {
        ThreadUtils.postOnMain(new UiTask() {
            @Override
            public void run() {
                Logger.d("PackDetails1Activity", "downloadSucc: ");
                if (progressBtn != null) {
                    progressBtn.setProgress(1000);
                }
                resetProgressButton();

                if (downloadDialogHelper != null && downloadDialogHelper.isShowing()) {
                    downloadDialogHelper.showSuccess(true);
                    getPresenter().refreshState();
                    return;
                }

                getPresenter().addPack();
                EventLogger.log(getActivity(), "PackDetail", "Add", "Download");
                getPresenter().refreshState();
            }
        }, 0L, 0L);
    }

    @Override
    public void onPackAdded() {

    }

    @Override
    public void onPackRemoved() {

    }

    /**
     * Delays and merges star ratings, and each message carries the rating id in what. Being
     * static, the class holds no hidden outer reference. It keeps the activity only weakly, so a
     * pending message does not keep a finished activity alive. The message is dropped if the
     * activity has already been collected.
     */
    private static class AutoSubmitHandler extends Handler {

        private WeakReference<PackDetails1Activity> activityRef;

        public AutoSubmitHandler(PackDetails1Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PackDetails1Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            int operateId = msg.what;
            try {
                EventLogger.log(activity, "PackDetail", "Star", "AutoSubmit");
                // Exceptions from the presenter are logged, so a submit that arrives late cannot
                // crash the main thread.
                activity.getPresenter().submitRating(operateId);
            } catch (Exception e) {
                Logger.e("PackDetails1Activity", "handleMessage: ", e);
            }
        }
    }

    /**
     * Order matters. Views must be bound, and the title bar and popup menu built, before loadPack,
     * whose callbacks use them. The optional auto-download starts only after the load request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details_1);
        setPageName("PackDetail");
        Logger.d("PackDetails1Activity", "open pack by pack detail 1");

        initViews();
        initTitleBar();
        getPresenter().loadPack("trans_pack_data");

        startDownloadIfRequested();
        PageTracker.onPageCreated();
    }

    /**
     * Passes the result to ActivityResultHandler, then lets DetailReportActivity.finishOnReported
     * act on resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler.handle(this, requestCode, resultCode, data);
        DetailReportActivity.finishOnReported(this, resultCode);
    }

    /**
     * Runs on every return to the screen. It takes the portal from the current intent, then
     * reloads the pack, refreshes its status and notifies the presenter, in that order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) getPresenter().setPortal(getIntent().getStringExtra("trans_pack_portal"));
        getPresenter().reloadPack();
        getPresenter().refreshStatus();
        getPresenter().onResume();
    }

    /**
     * Creates the presenter bound to this view, which getPresenter() returns everywhere above.
     */
    @Override
    public PackDetailPresenter createPresenter() {
        return new PackDetailPresenter(this);
    }
}
