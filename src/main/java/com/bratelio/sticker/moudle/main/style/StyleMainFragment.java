/*
 * Builds the main sticker-pack screen: a collapsing app bar with a top banner carousel and a
 * notification tip bar, above a tab strip linked to a ViewPager. The tabs are the items from
 * MainTabConfig followed by one OnlineStickerListFragment for each configured sticker tag that is
 * not in skipTabTags. Tabs and pager are built once in onViewCreated, while onResume refreshes the
 * banners, the "WA" tab badge and the tip bar. RefreshEvent messages on the EventBus are consumed
 * here (code 400 drops the artist tab) and also posted here, on tab reselect and on language
 * change. Bus subscriptions collect in one CompositeDisposable that onDestroy releases. The banner
 * video player arrives over the bus and is paused or started as the app bar collapses or expands.
 */
package com.bratelio.sticker.moudle.main.style;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;
import com.style.sticker.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.pojo.TopBanner;
import com.bratelio.sticker.widgets.AppBarStateChangeListener;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import analytics2.EventTracker;

import com.google.android.material.badge.ExperimentalBadgeUtils;

import app.area.AreaPickerDialog;

import app.artist.PgcArtistListFragment;

import app.base.BaseFragment;

import app.callback.OpenTabListener;

import app.config.ConfigLoader;

import app.core.StickerConfig;

import app.sticker.online.OnlineStickerListFragment;

import app.ui.item.BaseItemView;

import app.util.CollectionUtils;

import app.util.PackageUtils;

import app.util.StringUtils;

import app.util.ViewUtils;

import app.util2.Logger;

import app.ad2.AdConfig;

import ad.manager.AdManager;

import com.calrolin.uc.UserCenter;

import io.reactivex.Observer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import main.config.MainTabConfig;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import event.EventBus;

import bus.EventObserver;

import event.RefreshEvent;

import sticker.helper.GalleryPermission;

import tabs.TabFragment;

import prefs.Preferences;

import kotlin.Unit;

import app.extensions.FragmentExtensionsKt;

public class StyleMainFragment extends BaseFragment implements OpenTabListener {
    private final String TAG = "PackListFragment";
    private final String newTabKey = "new_tab_the_show";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;

    private AppBarLayout appBarLayout;
    private ViewGroup bannerContainer;
    private Banner<TopBanner, TopBannerAdapter> banner;
    /**
     * The latest player published through TopBannerAdapter.PlayerHolder events; null until the
     * first one arrives, and only the app bar listener uses it.
     */
    private MediaPlayer mediaPlayer;
    private AppBarStateChangeListener appBarListener;
    /**
     * The current PlayerHolder subscription, kept so that each banner rebuild can remove the
     * previous one from disposable before adding the new one.
     */
    private Disposable playerDisposable;

    private View notifTipBar;

    /**
     * Size of the banner list last applied; loadBanners rebuilds only when the filtered count
     * differs from this. For example, 3 configured banners with one installed ad give 2, and a
     * later resume that again yields 2 skips the rebuild.
     */
    private int bannerCount = 0;
    /**
     * Pager pages in tab order. setupTabs fills it and hands it to the adapter, and the selection
     * handlers index it by tab position.
     */
    private final List<BaseFragment> tabFragments = new LinkedList<>();
    /**
     * Sticker tag ids that setupTabs never turns into their own tag tab.
     */
    private static final List<String> skipTabTags = Arrays.asList("sticker_tab_new", "sticker_tab_foryou",
            "sticker_tab_trending", "sticker_tab_dailytop");

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Read once when the fragment is constructed; getDefaultTabIndex uses it to choose the
     * starting tab.
     */
    private StyleMainRecommend.Config recommendConfig = StyleMainRecommend.getConfig();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_style, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before the subscription below, because the RefreshEvent handler reads
        // pagerAdapter, which setupTabs creates.
        initViews(view);
        AdManager.getInstance().preload(AdConfig.getAdInfo("pdb1"),
                AdConfig.getAdInfo("sdb1"));

        EventBus.getDefault().observe(RefreshEvent.class)
                .subscribe(new EventObserver<RefreshEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to disposable ties its lifetime to
                        // releaseDisposable in onDestroy.
                        disposable.add(d);
                    }

