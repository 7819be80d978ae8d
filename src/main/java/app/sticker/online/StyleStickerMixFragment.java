/*
 * Shows three sticker list pages, "new", "DIY" and "HD", in a ViewPager tied to a TabLayout.
 * onViewCreated runs initViews, which builds the pages once and attaches the adapter and
 * listeners. It then puts a custom view on the HD tab, narrows tab margins and scrolls to the page
 * picked by the optional config. Requests from outside to open a tab map a subtitle to a page and
 * can pass a sub tab on to that page. Page changes and setLoading call setLoading on child pages
 * so only the current one is marked loading, and activity results are passed to every child
 * fragment.
 */
package app.sticker.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.main.style.StyleMainRecommend;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import analytics2.EventTracker;
import app.callback.OpenTabListener;
import app.extensions.FragmentExtensionsKt;
import app.ui.item.BaseItemView;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import base.ReflectUtils;
import app.core.DeviceUtils;
import event.EventBus;
import event.RefreshEvent;
import prefs.Preferences;
import app.base.BaseFragment;
import task.UiTask;
import kotlin.Unit;

public class StyleStickerMixFragment extends BaseFragment implements OpenTabListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Page order fixes the indexes: 0 new, 1 DIY, 2 HD. addHdTab and getInitialTabIndex rely on HD
     * being index 2.
     */
    protected final List<BaseFragment> tabs = new LinkedList<>();
    @Nullable
    private StyleMainRecommend.Config config;
    /**
     * Preference key that stores whether the HD tab's red dot is shown; it is true by default
     * until the HD tab is first selected.
     */
    private final String tabKey = "new_tab_hd";

    // 调整Tab左右间距
    private void applyTabMargins() {
        // Reads the TabLayout's private "slidingTabIndicator" field by reflection. If the field is
        // missing or not a LinearLayout, or anything throws, the default margins stay.
        try {
            Object slidingTabIndicator = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (!(slidingTabIndicator instanceof LinearLayout)) {
                return;
            }

            LinearLayout mTabStrip = (LinearLayout) slidingTabIndicator;
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (mTabStrip.getChildAt(i) instanceof TabLayout.TabView) {
                    TabLayout.TabView tabView = (TabLayout.TabView) mTabStrip.getChildAt(i);
                    if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                        // Each TabView gets a common_6 margin on both sides; other children of the
                        // strip are skipped.
                        layoutParams.setMarginStart(ViewUtils.getDimensionSize(R.dimen.common_6));
                        layoutParams.setMarginEnd(ViewUtils.getDimensionSize(R.dimen.common_6));
                        tabView.setLayoutParams(layoutParams);
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.sticker_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);
        // A view made again on the same fragment keeps its pages: the child fragment manager still
        // holds them, and the pager takes those, so new tabs would never be shown.
        if (tabs.isEmpty()) {
            initTabs();
        }
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), tabs);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
                // 埋点
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The page's subtitle is the "portal" value of the analytics event; any
                    // failure here is ignored so paging still works.
                    params.put("portal", tabs.get(position).getSubtitle());
                    EventTracker.logEventWithParams("StickerList_Tab", params);
                } catch (Exception ignore) {
                }
            }
        });
        // With three pages the limit is 2, so every page stays alive while the user swipes.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        viewPager.setAdapter(pagerAdapter);

        // This creates the tabs from the adapter, so it must run before addHdTab, which replaces
        // tab 2.
        tabLayout.setupWithViewPager(viewPager);

        addHdTab();
        applyTabMargins();
        // onTabSelected only clears a badge and does not call super; switching pages still works
        // through the listener that setupWithViewPager added. Tapping the current tab again posts
        // a RefreshEvent(101, "top").
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
                EventBus.getInstance().post(new RefreshEvent(101, "top"));
            }
        });

        // A null config or the key "new" gives 0, "recommend" gives 1, "hd" gives 2, and any other
        // key gives 0.
        int tabIndex = getInitialTabIndex();
        scrollToTab(tabIndex);
    }

    private int getInitialTabIndex() {
        if (config == null) {
            return 0;
        }

        if (config.isSelectKey("new")) {
            return 0;
        }

        if (config.isSelectKey("recommend")) {
            return 1;
        }
        if (config.isSelectKey("hd")) {
            return 2;
        }
        return 0;
    }

    private void scrollToTab(int index) {
        // Out-of-range indexes and calls made before the views exist are ignored.
        if (pagerAdapter == null || viewPager == null || index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }

        // The page change is put off until the fragment is resumed.
        FragmentExtensionsKt.runWhenResumed(this, () -> setCurrentPage(index));
    }

    private Unit setCurrentPage(int index) {
        viewPager.setCurrentItem(index, false);
        return Unit.INSTANCE;
    }

    /**
     * For position 1, pages 0 and 2 get setLoading(false) and page 1 gets setLoading(true); only
     * pages that are BaseItemView are touched.
     */
    private void updateTabSelection(int position) {
        if (CollectionUtils.isNullOrEmpty(tabs)) return;
        try {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) instanceof BaseItemView) {
                    ((BaseItemView) tabs.get(i)).setLoading(i == position);
                }
            }
        } catch (Exception ignore) {
        }
    }

    protected void addHdTab() {
        final View view = LayoutInflater.from(requireContext()).inflate(R.layout.tab_sticker_hd_customview, null);
        final ImageView hdView = view.findViewById(R.id.hd);
        final ImageView redPoint = view.findViewById(R.id.red_point);
        // The red dot stays visible until the HD tab is first selected, which stores false under
        // tabKey.
        redPoint.setVisibility(Preferences.getInstance().getBoolean(tabKey, true) ? View.VISIBLE : View.GONE);
        final int selectedDrawable = DeviceUtils.supportsAnimation() ? R.drawable.anim_hd_selected : R.drawable.hd_selected;
        hdView.setImageDrawable(
                ContextCompat.getDrawable(
                        requireContext(),
                        tabLayout.getSelectedTabPosition() == 2 ? selectedDrawable : R.drawable.hd_unselected
                )
        );
        // The HD tab is swapped in place, at the same position, for one that has the custom view;
        // this needs at least three tabs, which initTabs adds.
        tabLayout.removeTabAt(2);
        final TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(view);
        tabLayout.addTab(tab, 2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2) {
                    hdView.setImageDrawable(ContextCompat.getDrawable(requireContext(), selectedDrawable));
                    redPoint.setVisibility(View.GONE);
                    Preferences.getInstance().put(tabKey, Boolean.FALSE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2) {
                    hdView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hd_unselected));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to every child fragment, so the list pages can handle results from
        // activities they started.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Takes either "tab" or "tab,subtab", lowercased and matched against lowercased page
     * subtitles. If no page matches, page 0 is used. For "hd,pack" it scrolls to index 2 and
     * passes "pack" on if that page is an OpenTabListener. More than one comma, or an empty sub
     * tab, returns without scrolling, and any exception such as a null input is swallowed.
     */
    @Override
    public void onTabRequested(String s) {
        try {
            Logger.debug("StyleStickerMixFragment", "onSelectTab: " + s);
            int select = 0;
            s = s.toLowerCase();
            if (!StringUtils.containsAny(s, ",")) {
                String selectedTab = s;
                for (int i = 0; i < tabs.size(); i++) {
                    if (StringUtils.isSameText(tabs.get(i).getSubtitle().toLowerCase(), selectedTab)) {
                        select = i;
                        break;
                    }
                }

                scrollToTab(select);
                return;
            }

            String[] parts = s.split(",");
            if (parts.length != 2 || StringUtils.isEmpty(parts[1])) {
                return;
            }

            String subTag = parts[1];
            // c is 0, so parts[c] is the tab part before the comma.
            char c = 0;
            OpenTabListener subTabListener = null;
            s = parts[c];
            Logger.debug("StyleStickerMixFragment", "on select tab sub tab = " + subTag);
            for (int i = 0; i < tabs.size(); i++) {
                if (StringUtils.isSameText(tabs.get(i).getSubtitle().toLowerCase(), s)) {
                    if (tabs.get(i) instanceof OpenTabListener) {
                        subTabListener = (OpenTabListener) tabs.get(i);
                    }
                    select = i;
                    break;
                }
            }
            scrollToTab(select);
            if (subTabListener != null) {
                subTabListener.onTabRequested(subTag);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Runs on the UI thread; only a true value updates the pages, based on the selected tab,
        // and false does nothing.
        ThreadUtils.postOnUiThread(new UiTask() {
            @Override
            public void run() {
                if (isLoading && tabLayout != null) {
                    updateTabSelection(tabLayout.getSelectedTabPosition());
                }
            }
        }, 0L, 0L);
    }

    /**
     * Subtitles are what onTabRequested matches and analytics records; load modes 10, 7 and 5 are
     * passed to each list page as they are.
     */
    protected void initTabs() {
        OnlineStickerListFragment fragment;
        fragment = new OnlineStickerListFragment();
        fragment.setTitle(getString(R.string.main_pack_online));
        fragment.setSubtitle("new");
        fragment.setLoadMode(10);
        tabs.add(fragment);

        fragment = new OnlineStickerListFragment();
        fragment.setTitle(getString(R.string.vip_recommend).toUpperCase());
        fragment.setSubtitle("DIY");
        fragment.setLoadMode(7);
        tabs.add(fragment);

        fragment = new OnlineStickerListFragment();
        fragment.setTitle("hd");
        fragment.setSubtitle("HD");
        fragment.setLoadMode(5);
        tabs.add(fragment);
    }

    public void setConfig(StyleMainRecommend.Config config) {
        this.config = config;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container, as a fragment's onCreateView requires; the host attaches
        // it.
        return inflater.inflate(R.layout.fragment_style_sticker_mix, container, false);
    }
}
