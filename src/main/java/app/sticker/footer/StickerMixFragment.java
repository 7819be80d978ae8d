/*
 * Hosts a ViewPager of sticker list tabs for a tag read from the fragment arguments, with a banner
 * ad area. initViews builds one StickerListFragment tab and passes the tag to it. It also attaches
 * a page listener that switches loading on BaseItemView tabs and logs tab views, then selects the
 * first tab. The banner is requested in onActivityCreated through AdManager with adListener. When
 * an ad is ready, showBanner renders it on the UI thread and keeps it in ad, so onDestroy can
 * destroy it and unregister the listener.
 */
package app.sticker.footer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ads2.AdInfo;
import ads2.AdWrapper;

import ads.events.NoOpListener;

import ad.manager.AdManager;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;

import analytics2.EventTracker;

import app.base.BaseFragment;

import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import app.config.ConfigLoader;

import app.ui.item.BaseItemView;

import task.UiTask;

import app.util.CollectionUtils;
import app.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class StickerMixFragment extends BaseFragment {

    /**
     * The same placement key is used to look up the ad info in loadBanner and to render the banner
     * in showBanner.
     */
    private final static String KEY_AD_BANNER = "stb1";

    private ViewGroup adContainer;

    private ViewPager pager;

    private StickerPagerAdapter pagerAdapter;

    /**
     * Shared with the pager adapter and the page listener; a tab's index in this list equals its
     * pager position.
     */
    private final List<BaseFragment> fragments = new LinkedList<>();

    private AdWrapper ad;

    private void initViews(View view) {
        pager = view.findViewById(R.id.sticker_pager_view);
        Bundle bundle = getArguments();
        // Without arguments, no tab is created and nothing else is set up, including pagerAdapter
        // and adContainer.
        if (bundle == null) {
            return;
        }

        // A missing tag becomes an empty string, and StickerListFragment loads nothing for an
        // empty tag.
        String tag = bundle.getString("tag", "");

        StickerListFragment tab = new StickerListFragment();
        tab.setTitle(getString(R.string.main_pack_online));
        tab.setSubtitle("New");
        tab.setTag(tag);
        // The tag and page are set before the tab is added to the pager, so they are already in
        // place when the tab first resumes and loads.
        tab.setPage(1);

        fragments.add(tab);

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabVisibility(position);
                try {
                    // With the subtitle "New", this logs "STag_New_Tab". Any exception is ignored,
                    // so logging cannot disturb paging.
                    EventTracker.logEvent("STag_" + fragments.get(position).getSubtitle() + "_Tab");
                } catch (Exception ignore) {}
            }
        });

        // With the single tab this passes 0. ViewPager raises limits below 1 to 1.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setAdapter(pagerAdapter);

        // selectTab calls updateTabVisibility directly, so the first tab gets its loading state
        // even when setting the current item fires no page-selected callback.
        selectTab(0);

        // Config mode 0 puts the banner in adView; any other mode uses adView1.
        adContainer = view.findViewById(ConfigLoader.getInstance().getAdViewMode() == 0 ? R.id.adView : R.id.adView1);
    }

    private void selectTab(int position) {
        // Out-of-range positions are ignored, so an empty adapter is left alone.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        pager.setCurrentItem(position, false);
        updateTabVisibility(position);
    }

    private void updateTabVisibility(int position) {
        if (CollectionUtils.isNullOrEmpty(fragments)) return;

        try {
            for (int i = 0; i < fragments.size(); i++) {
                // Only tabs that implement BaseItemView are touched: the selected position gets
                // setLoading(true) and every other tab gets false.
                if (fragments.get(i) instanceof BaseItemView) {
                    ((BaseItemView) fragments.get(i)).setLoading(i == position);
                }
            }
        } catch (Exception ignore) {}
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner is requested only after the view and adContainer have been set up in
        // onViewCreated.
        loadBanner();
    }

    @Override
    public void onDestroy() {
        // The stored ad is released before the fragment tears down, and the listener is removed
        // after, so later ad callbacks no longer reach this fragment.
        AdRenderer.destroy(ad);
        super.onDestroy();
        AdManager.getInstance().removeListener(adListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_mix_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private NoOpListener adListener = new NoOpListener() {
        @Override
        public void onAdReady(AdInfo config, final AdWrapper ad, boolean fromCache) {
            showBanner(ad);
        }
    };


    private void showBanner(final AdWrapper adWrapper) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                // When the container is disabled or the context is invalid, the ad is neither
                // stored nor rendered.
                if (!adContainer.isEnabled() || ViewUtils.isContextInvalid(getContext())) {
                    return;
                }
                // Kept so that onDestroy can destroy the ad currently shown.
                ad = adWrapper;
                // Clearing the container first lets a newly ready ad replace the previous banner
                // rather than stack under it.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                View adContentView = View.inflate(getContext(), R.layout.ads_banner_content, null);
                AdRenderer.render(getContext(), adContainer, adContentView, adWrapper, KEY_AD_BANNER);
            }
        }, 0, 0);
    }

    private void loadBanner() {
        AdManager.getInstance().loadAd(AdConfig.getAdInfo(KEY_AD_BANNER), adListener);
    }
}