                    @Override
                    public void onEvent(RefreshEvent refreshEvent) {
                        // 400 removes the artist tab from the pager
                        if (refreshEvent.getCode() == 400) {
                            // The handler searches for the first PgcArtistListFragment page. index
                            // stays -1 when there is none, so a repeated 400 event after the tab
                            // is gone does nothing.
                            int index = -1;

                            for (int i = 0; i < pagerAdapter.getFragments().size(); i++) {
                                Fragment fragment = pagerAdapter.getFragments().get(i);
                                if (fragment instanceof PgcArtistListFragment) {
                                    index = i;
                                    break;
                                }
                            }

                            if (index != -1) {
                                try {
                                    pagerAdapter.getFragments().remove(index);
                                    // A TabLayout linked by setupWithViewPager rebuilds its tabs
                                    // from the adapter on a data change, which drops the custom
                                    // tab views, so customizeTabViews applies them again.
                                    pagerAdapter.notifyDataSetChanged();
                                    customizeTabViews();
                                } catch (Exception e) {
                                    Logger.warn(TAG, " remove PgcArti error ", e);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBanners();
        showWaBadge();
        updateNotifTipBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNotifTipBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDisposable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every child fragment, which includes the pager pages, so a page
        // that started an activity gets its result.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateNotifTipBar() {
        // The bar is bound in initViews, so a call that arrives before the view exists is ignored.
        if (notifTipBar == null) return;
        NotificationManager notifManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notifEnabled = notifManager.areNotificationsEnabled();
        boolean userClosed = Preferences.getInstance().getBoolean("notif_tipbar_closed");
        // The bar shows only when system notifications are off and the user has not closed it.
        // Notifications off with the bar never closed gives VISIBLE; any other combination gives
        // GONE.
        boolean shouldShow = !notifEnabled && !userClosed;
        notifTipBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.pack_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);

        bindViews(view);
        bindNotifTipBar(view);

        setupTabs();

        bindHeaderButtons(view);
    }

    /**
     * Maps the recommend config's selected key to a pager position, and unknown keys fall back to
     * 0. jumpToTab ignores a position outside the adapter's range, so the pager then stays on its
     * first page.
     */
    private int getDefaultTabIndex() {
        if (recommendConfig.isSelectKey("for_you")) {
            return 0;
        } else if (recommendConfig.isSelectKey("sticker")) {
            return 1;
        } else if (recommendConfig.isSelectKey("from")) {
            return 2;
        } else {
            return 0;
        }
    }

    private void setupTabs() {
        // The built-in tabs come first and the tag tabs are appended after them, so list position
        // i is pager page i and tab i.
        tabFragments.addAll(MainTabConfig.INSTANCE.createTabItems());

        for (TabTag tag : ConfigLoader.getInstance().getStickerTabTags()) {
            if (skipTabTags.contains(tag.getTag())) continue;

            OnlineStickerListFragment stickerFragment = new OnlineStickerListFragment();
            stickerFragment.setTitle(tag.getTitle());
            stickerFragment.setSubtitle("tag");
            stickerFragment.setLoadMode(4);
            stickerFragment.setTabTag(tag);
            tabFragments.add(stickerFragment);
        }

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), tabFragments);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Updates the loading flag of each page whenever the visible page changes, whether
                // by swipe or by tab.
                notifyTabSelected(position);
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // Using the tab count as the offscreen limit keeps every page alive, so no page is
        // destroyed and rebuilt while the user switches tabs.
        viewPager.setOffscreenPageLimit(tabFragments.size());

        // Creates one tab per adapter page. The custom views and default selection below need
        // these tabs to exist.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected posts code 101 with "top" to any
                // listener on the bus.
                EventBus.getDefault().post(new RefreshEvent(101, "top"));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The fragment is looked up by selected position. Its Tab model is marked selected
                // and its dot or badge hidden, then events are logged. A tag tab has subtitle
                // "tag", so it logs "Packs_tag_Tab".
                BaseFragment fragment = tabFragments.get(tabLayout.getSelectedTabPosition());

                Tab mainTab = null;
                if (fragment instanceof TabFragment) {
                    TabFragment tabFragment = (TabFragment) fragment;
                    mainTab = tabFragment.getTab();
                    if (mainTab != null) {
                        mainTab.markSelected();
                    }
                }

                hideTabRedPoint(mainTab, tab);

                if (mainTab != null && TextUtils.equals(mainTab.getKey(), "Artist")) {
                    EventTracker.logEvent("Packs_Artist_Tab_click");
                }
                if (fragment != null && !StringUtils.isEmpty(fragment.getSubtitle())) {
                    EventTracker.logEvent("Packs_" + fragment.getSubtitle() + "_Tab");
                }
            }
        });

        // Runs after setupWithViewPager, because that call creates the tabs this one decorates.
        // The default tab is selected last.
        customizeTabViews();
        jumpToTab(getDefaultTabIndex());
    }

    private void bindViews(View view) {
        bindSearchBar(view);
        appBarLayout = view.findViewById(R.id.appbar);
        bannerContainer = view.findViewById(R.id.banner_container);
        banner = view.findViewById(R.id.banner);
    }

    private void bindNotifTipBar(View view) {
        notifTipBar = view.findViewById(R.id.notif_tip_bar);
        notifTipBar.setOnClickListener(this::onNotifTipClick);

        ImageView close = view.findViewById(R.id.notif_tip_bar_close);
        close.setOnClickListener(this::onNotifTipClose);
    }

    private void bindSearchBar(View view) {
        View searchBar = view.findViewById(R.id.search_bar);
        searchBar.setOnClickListener(this::onSearchClick);

        boolean searchEnabled = ConfigLoader.getInstance().isMainSearchEnabled();
        // Search bar visibility comes from the remote config and is set only once, when the view
        // is bound.
        searchBar.setVisibility(searchEnabled ? View.VISIBLE : View.GONE);
    }

    private void bindHeaderButtons(View view) {
        view.findViewById(R.id.header_earth).setOnClickListener(this::onAreaClick);
        view.findViewById(R.id.header_menu).setOnClickListener(this::onMenuClick);
    }

    @Override
    public void onTabRequested(String tab) {
        try {
            if (StringUtils.isEmpty(tab)) return;

            Logger.debug(TAG, "onSelectTab: " + tab);
            tab = tab.toLowerCase();

            if (!StringUtils.containsAny(tab, ",")) {
                int index = 0;
                for (int i = 0; i < tabFragments.size(); i++) {
                    if (StringUtils.isSameText(tabFragments.get(i).getSubtitle().toLowerCase(), tab)) {
                        index = i;
                        break;
                    }
                }
                jumpToTab(index);
            } else {
                String[] tabs = tab.split(",");
                // Only exactly two parts with a non-empty second part are handled. "artist,new" is
                // used, while "a,b,c" and "artist," are ignored, because split drops the trailing
                // empty part and leaves a length of 1.
                if (tabs.length == 2 && !StringUtils.isEmpty(tabs[1])) {
                    String subTab = tabs[1];

                    Logger.debug(TAG, "on select tab sub tab = " + subTab);
                    int index = 0;
                    OpenTabListener listener = null;
                    for (int i = 0; i < tabFragments.size(); i++) {
                        if (StringUtils.isSameText(tabFragments.get(i).getSubtitle().toLowerCase(), tabs[0])) {
                            index = i;
                            if (tabFragments.get(i) instanceof OpenTabListener) {
                                listener = (OpenTabListener) tabFragments.get(i);
                            }
                            break;
                        }
                    }
                    jumpToTab(index);
                    if (listener != null) {
                        // The subtab request is forwarded only when the matched page also
                        // implements OpenTabListener.
                        listener.onTabRequested(subTab);
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

    private void jumpToTab(int index) {
        Logger.debug(TAG, "jumpToTab: " + index);
        // An index outside the adapter's range is dropped silently. A valid one is handed to
        // runWhenResumed rather than passed to selectTab directly.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            FragmentExtensionsKt.runWhenResumed(this, () -> selectTab(index));
        }
    }

    private void onNotifTipClick(View view) {
        GalleryPermission.request(getContext());
        EventTracker.logEvent("Noti_TipBar_Click");
    }

    private void onNotifTipClose(View view) {
        EventTracker.logEvent("Noti_TipBar_Close_Click");
        // Storing the flag makes updateNotifTipBar keep the bar hidden on later resumes.
        Preferences.getInstance().put("notif_tipbar_closed", true);
        notifTipBar.setVisibility(View.GONE);
    }

    private void onSearchClick(View view) {
        EventTracker.logEvent("Main_Style_Pack_Search_Clicked");
        // The search tab can only be opened when the host activity is a StyleActivity; otherwise
        // only the event is logged.
        if (getActivity() instanceof StyleActivity) {
            ((StyleActivity) getActivity()).selectTab(R.id.search_content);
        }
    }

    private void onAreaClick(View view) {
        // Repeated taps inside the debounce window are ignored, so only one dialog opens.
        if (ViewUtils.isDebouncedClick(view)) return;
        AreaPickerDialog dialog = new AreaPickerDialog();
        dialog.setLanguageListener(StyleMainFragment::getKotlinUnit);
        dialog.show(getChildFragmentManager(), "area_lang");
        EventTracker.logEvent("Main_Area_Action_Tap");
    }

    /**
     * Language listener for the area dialog. It stores the chosen language, then posts refresh
     * events: code 400 when the default style is enabled, which this fragment's own handler treats
     * as removing the artist tab, and otherwise codes 200 then 100. It returns Unit.INSTANCE
     * because the listener has a Kotlin function type.
     */
    private static Unit getKotlinUnit(Integer langCode) {
        UserCenter.getInstance().updateFixLang(langCode);
        if (StickerConfig.defaultStyle.isEnabled()) {
            EventBus.getDefault().post(new RefreshEvent(400, "refresh"));
        } else {
            EventBus.getDefault().post(new RefreshEvent(200, "refresh"));
            EventBus.getDefault().post(new RefreshEvent(100, "refresh"));
        }
        return Unit.INSTANCE;
    }

    private void onMenuClick(View view) {
        if (ViewUtils.isDebouncedClick(view)) return;
        Intent intent = new Intent(requireContext(), SettingsActivity.class);
        startActivity(intent);
        EventTracker.logEvent("Main_Menu_Drawer_Click");
    }

    /**
     * Returns Unit so that it can run as the Kotlin lambda passed to runWhenResumed. It marks the
     * Tab model selected and hides its indicator before moving the pager without animation.
     */
    private Unit selectTab(int position) {
        Fragment fragment = tabFragments.get(position);
        Tab mainTab = null;
        if (fragment instanceof TabFragment) {
            TabFragment tabFragment = (TabFragment) fragment;
            mainTab = tabFragment.getTab();
            if (mainTab != null) {
                mainTab.markSelected();
            }
        }
        // getTabAt can return null, and hideTabRedPoint then does nothing.
        hideTabRedPoint(mainTab, tabLayout.getTabAt(position));

        if (viewPager == null) return Unit.INSTANCE;
        viewPager.setCurrentItem(position, false);
        EventTracker.logEvent("Packs_" + tabFragments.get(position).getSubtitle() + "_Tab");

        return Unit.INSTANCE;
    }

    private void onBannerClick(TopBanner TopBanner, int position) {
        EventTracker.logEvent("Banner_Click");
        openUrl(TopBanner.clickUrl);
    }

    /**
     * The title is set only when the tab has a custom view containing R.id.title and the Tab model
     * has a non-empty title; otherwise the tab keeps the text from its layout.
     */
    private void setTabTitle(Tab mainTab, TabLayout.Tab tab) {
        if (mainTab == null) {
            return;
        }
        View selectRoot = tab.getCustomView();
        if (selectRoot == null) {
            return;
        }
        TextView tabText = selectRoot.findViewById(R.id.title);
        if (tabText == null) {
            return;
        }
        if (!TextUtils.isEmpty(mainTab.getTitle())) {
            tabText.setText(mainTab.getTitle());
        }
    }

    private void hideTabRedPoint(Tab mainTab, TabLayout.Tab tab) {
        if (mainTab == null || tab == null) {
            return;
        }

        // A BadgeDrawable is removed when present. Otherwise the red_point view inside the custom
        // layout is hidden, so this covers both indicator kinds that showTabRedPoint can create.
        if (tab.getBadge() != null) {
            tab.removeBadge();
        } else {
            View selectRoot = tab.getCustomView();
            if (selectRoot == null) {
                return;
            }
            View redPoint = selectRoot.findViewById(R.id.red_point);
            if (redPoint == null) {
                return;
            }
            redPoint.setVisibility(View.GONE);
        }

    }

    private void showTabRedPoint(Tab mainTab, TabLayout.Tab tab) {
        if (mainTab == null || tab == null) {
            return;
        }
        // The indicator appears only when the Tab model reports isSelected(). A custom view gets
        // its red_point shown, and the badge is used only for tabs with no custom view at all.
        if (mainTab.isSelected()) {
            View selectRoot = tab.getCustomView();
            if (selectRoot != null) {
                View redPoint = selectRoot.findViewById(R.id.red_point);
                if (redPoint == null) {
                    return;
                }
                redPoint.setVisibility(View.VISIBLE);
                // With a custom view but no red_point inside it, the method has already returned
                // above, so such tabs never get a badge.
                return;
            }

            BadgeDrawable badgeDrawable = tab.getOrCreateBadge();
            badgeDrawable.setBackgroundColor(Color.parseColor("#FFFF6464"));
            badgeDrawable.setVisible(true);
        }
    }

    private void notifyTabSelected(int position) {
        Logger.debug(TAG, "notifyTabSelected: Tab " + position);
        if (CollectionUtils.isNullOrEmpty(tabFragments)) return;

        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                // Only pages that are BaseItemView get the flag: the selected position gets true
                // and every other page gets false. For position 2 of five pages, page 2 loads and
                // pages 0, 1, 3 and 4 stop.
                if (tabFragments.get(i) instanceof BaseItemView) {
                    ((BaseItemView) tabFragments.get(i)).setLoading(i == position);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "notifyTabSelected: ", e);
        }
    }

    /**
     * A single badge, created on first use and reused on every resume, so repeated calls attach
     * the same drawable.
     */
    private BadgeDrawable waBadge = null;

    @OptIn(markerClass = ExperimentalBadgeUtils.class)
    private void showWaBadge() {
        if (tabLayout == null) return;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Stops at the first tab tagged "WA" that has a custom view, even when that view has
            // no red_point.
            if (tab != null && StringUtils.isSameReference(tab.getTag(), "WA") && tab.getCustomView() != null) {
                View dotView = tab.getCustomView().findViewById(R.id.red_point);
                if (dotView != null) {
                    // The preference defaults to true, so the badge stays hidden until the
                    // preference has been written as false.
                    boolean isTabSelected = Preferences.getInstance().getBoolean("tab_sticker_wa_selected", true);
                    FrameLayout container = tab.getCustomView().findViewById(R.id.container);
                    if (waBadge == null) {
                        waBadge = BadgeDrawable.create(requireContext());
                        waBadge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                        waBadge.setVisible(true);
                    }
                    // Detaching first keeps repeated onResume calls from stacking the badge. It is
                    // attached again only while the preference is false.
                    BadgeUtils.detachBadgeDrawable(waBadge, dotView);
                    if (!isTabSelected) {
                        BadgeUtils.attachBadgeDrawable(waBadge, dotView, container);
                    }
                }
                break;
            }
        }
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Edits the given list in place through its iterator. Only AD banners whose non-empty package
     * name is already installed are removed, and every other banner type is kept.
     */
    private void removeInstalledAds(List<TopBanner> banners) {
        Iterator<TopBanner> bannerIterator = banners.iterator();
        while (bannerIterator.hasNext()) {
            TopBanner banner = bannerIterator.next();
            if (banner.bannerType == TopBanner.BannerType.AD) {
                if (!TextUtils.isEmpty(banner.pkgName) && PackageUtils.isPackageInstalled(getContext(), banner.pkgName)) {
                    bannerIterator.remove();
                }
            }
        }
    }

    private void customizeTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Pages and tabs are paired by position, which relies on the tab strip having been
            // built from tabFragments in the same order.
            BaseFragment fragment = tabFragments.get(i);
            if (tab == null || fragment == null) {
                continue;
            }

            Tab mainTab = null;
            if (fragment instanceof TabFragment) {
                TabFragment tabFragment = (TabFragment) fragment;
                mainTab = tabFragment.getTab();
            }

            // 对自定义layout的tab处理
            if (StringUtils.isSameText(fragment.getSubtitle(), "sdcard")) {
                // The plain text is cleared before the custom layout is set, so the layout's own
                // title view is the only label, filled by setTabTitle.
                tab.setText("");
                tab.setCustomView(R.layout.style_tab_sticker_wa);
                setTabTitle(mainTab, tab);
            } else if (StringUtils.isSameText(fragment.getSubtitle(), "Artist")) {
                tab.setText("");
                tab.setCustomView(R.layout.style_tab_sticker_artist);
                setTabTitle(mainTab, tab);
            } else if (StringUtils.isSameText(fragment.getSubtitle(), "from_artist")) {
                tab.setText("");
                tab.setCustomView(R.layout.style_tab_from_artist);
                setTabTitle(mainTab, tab);
            }

            // Runs for every tab, but showTabRedPoint only acts on tabs backed by a Tab model.
            showTabRedPoint(mainTab, tab);
        }
    }

    private void releaseDisposable() {
        // The early return and the null assignment make a second call a no-op.
        if (disposable == null) return;
        if (!disposable.isDisposed()) {
            disposable.clear();
            disposable.dispose();
        }
        disposable = null;
    }

    private void loadBanners() {
        List<TopBanner> banners = ConfigLoader.getInstance().getTopBanners();
        removeInstalledAds(banners);

        // Runs on every resume but rebuilds only when the count changes. When the first call sees
        // an empty list, nothing here changes the container, so it keeps the visibility its layout
        // gives it.
        if (bannerCount == banners.size()) {
            return;
        }

        bannerCount = banners.size();

        if (bannerCount != 0) {
            EventTracker.logEvent("Banner_Show");
        }
        bannerContainer.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        TopBannerAdapter adapter = new TopBannerAdapter(banners, banner);
        banner.setAdapter(adapter);
        banner.addBannerLifecycleObserver(this);
        banner.isAutoLoop(false);
        banner.setIndicator(new CircleIndicator(getContext()));
        banner.setOnBannerListener(this::onBannerClick);

        // Each rebuild installs a fresh app bar listener, and addAppBarListener removes the old
        // one first.
        addAppBarListener();

        // Every rebuild subscribes again. onSubscribe removes the previous subscription from
        // disposable, and CompositeDisposable.remove also disposes it, so only one player
        // subscription stays live.
        EventBus.getDefault().observe(TopBannerAdapter.PlayerHolder.class).subscribe(new Observer<TopBannerAdapter.PlayerHolder>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                if (playerDisposable != null) {
                    disposable.remove(playerDisposable);
                }
                playerDisposable = d;
                disposable.add(d);
            }

            @Override
            public void onNext(@NonNull TopBannerAdapter.PlayerHolder playerHolder) {
                // Only the most recent player is kept, and the app bar listener pauses or starts
                // it.
                mediaPlayer = playerHolder.player;
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void addAppBarListener() {
        // Removing the earlier listener stops rebuilds from stacking several listeners on the same
        // app bar.
        if (appBarListener != null) {
            appBarLayout.removeOnOffsetChangedListener(appBarListener);
        }
        appBarLayout.addOnOffsetChangedListener(appBarListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State2 state) {
                // A collapsed app bar pauses the banner video and an expanded one starts it.
                // Exceptions are swallowed because MediaPlayer throws IllegalStateException when
                // queried or controlled in an invalid state.
                if (state == State2.COLLAPSED) {
                    //banner隐藏
                    if (mediaPlayer != null) {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (state == State2.EXPANDED) {
                    //banner已显示
                    if (mediaPlayer != null) {
                        try {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }
}
