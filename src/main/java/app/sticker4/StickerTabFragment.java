/*
 * Hosts the main sticker screen: a tab strip over a ViewPager of sticker list fragments, a top
 * banner inside a collapsing app bar, a notification tip bar and an optional pop toast. After the
 * view is created, initViews builds the tab list and adapter, then picks a starting page from the
 * config entrance key. Each resume re-checks the pop toast, the tip bar and the WA badge, logs the
 * current tab and reloads banners. The tabs list, the adapter and ViewPager positions share the
 * same indices, and both parsePageId and onTabRequested depend on that order. A banner video
 * player, received over the event bus, is paused and resumed as the app bar collapses and expands.
 */
package app.sticker4;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;
import app.util.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.sticker.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.bratelio.sticker.moudle.main.style.TopBannerAdapter;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.pojo.TopBanner;
import com.bratelio.sticker.widgets.AppBarStateChangeListener;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import analytics2.EventTracker;
import app.AppContext;
import com.google.android.material.badge.ExperimentalBadgeUtils;
import app.base.BaseFragment;
import app.config.ConfigLoader;
import io.reactivex.disposables.Disposable;
import event.EventBus;
import event.RefreshEvent;
import app.core.StickerConfig;
import sticker.helper.GalleryPermission;
import sticker.helper.ToastHelper;
import sticker.helper.WhatsAppHelper;
import app.util2.Logger;
import app.callback.OpenTabListener;
import io.reactivex.Observer;
import app.ui.item.BaseItemView;
import poptoast.PopToast;
import poptoast.PopToastListener;
import prefs.Preferences;
import app.dalvero.StickerScanner;
import sticker.cloud.StickerSettings;
import app.util.CollectionUtils;
import app.util.DebugUtils;
import app.util.PackageUtils;
import app.util.SafHelper;
import app.util.StringUtils;
import app.util.ViewUtils;
import sticker.wa.DalveRoDocListFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StickerTabFragment extends BaseFragment implements OpenTabListener {
    private static final String TAG = "Main.Sticker";
    /**
     * Config tag ids that belong to the fixed tabs. In the default style they are attached to
     * those tabs instead of getting a tab of their own; in the personal/text style they are simply
     * skipped.
     */
    private static final List<String> TAB_IDS = Arrays.asList("sticker_tab_new", "sticker_tab_foryou", "sticker_tab_trending", "sticker_tab_dailytop");
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;
    private View notifTipBar;
    private PopToast popToast;
    private ViewGroup bannerContainer;
    private AppBarLayout appBar;
    private Banner<TopBanner, TopBannerAdapter> banner;
    private MediaPlayer bannerPlayer;
    /**
     * Ordered page list given to StickerPagerAdapter; an index here is also the ViewPager position
     * and the tab index.
     */
    private List<BaseFragment> tabs = new LinkedList<>();
    private Toolbar toolbar;
    /**
     * Size of the banner list last shown. loadBanners rebuilds the banner only when the filtered
     * size differs from this value, so a list of the same length with different items is not
     * re-applied.
     */
    private int bannerCount = 0;
    /**
     * Created once on first use in updateWaBadge and reused, so detaching before attaching never
     * leaves a second copy on the anchor.
     */
    private BadgeDrawable waBadge = null;
    private AppBarStateChangeListener appBarListener;
    /**
     * Holds the single live event-bus subscription for banner players; each new subscription
     * replaces and disposes the previous one, and onDestroy disposes the last.
     */
    private Disposable playerHolderDisposable;

    /**
     * Falls back from "sdcard" to "new" when the local tab is absent. The test mirrors buildTabs
     * and parsePageId, so an entrance key never points at a tab that was not built.
     */
    private String normalizePageKey(String pageKey) {
        if (StringUtils.isSameText(pageKey, "sdcard")) {
            if (!ConfigLoader.getInstance().isDalveRoEnabled() || (!SafHelper.isScopedStorageSupported() && StickerScanner.getStickerCount() < 10 && !DebugUtils.isDebugModeFlag())) {
                pageKey = "new";
            }
        }
        return pageKey;
    }

    /**
     * Hides a pop toast that is still showing once ToastHelper no longer allows its type, and logs
     * the auto close. The confirmed flag is set false for the join toast and true for the
     * permission toast.
     */
    private void autoClosePopTip() {
        if (popToast == null || !popToast.isShowing()) return;
        if (popToast.getType() == 0) {
            if (popToast.isShowing()) {
                if (!ToastHelper.shouldShowToast(0)) {
                    popToast.setStatus(3);
                    EventTracker.logEvent("StickerList_Pop_Join_AutoClose");
                    popToast.setConfirmed(false);
                }
            }
        } else if (popToast.getType() == 1) {
            if (popToast.isShowing()) {
                if (!ToastHelper.shouldShowToast(1)) {
                    popToast.setStatus(3);
                    EventTracker.logEvent("StickerList_Pop_Permission_AutoClose");
                    popToast.setConfirmed(true);
                }
            }
        }
    }

    /**
     * Shows the tip bar only when system notifications are off and the user has not closed it
     * before; closing stores a preference, so it stays hidden afterwards.
     */
    private void updateNotifTip() {
        if (notifTipBar == null) return;
        NotificationManager mgr = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enabled = mgr.areNotificationsEnabled();
        boolean closed = Preferences.getInstance().getBoolean("notif_tipbar_closed");
        boolean show = !enabled && !closed;
        notifTipBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs the current tab's subtitle. It reads tabs at the pager position, so it relies on the
     * pager and the list having the same order.
     */
    private void trackCurrentTab() {
        if (viewPager == null) return;
        int pos = viewPager.getCurrentItem();
        EventTracker.logEvent("StickerList_" + tabs.get(pos).getSubtitle() + "_Tab");
    }

    private void bindViews(View root) {
        appBar = root.findViewById(R.id.appbar);
        bannerContainer = root.findViewById(R.id.banner_container);
        banner = root.findViewById(R.id.banner);
        toolbar = root.findViewById(R.id.toolbar);
    }

    /**
     * Only inflates the layout; all view lookup and tab setup happens in onViewCreated through
     * initViews.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_sticker, container, false);
    }

    /**
     * Fills tabs in display order, then wires pager and tab layout and selects the start page.
     * viewPager and tabLayout must already be found, which initViews guarantees by looking them up
     * first.
     */
    private void buildTabs() {
        // The local tab, when built, is always index 0, which parsePageId counts on.
        if (ConfigLoader.getInstance().isDalveRoEnabled()) {
            if (SafHelper.isScopedStorageSupported()) {
                BaseFragment f = new DalveRoDocListFragment();
                f.setTitle(getString(R.string.sdcard));
                f.setSubtitle("sdcard");
                tabs.add(f);
            } else {
                //有至少10个本地表情之后（或调试模式下），页面才可见
                boolean enableSdCard = StickerScanner.getStickerCount() >= 10 || DebugUtils.isDebugModeFlag();
                if (enableSdCard) {
                    BaseFragment sdCard = new StickerListFragment();
                    sdCard.setTitle(getString(R.string.sdcard));
                    sdCard.setSubtitle("sdcard");
                    tabs.add(sdCard);
                }
            }
        }

        Map<String, TabTag> tabTags;
        // Personal/text style order: [local], for_you, animate, hd, then one tab per config tag
        // whose id is not in TAB_IDS.
        if (StickerConfig.defaultStyle.isPersonal() || StickerConfig.defaultStyle.isText()) {

            MixStickerListFragment recommend = new MixStickerListFragment();
            recommend.setTitle(getString(R.string.main_sticker_mix));
            recommend.setSubtitle("for_you");
            tabs.add(recommend);

            OnlineStickerFragment animate = new OnlineStickerFragment();
            animate.setSource(getSubtitle());
            animate.setSubtitle("animate");
            animate.setAnimated(true);
            animate.setType(1);
            animate.setTitle(getString(R.string.main_pack_online_anim));
            tabs.add(animate);

            OnlineStickerFragment hd = new OnlineStickerFragment();
            hd.setTitle(getString(R.string.main_pack_online_hd));
            hd.setSubtitle("hd");
            hd.setType(5);
            tabs.add(hd);

            List<TabTag> tags = ConfigLoader.getInstance().getStickerTabTags();
            for (TabTag tag : tags) {
                if (TAB_IDS.contains(tag.getTag())) continue;
                OnlineStickerFragment fragment = new OnlineStickerFragment();
                fragment.setTitle(tag.getTitle());
                fragment.setSubtitle("tag");
                fragment.setType(4);
                fragment.setTab(tag);
                tabs.add(fragment);
            }
        } else {
            //default sticker tab
            OnlineStickerFragment trending = new OnlineStickerFragment();
            trending.setTitle(getString(R.string.main_pack_online));
            trending.setSubtitle("new");
            trending.setType(1);
            tabs.add(trending);

            tabTags = new HashMap<>();

            List<TabTag> tags = ConfigLoader.getInstance().getStickerTabTags();
            for (TabTag tag : tags) {
                if (TAB_IDS.contains(tag.getTag())) {
                    tabTags.put(tag.getTag(), tag);
                    continue;
                }
                OnlineStickerFragment fragment = new OnlineStickerFragment();
                fragment.setTitle(tag.getTitle());
                fragment.setSubtitle("tag");
                fragment.setType(4);
                fragment.setTab(tag);
                tabs.add(fragment);
            }
            trending.setTab(tabTags.get("sticker_tab_new"));

            OnlineStickerFragment daily = new OnlineStickerFragment();
            daily.setTitle(getString(R.string.main_pack_online_daily_download));
            daily.setSubtitle("daily_top");
            daily.setType(3);
            daily.setTab(tabTags.get("sticker_tab_dailytop"));
            tabs.add(daily);

            OnlineStickerFragment top = new OnlineStickerFragment();
            top.setTitle(getString(R.string.main_pack_online_download));
            top.setSubtitle("trending");
            top.setType(2);
            top.setTab(tabTags.get("sticker_tab_trending"));
            tabs.add(top);
        }

        // Listeners are added before the adapter is set, so the page change from the first
        // selectPage is still seen.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the loading flag to the new page; the event is logged only while this
                // fragment is visible, so page changes while hidden are not counted.
                updatePageVisibility(position);
                try {
                    if (isVisible()) {
                        EventTracker.logEvent("StickerList_" + tabs.get(position).getSubtitle() + "_Tab");
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // Keeps every page in memory, so switching tabs does not destroy and reload the lists.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        decorateTabs();

        // The base class still drives the pager; this subclass also clears a tab's badge once it
        // is tapped and records that the animate and WA tabs have been seen.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
                if (StringUtils.isSameReference(tab.getText(), getString(R.string.main_pack_online_anim))) {
                    Preferences.getInstance().put("tab_sticker_animate_selected", true);
                }
                if (StringUtils.isSameReference(tab.getTag(), "WA")) {
                    Preferences.getInstance().put("tab_sticker_wa_selected", true);
                    updateWaBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again posts a refresh event instead of changing page.
                EventBus.getDefault().post(new RefreshEvent(201, "top"));
            }
        });

        // A first run or fewer than 10 local stickers counts as a new user, which
        // resolveAppEntrance uses to choose the entrance key, defaulting to "new".
        boolean isHomeNew = StickerSettings.isFirstIn() || StickerScanner.getStickerCount() < 10;
        final String key = ConfigLoader.getInstance().resolveAppEntrance(isHomeNew, "sticker", "new");
        selectPage(parsePageId(normalizePageKey(key)));
    }

    private void initNotifTip(View root) {
        notifTipBar = root.findViewById(R.id.notif_tip_bar);
        notifTipBar.setOnClickListener(this::onNotifTipClick);
        ImageView close = root.findViewById(R.id.notif_tip_bar_close);
        close.setOnClickListener(this::onNotifTipClose);
    }

    /**
     * The pop toast exists only when ToastHelper allows the permission toast and scoped storage is
     * unsupported; otherwise popToast stays null and autoClosePopTip returns early.
     */
    private void initPopToast(View root) {
        if (ToastHelper.shouldShowToast(1) && !SafHelper.isScopedStorageSupported()) {
            ViewStub popStub = root.findViewById(R.id.common_pop_toast);
            popToast = new PopToast(popStub, new PopToastListener() {
                @Override
                public void onClose(int type) {
                    // Only the join toast records a close; closing the permission toast is not
                    // stored.
                    if (type != 0)
                        return;
                    ToastHelper.recordToastShown(0, 0);
                    EventTracker.logEvent("StickerList_Pop_Join_Close");
                }

                @Override
                public void onClick(int type) {
                    if (type == 0) {
                        ToastHelper.recordToastShown(0, 1);
                        popToast.setConfirmed(true);
                        WhatsAppHelper.openWhatsAppGroup(AppContext.getContext(), UserCenter.getInstance().getGroupWaLink());
                        EventTracker.logEvent("StickerList_Pop_Join_Click");
                    } else {
                        // The permission path needs a live activity; with one, the click is logged
                        // right away and logged again when permission is granted.
                        if (ViewUtils.isContextInvalid(getActivity())) return;

                        GalleryPermission.request(getActivity()).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastHelper.recordToastShown(1, 1);
                                    popToast.setConfirmed(true);
                                    EventTracker.logEvent("StickerList_Pop_Permission_Click");
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                        EventTracker.logEvent("StickerList_Pop_Permission_Click");
                    }
                }
            });

            // Content and show() are only set here, and only for the text style, so in other
            // styles the toast object is created but never filled.
            ThreadUtils.execute(new ThreadUtils.CallbackOnly() {
                @Override
                public void callback(Exception e) {
                    if (StickerConfig.defaultStyle.isText() && ToastHelper.shouldShowToast(1)) {
                        popToast.setContent(1, R.drawable.storage_icon, R.string.request_permission_tip, R.string.do_it, false);
                        popToast.show();
                        EventTracker.logEvent("StickerList_Pop_Permission_Show");
                    }
                }

            });
        }
    }

    /**
     * Order matters: the pager and tab views are needed by buildTabs, and popToast must exist
     * before resume can close it.
     */
    private void initViews(View root) {
        viewPager = root.findViewById(R.id.sticker_pager_view);
        tabLayout = root.findViewById(R.id.view_pager_tab);

        initNotifTip(root);
        buildTabs();
        initPopToast(root);
        bindViews(root);
        root.findViewById(R.id.tab_more_btn).setOnClickListener(this::onMoreClick);
    }

    /**
     * Out-of-range items are ignored. Loading state is set directly because no page change is
     * dispatched when the item is already current.
     */
    private void selectPage(int item) {
        if (item < 0 || item >= pagerAdapter.getCount()) return;
        viewPager.setCurrentItem(item, false);
        updatePageVisibility(item);
    }

    private void onNotifTipClick(View view) {
        GalleryPermission.openNotificationSettings(getContext());
        EventTracker.logEvent("Noti_TipBar_Click");
    }

    private void onNotifTipClose(View view) {
        EventTracker.logEvent("Noti_TipBar_Close_Click");
        Preferences.getInstance().put("notif_tipbar_closed", true);
        notifTipBar.setVisibility(View.GONE);
    }

    private void onMoreClick(View view) {
        EventTracker.logEvent("StickerList_Tag_More_Clicked");
        startActivity(new Intent(getContext(), StickerTagListActivity.class));
    }

    /**
     * Pushes the banner below the toolbar's current height and hides the container for an empty
     * list. It is posted on the toolbar so the height is read after layout.
     */
    private void updateBannerMargin(List<TopBanner> list) {
        int toolbarHeight = toolbar.getHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        lp.topMargin = toolbarHeight;
        bannerContainer.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onBannerClick(TopBanner data, int position) {
        EventTracker.logEvent("Banner_Click");
        openUrl(data.clickUrl);
    }

    /**
     * setupWithViewPager creates one tab per adapter page, in adapter order, so tab i matches
     * tabs.get(i).
     */
    private void decorateTabs() {
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (pagerAdapter.getItem(i) instanceof BaseFragment) {
                boolean showBadge = false;
                BaseFragment tabItem = (BaseFragment) pagerAdapter.getItem(i);
                if (tabItem instanceof OnlineStickerFragment) {
                    OnlineStickerFragment fragment = (OnlineStickerFragment) tabItem;
                    // A red badge goes on the type 3 non-animated tab, and on the animate tab
                    // until its selection has been stored.
                    if ((fragment.getType() == 3 && !fragment.getAnimated())
                            || (StringUtils.isSameText(fragment.getSubtitle(), "animate") && !Preferences.getInstance().getBoolean("tab_sticker_animate_selected"))) {
                        showBadge = true;
                    }
                }

                TabLayout.Tab firstTab = tabLayout.getTabAt(i);
                // The local tab is found by its title, then gets a custom view and the "WA" tag
                // that updateWaBadge and the tab listener use to find it.
                if (firstTab != null && StringUtils.isSameReference(firstTab.getText(), getString(R.string.sdcard))) {
                    firstTab.setText("");
                    firstTab.setTag("WA");
                    firstTab.setCustomView(R.layout.tab_sticker_wa);
                } else if (StickerConfig.defaultStyle.isText() && !StickerConfig.defaultStyle.isTextV2()
                        && firstTab != null && StringUtils.isSameReference(firstTab.getText(), getString(R.string.main_pack_online_hd))) {
                    // HD tab shows a VIP board whose icon rotates every 3 seconds
                    firstTab.setCustomView(R.layout.tab_vip_board);
                    final ImageView icon = firstTab.getCustomView().findViewById(androidx.media.R.id.icon);

                    Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.vip_board_rotate);
                    animation.setInterpolator(new AccelerateDecelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Each finished rotation schedules the next one 3 seconds later, so
                            // the icon keeps turning for the life of the view.
                            icon.postDelayed(() -> restartAnimation(icon, animation), 3000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    icon.postDelayed(() -> runAnimation(icon, animation), 3000);
                }

                if (showBadge && firstTab != null) {
                    BadgeDrawable badge = firstTab.getOrCreateBadge();
                    badge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                    badge.setVisible(true);
                }
            }
        }
    }

    /**
     * The first rotation starts 3 seconds after the tabs are decorated; restartAnimation clears
     * the finished animation before starting it again.
     */
    private static void runAnimation(ImageView icon, Animation animation) {
        icon.startAnimation(animation);
    }

    private static void restartAnimation(ImageView icon, Animation animation) {
        icon.clearAnimation();
        icon.startAnimation(animation);
    }

    /**
     * Only the current page gets setLoading(true); every other BaseItemView page gets false, so at
     * most one page loads at a time. Errors from a page are swallowed.
     */
    private void updatePageVisibility(int currentPage) {
        if (CollectionUtils.isNullOrEmpty(tabs)) return;
        try {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) instanceof BaseItemView) {
                    BaseItemView pageItem = (BaseItemView) tabs.get(i);
                    pageItem.setLoading(i == currentPage);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds the first "WA" tab with a custom view and red point anchor, then stops. The badge is
     * always detached first and re-attached only when the stored "tab_sticker_wa_selected" value
     * is false; the default for the read is true, so with no stored value no badge is shown.
     */
    @OptIn(markerClass = ExperimentalBadgeUtils.class)
    private void updateWaBadge() {
        if (tabLayout == null) {
            return;
        }
        int tabCnt = tabLayout.getTabCount();
        for (int i = 0; i < tabCnt; i++) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(i);
            if (firstTab != null && StringUtils.isSameReference(firstTab.getTag(), "WA") && firstTab.getCustomView() != null) {
                View anchor = firstTab.getCustomView().findViewById(R.id.red_point);
                if (anchor != null) {
                    boolean selected = Preferences.getInstance().getBoolean("tab_sticker_wa_selected", true);
                    FrameLayout frameLayout = (FrameLayout) firstTab.getCustomView().findViewById(R.id.container);
                    if (waBadge == null) {
                        waBadge = BadgeDrawable.create(requireContext());
                        waBadge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                        waBadge.setVisible(true);
                    }

                    // the badge stays on the WA tab until that tab has been selected once
                    BadgeUtils.detachBadgeDrawable(waBadge, anchor);
                    if (!selected) {
                        BadgeUtils.attachBadgeDrawable(waBadge, anchor, frameLayout);
                    }
                }
                break;
            }
        }
    }

    /**
     * A URL that no installed app can open is ignored without feedback.
     */
    private void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Maps an entrance key to a pager index that assumes the local tab is at 0. Example: "animate"
     * gives 2; without the local tab it becomes 1. The result is clamped at 0, so "sdcard" without
     * the local tab yields 0, not -1.
     */
    private int parsePageId(String key) {
        Logger.debug(TAG, "parsePageId: " + key);
        int current;
        if (StringUtils.isSameText(key, "sdcard")) {
            current = 0;
        } else if (StringUtils.isSameText(key, "animate")) {
            //动效
            current = 2;
        } else if (StringUtils.isSameText(key, "hd")) {
            current = 3;
        } else {
            //定位为NEW之类的
            current = 1;
        }

        // without the local tab every page index shifts down by one
        if (!ConfigLoader.getInstance().isDalveRoEnabled() || (!SafHelper.isScopedStorageSupported() && StickerScanner.getStickerCount() < 10 && !DebugUtils.isDebugModeFlag())) {
            current--;
        }
        Logger.debug(TAG, "parsePageId: " + current);
        return Math.max(current, 0);
    }

    /**
     * Re-checked on show and hide, so returning to this fragment picks up a changed notification
     * setting or an expired toast.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        autoClosePopTip();
        updateNotifTip();
    }

    /**
     * Runs on every resume. The banner reload usually returns early because the count is
     * unchanged, but the WA badge and the tip bar are refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoClosePopTip();
        trackCurrentTab();
        loadBanners();
        updateWaBadge();
        updateNotifTip();
        EventTracker.logEvent("Main_Stickers_Open");
    }

    /**
     * Drops ad banners whose package is already installed; removal uses the iterator so the list
     * can be changed while it is walked.
     */
    private void removeInstalledAds(List<TopBanner> bannerList) {
        Iterator<TopBanner> iter = bannerList.iterator();
        while (iter.hasNext()) {
            TopBanner b = iter.next();
            if (b.bannerType == TopBanner.BannerType.AD && !TextUtils.isEmpty(b.pkgName)
                    && PackageUtils.isPackageInstalled(getContext(), b.pkgName)) {
                iter.remove();
            }
        }
    }

    /**
     * Rebuilds the banner only when the filtered count changes. Because bannerCount starts at 0,
     * an empty first list returns early and leaves the container as the layout defines it.
     */
    private void loadBanners() {
        List<TopBanner> bannerList = ConfigLoader.getInstance().getTopBanners();
        removeInstalledAds(bannerList);
        if (bannerCount == bannerList.size()) {
            return;
        }
        bannerCount = bannerList.size();
        if (bannerCount != 0)
            EventTracker.logEvent("Banner_Show");
        // Posted so the toolbar has been laid out before its height is used as the banner's top
        // margin.
        toolbar.post(() -> updateBannerMargin(bannerList));

        TopBannerAdapter adapter = new TopBannerAdapter(bannerList, banner);
        banner.setAdapter(adapter);
        banner.addBannerLifecycleObserver(this);
        banner.isAutoLoop(false);
        banner.setIndicator(new CircleIndicator(getContext()));
        banner.setOnBannerListener((data, position) -> onBannerClick(data, position));

        // Registered here rather than in initViews; the helper removes the previous listener, so
        // repeated reloads keep only one.
        initAppBarListener();

        // Each reload subscribes again; onSubscribe disposes the earlier subscription, so at most
        // one subscription updates bannerPlayer.
        EventBus.getDefault().toObservable(TopBannerAdapter.PlayerHolder.class).subscribe(new Observer<TopBannerAdapter.PlayerHolder>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                if (playerHolderDisposable != null) playerHolderDisposable.dispose();
                playerHolderDisposable = disposable;
            }

            @Override
            public void onNext(@NonNull TopBannerAdapter.PlayerHolder playerHolder) {
                bannerPlayer = playerHolder.player;
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Ends the banner player subscription; the banner itself is tied to this lifecycle through
     * addBannerLifecycleObserver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerHolderDisposable != null) playerHolderDisposable.dispose();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    /**
     * Passes results on to every child fragment, since results started from the pages arrive here
     * first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment f : getChildFragmentManager().getFragments()) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabRequested(String action) {
        if (StringUtils.isEmpty(action)) return;

        try {
            action = action.toLowerCase();
            // With a comma, exactly two tokens are needed. Java's split drops trailing empty
            // strings, so "new," gives one token and "a,b,c" gives three; neither changes the
            // page.
            if (StringUtils.containsAny(action, ",")) {
                String[] tokens = action.split(",");
                if (tokens.length == 2) {
                    String subTab = tokens[1];
                    if (StringUtils.isEmpty(subTab)) return;

                    int page = 0;
                    OpenTabListener listener = null;

                    Logger.debug(TAG, "on select tab sub tab = " + subTab);

                    // The first matching page wins, and page 0 is used when none matches. If that
                    // page is an OpenTabListener, the sub tab is passed on to it after the switch.
                    for (int i = 0; i < tabs.size(); i++) {
                        if (!StringUtils.isSameText(tabs.get(i).getSubtitle().toLowerCase(), tokens[0])) {
                            continue;
                        }

                        page = i;
                        if (tabs.get(i) instanceof OpenTabListener) {
                            listener = (OpenTabListener) tabs.get(i);
                        }
                        break;
                    }

                    selectPage(page);
                    if (listener != null) {
                        listener.onTabRequested(subTab);
                    }
                    return;
                }
            } else {
                int page = 0;
                // Without a break the last match wins, so "tag" opens the last config tag tab;
                // with no match page 0 is selected.
                for (int i = 0; i < tabs.size(); i++) {
                    if (!StringUtils.isSameText(tabs.get(i).getSubtitle().toLowerCase(), action))
                        continue;
                    page = i;
                }

                selectPage(page);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses the banner video when the app bar fully collapses and restarts it when fully
     * expanded. Player errors are ignored so a released player cannot crash scrolling.
     */
    private void initAppBarListener() {
        if (appBarListener != null) appBar.removeOnOffsetChangedListener(appBarListener);
        appBar.addOnOffsetChangedListener(appBarListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State2 state) {
                if (state == AppBarStateChangeListener.State2.COLLAPSED) {
                    if (bannerPlayer != null) {
                        try {
                            if (bannerPlayer.isPlaying())
                                bannerPlayer.pause();
                        } catch (Exception e) {
                        }
                    }
                } else if (state == AppBarStateChangeListener.State2.EXPANDED) {
                    if (bannerPlayer != null) {
                        try {
                            if (!bannerPlayer.isPlaying())
                                bannerPlayer.start();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

}
