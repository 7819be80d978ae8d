/*
 * Hosts a tab strip and pager of four online sticker lists: new, diy, daily top and trending. When
 * the view is created, initViews builds the tab fragments once, wires the pager and tabs, and
 * selects the configured default tab through onTabRequested. Every page selection, whether it
 * comes from a swipe or from selectTabAt, goes through notifyPageSelected. That method sets the
 * loading flag true on the selected page and false on the others. Analytics events named after the
 * tab subtitle are logged on page change while the fragment is visible, and again on resume.
 */
package app.sticker4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import app.base.BaseFragment;

import analytics2.EventTracker;

import app.callback.OpenTabListener;

import app.config.ConfigLoader;

import app.ui.item.BaseItemView;

import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import event.EventBus;
import event.RefreshEvent;

import base.ReflectUtils;

import java.util.LinkedList;
import java.util.List;

public class MixStickerListFragment extends BaseFragment implements OpenTabListener {

    /**
     * The list order gives the pager positions. Each fragment's subtitle names its analytics event
     * and is the key that onTabRequested matches against.
     */
    private List<BaseFragment> tabFragments = new LinkedList<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;


    private void trackCurrentTab() {
        // viewPager is null until initViews has run, so nothing is logged before then.
        if (viewPager == null) {
            return;
        }
        EventTracker.logEvent("StickerMixList_" + tabFragments.get(viewPager.getCurrentItem()).getSubtitle() + "_Tab");
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.sticker_pager_view);
        tabLayout = view.findViewById(R.id.view_pager_tab);
        // The view can be created again on the same fragment. The child fragment manager still
        // holds the pages, and the pager takes those, so the list is built only once.
        if (tabFragments.isEmpty()) {
            OnlineStickerFragment fragment;

            fragment = new OnlineStickerFragment();
            fragment.setSource(getSubtitle());
            fragment.setTitle(getString(R.string.main_pack_online));
            fragment.setSubtitle("new");
            fragment.setType(1);
            tabFragments.add(fragment);

            fragment = new OnlineStickerFragment();
            fragment.setSource(getSubtitle());
            fragment.setTitle(getString(R.string.main_pack_online_diy));
            fragment.setSubtitle("diy");
            fragment.setType(7);
            tabFragments.add(fragment);

            fragment = new OnlineStickerFragment();
            fragment.setSource(getSubtitle());
            fragment.setTitle(getString(R.string.main_pack_online_daily_download));
            fragment.setSubtitle("daily_top");
            fragment.setType(3);
            tabFragments.add(fragment);

            fragment = new OnlineStickerFragment();
            fragment.setSource(getSubtitle());
            fragment.setTitle(getString(R.string.main_pack_online_download));
            fragment.setSubtitle("trending");
            fragment.setType(2);
            tabFragments.add(fragment);
        }

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Loading flags are updated even when the fragment is hidden. Only the analytics
                // event depends on visibility.
                notifyPageSelected(i);
                try {
                    if (isVisible()) {
                        EventTracker.logEvent("StickerMixList_" + tabFragments.get(i).getSubtitle() + "_Tab");
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // With four tabs the limit is 3, so every page stays alive while the others are shown.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Margins are adjusted after setupWithViewPager because the tab views exist only from that
        // point.
        adjustTabMargins();

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab clears any badge on it. Reselecting the current tab posts a
                // RefreshEvent instead.
                if (null != tab.getBadge()) {
                    tab.removeBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBus.getDefault().post(new RefreshEvent(201, "top"));
            }
        });

        // Passes "new" as the default name. Whatever name comes back is resolved to a position by
        // onTabRequested.
        String defaultTab = ConfigLoader.getInstance().resolveEntranceDefault("sticker", "new");
        onTabRequested(defaultTab);
    }

    private void selectTabAt(int position) {
        // Positions outside the adapter's range are ignored and the current page is kept.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position, false);
            // Notified directly because ViewPager does not send onPageSelected when the requested
            // item is already current, which is the case for the initial tab 0.
            notifyPageSelected(position);
        }
    }

    private void notifyPageSelected(int position) {
        if (CollectionUtils.isNullOrEmpty(tabFragments)) {
            return;
        }

        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                // Only pages that implement BaseItemView get the loading flag. Any exception is
                // swallowed, and the flags set so far stay as they are.
                if (tabFragments.get(i) instanceof BaseItemView) {
                    ((BaseItemView) tabFragments.get(i)).setLoading(i == position);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void adjustTabMargins() {
        try {
            // Reads a private TabLayout field by reflection. If the field is missing or is not a
            // LinearLayout, the tabs keep their default margins.
            Object slidingTabIndicator = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (!(slidingTabIndicator instanceof LinearLayout)) {
                return;
            }
            LinearLayout ll_tab = (LinearLayout) slidingTabIndicator;
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                if (ll_tab.getChildAt(i) instanceof TabLayout.TabView) {
                    TabLayout.TabView tabView = (TabLayout.TabView) ll_tab.getChildAt(i);
                    if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                        // Each tab view gets the common_6 dimension as both its start and end
                        // margin.
                        lp.setMarginStart(ViewUtils.getDimensionSize(R.dimen.common_6));
                        lp.setMarginEnd(ViewUtils.getDimensionSize(R.dimen.common_6));
                        tabView.setLayoutParams(lp);
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix_sticker, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackCurrentTab();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onTabRequested(String tabName) {
        // An empty name leaves the current selection unchanged.
        if (StringUtils.isEmpty(tabName)) {
            return;
        }

        try {
            final String targetTab = tabName.toLowerCase();
            // Starts at 0, so an unknown name selects the first tab. The loop does not stop early,
            // so the last match wins. For example, "Trending" becomes "trending" and matches index
            // 3.
            int targetPosition = 0;
            for (int i = 0; i < tabFragments.size(); i++) {
                final String currentTab = tabFragments.get(i).getSubtitle().toLowerCase();
                if (StringUtils.isSameText(currentTab, targetTab)) {
                    targetPosition = i;
                }
            }
            selectTabAt(targetPosition);
        } catch (Exception ignored) {
        }
    }

}
