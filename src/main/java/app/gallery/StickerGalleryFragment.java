/*
 * Tabbed sticker-making page with a banner ad slot above a ViewPager. bindViews builds the tab
 * pages (an image picker, a make-pack gallery and, only when the default editor style is animated,
 * the animated template page), links the tabs to the pager and picks the first page to show. The
 * "sgb1" banner is loaded on each resume through AdManager with adListener, which shows ready ads
 * and retries failed loads. onPause detaches the listener and pauses the slot, and onDestroy
 * releases the shown ad and its container. Page changes tell each BaseItemView page whether it is
 * the visible one.
 */
package app.gallery;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import app.util.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import task.UiTask;

import ad.manager.AdManager;

import ads.events.NoOpListener;

import ads2.AdInfo;
import ads2.AdWrapper;

import ads4.AdViewUtils;

import analytics2.EventTracker;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;

import app.ads.callback.AdLoadException;

import app.analytics3.Analytics;

import app.base.BaseFragment;

import app.callback.OpenTabListener;

import app.core.StickerConfig;

import app.gallery2.MakePackGalleryFragment;

import app.pick.ui.ImagePickerFragment;

import app.ui.item.BaseItemView;

import app.util.CollectionUtils;
import app.util.StringUtils;

import app.util2.Logger;

import sticker.helper.LocalStickerHelper;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends BaseFragment implements OpenTabListener {
    /**
     * Position of the tab last selected; pager swipes that select a tab update it too.
     */
    public int currentTab = 0;
    private final String tag = "StickerGalleryFragment";
    private ViewGroup adContainer;
    private ImageView adBadge;
    private AVLoadingIndicatorView loadingIndicator;
    private ViewGroup adPlaceholder;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The ad last passed to showAdBanner, destroyed in onDestroy.
     */
    private AdWrapper currentAd;

    private void bindViews(View view) {
        adContainer = view.findViewById(R.id.adView);
        adBadge = view.findViewById(R.id.ad_badge);
        loadingIndicator = view.findViewById(R.id.ad_loading);
        adPlaceholder = view.findViewById(R.id.ad_placeholder);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        ImagePickerFragment selectFragment = ImagePickerFragment.newInstance(ImagePickerFragment.DEFAULT_DIR);
        selectFragment.setSubtitle("Library");
        selectFragment.setTitle(getString(R.string.library_title));
        // Adding a sticker in the picker jumps to the gallery page.
        selectFragment.setAddStickerListener(this::selectGalleryTab);
        tabFragments.add(selectFragment);

        BaseFragment template = MakePackGalleryFragment.create("Make");
        template.setSubtitle("Gallery");
        template.setTitle(getString(R.string.sticker_select_gallery));
        tabFragments.add(template);
        // The DIY page exists only for animated styles, so page index 2 exists only then.
        if (StickerConfig.defaultStyle.isAnimated()) {
            BaseFragment animFragment = new AnimTemplateFragment();
            animFragment.setSubtitle("DIY");
            animFragment.setTitle("DIY");
            tabFragments.add(animFragment);
        }

        // With three pages the limit is 2, so no page is torn down while switching.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1); // 设置预加载页面数量
        viewPager.setAdapter(new StickerPagerAdapter(getChildFragmentManager(), tabFragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the selected page is told to load; the others are told to stop.
                notifyTabSelected(position);
            }
        });
        TabLayout.OnTabSelectedListener selectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                setTabBold(tab, Typeface.BOLD);
                // The tab bar drives the pager itself, without the slide animation.
                viewPager.setCurrentItem(tab.getPosition(), false); // 切换选项卡时切换页面
                java.util.Map<String, String> bundle = Analytics.singleParam("portal", getTabPortal(tab.getPosition()));
                EventTracker.logEventWithParams("MakePack_Tab_Click", bundle);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabBold(tab, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // setupWithViewPager registers its own tab listener. Clearing all listeners and adding
        // this one back leaves it as the only tab listener, while the pager's link back to the
        // tabs is a page listener and survives.
        tabLayout.addOnTabSelectedListener(selectedListener);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(selectedListener);
        boolean hasNew = LocalStickerHelper.hasNewStickers();
        // Page 0 opens when there are new stickers or the style is not animated; otherwise the DIY
        // page at index 2 opens.
        int showTab = (hasNew || !StickerConfig.defaultStyle.isAnimated()) ? 0 : 2;
        viewPager.setCurrentItem(showTab, false);
        // The flags are cleared once used, so the next open falls back to the default page.
        if (hasNew) {
            LocalStickerHelper.clearNewStickerFlags();
        }
        String isOpenAdd = getActivity().getIntent().getStringExtra("isOpenAdd");
        // An "openAdd" request hides the tab bar and leaves the picker as the only page, on a new
        // adapter.
        if (isOpenAdd != null && isOpenAdd.equals("openAdd")) {
            tabLayout.setVisibility(View.GONE);
            tabFragments.clear();
            tabFragments.add(selectFragment); // 选择贴纸
            viewPager.setAdapter(new StickerPagerAdapter(getChildFragmentManager(), tabFragments));
        }
        EventTracker.logEvent("MakePack_Open");
    }

    private final NoOpListener adListener = new NoOpListener() {
        @Override
        public void onLoadResult(AdInfo adInfo, boolean isSuccess, AdLoadException error) {
            if (isSuccess) { // success
                return;
            }
            // A failed load reloads the slot with 2000L where loadAd() passes 0L, keeping the same
            // refresh interval.
            Logger.d(tag, "onAdLoadFailed: " + adInfo.getPid());
            AdManager.getInstance().loadAd(adInfo, 2000L, AdConfig.getAdRefreshInterval());
        }

        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper stickerAd, boolean isCache) {
            // Each ready ad replaces whatever the banner slot shows.
            showAdBanner(stickerAd);
        }

        @Override
        public void onAdImpression(AdWrapper stickerAd) {
            // Showing the ad triggers a reload of the same "sgb1" slot.
            AdInfo adInfo = AdConfig.getAdInfo("sgb1");
            AdManager.getInstance().reloadAd(adInfo);
        }
    };

    private void loadAd() {
        // Runs on every resume and pairs with onPause: the listener is added here and removed
        // there, so it is registered only between resume and pause.
        AdInfo adInfo = AdConfig.getAdInfo("sgb1");
        AdManager.getInstance().prepareAd(adInfo);
        AdManager.getInstance().addListener(adInfo, adListener);
        AdManager.getInstance().loadAd(adInfo, 0L, AdConfig.getAdRefreshInterval());
    }

    private void notifyTabSelected(int selectPos) {
        // A page that throws is logged, and pages after it in the list are then not updated.
        if (CollectionUtils.isNullOrEmpty(tabFragments)) {
            return;
        }
        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                if (tabFragments.get(i) instanceof BaseItemView) {
                    ((BaseItemView) tabFragments.get(i)).setLoading(i == selectPos);
                }
            }
        } catch (Exception e) {
            Logger.e(tag, "notifyTabSelected: ", e);
        }
    }

    private void setTabBold(TabLayout.Tab tab, int style) {
        // Tabs without text are left alone; otherwise the whole label gets one StyleSpan, bold or
        // normal.
        if (StringUtils.isNullOrEmpty(tab.getText())) {
            return;
        }
        String text = tab.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        StyleSpan boldSpan = new StyleSpan(style);
        spannableString.setSpan(boldSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(spannableString);
    }

    /**
     * Pages in tab order; bindViews fills it and, for "openAdd", cuts it down to the picker alone.
     */
    private final List<BaseFragment> tabFragments = new ArrayList<>();
    private String mainTabTitle = "Sticker";
    private String galleryTabTitle = "Gallery";

    @Override
    public void onDestroy() {
        // The shown ad and the container are released before the fragment's own teardown.
        AdRenderer.destroy(currentAd);
        AdViewUtils.release(adContainer);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().removeListener(adListener);
        // Pausing the "sgb1" slot pairs with loadAd in onResume.
        AdManager.getInstance().pauseAd(AdConfig.getAdInfo("sgb1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onTabRequested(String tabName) {
        // Only "template" is handled; it selects page 2, the DIY page that exists only for
        // animated styles.
        if (StringUtils.isSameText(tabName, "template")) {
            viewPager.setCurrentItem(2);
        }
    }

    private void selectGalleryTab() {
        viewPager.setCurrentItem(1);
    }

    private String getTabPortal(int index) {
        // Index 0 maps to "Sticker", and every other index, DIY included, maps to "Gallery" for
        // the click event.
        return index == 0 ? mainTabTitle : galleryTabTitle;
    }

    private void showAdBanner(AdWrapper stickerAd2) {
        final AdWrapper stickerAd = stickerAd2;
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Stops if the container is disabled or the fragment is no longer attached, since
                // requireContext throws when detached.
                if (!adContainer.isEnabled() || !isAdded()) return;

                // Stored before rendering so onDestroy can release it.
                currentAd = stickerAd;

                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adBadge.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                loadingIndicator.setVisibility(View.GONE);

                // A fresh ads_banner_content view is inflated for each ad and passed to AdRenderer
                // with the "sgb1" source.
                View cacheAdView = View.inflate(requireContext(), R.layout.ads_banner_content, null);
                AdRenderer.render(requireContext(), adContainer, cacheAdView, stickerAd, "sgb1");
            }
        }, 0L, 0L);
    }

    public void selectLibraryTab() {
        // Public way to return to the picker page at index 0.
        viewPager.setCurrentItem(0);
    }
}
