/*
 * Hosts a user profile page: a collapsing header filled by BindUserInfoTask, a tab pager of the
 * user's stickers, packs and collections, and a banner ad. Arguments drive it: onCreate reads
 * "blocked", then onViewCreated parses "info" into user, reads "valid", binds views and builds the
 * tabs. onResume either binds the known user at once or fetches it first, then starts the ad;
 * onPause pauses the ad and drops its callback. user, valid, autoSelectTab and the view fields are
 * package-visible and shared with the tasks that bind and update them.
 */
package app.user2;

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
import androidx.viewpager.widget.ViewPager;

import ad.manager.AdManager;

import ads.events.NoOpListener;

import ads2.AdInfo;
import ads2.AdWrapper;

import app.ad2.AdConfig;
import app.ad2.AdRenderer;
import app.ads.callback.AdLoadException;
import analytics2.EventTracker;
import app.sticker.api.UserApi;
import app.base.BaseFragment;
import app.util2.Logger;
import ui.progress.ProgressDialog;
import app.util.ToastUtils;
import app.util.ViewUtils;

import task.BackgroundTask;
import task.UiTask;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.data.JsonModels;
import app.util.ThreadUtils;
import com.calrolin.uc.User;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.bratelio.sticker.widgets.StickerPagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class UserDetailFragment extends BaseFragment {

    /**
     * Set from the "blocked" argument. When true, the pager shows placeholder tabs that carry no
     * user arguments.
     */
    private boolean blocked;
    /**
     * Cleared by setupTabs when the portal chose a tab, and by the first bind after it picks a tab
     * from the counts.
     */
    boolean autoSelectTab = true;
    /**
     * True when the arguments already hold full user info, or after a fetch succeeds. It decides
     * between binding and fetching on resume, and bindViews uses it to show the header early.
     */
    private boolean valid;
    private View adPlaceholder;
    private FrameLayout adContainer;

    private TabLayout tabLayout;
    ViewPager viewPager;
    private CircleAvatarView avatarWidget;
    SimpleDraweeView avatarView;
    TextView userNameView;
    View userContainer;
    AppBarLayout appBarLayout;
    View actionBarView;
    ImageView pgcFlagView;
    ViewGroup pgcCustomContainer;
    SimpleDraweeView pgcBackgroundView;
    ImageView pgcMaskView;
    ImageView pgcMaskView2;
    private CollapsingToolbarLayout collapsingToolbar;
    TextView descView;
    TextView linkView;
    TextView followButton;
    TextView stickerCountView, followerCountView, followingCountView;
    User user;

    /**
     * The first parameter holds the user id and is stored under "user_id". setupTabs passes
     * "download", "upload" or "collection" as key.
     */
    private Bundle createUserArgs(String downloadStickers, String key) {
        Bundle args = new Bundle();
        args.putString("user_id", downloadStickers);
        args.putString("key", key);
        return args;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // user comes only from the "info" JSON here, and fetchUser later needs its id.
        user = JsonModels.createModel(args.getString("info"), User.class);
        valid = args.getBoolean("valid", false);
    }

    private void setupTabs() {
        // Blocked profiles get two placeholder tabs with no user arguments, no portal handling and
        // no tab analytics.
        if (blocked) {
            BaseFragment fragment1;
            BaseFragment fragment2;
            List<BaseFragment> fragments = new LinkedList<>();
            fragments.add(fragment1 = new BlockedStickerFragment());
            fragment1.setTitle(getString(R.string.user_download_sticker));
            fragment1.setSubtitle("stickers");

            fragments.add(fragment2 = new BlockedStickerFragment());
            fragment2.setTitle(getString(R.string.user_public_pack));
            fragment2.setSubtitle("public");

            StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            BaseFragment fragment1;
            BaseFragment fragment2;
            BaseFragment fragment3;
            final List<BaseFragment> fragments = new LinkedList<>();
            // With a null user, the tabs receive an empty id.
            String id = user == null ? "" : user.getId();
            fragments.add(fragment1 = new UserStickerFragment());
            fragment1.setArguments(createUserArgs(id, "download"));
            fragment1.setTitle(getString(R.string.user_download_sticker));
            fragment1.setSubtitle("stickers");

            fragments.add(fragment2 = new UserPackListFragment());
            fragment2.setArguments(createUserArgs(id, "upload"));
            fragment2.setTitle(getString(R.string.user_public_pack));
            fragment2.setSubtitle("public");

            fragments.add(fragment3 = new UserCollectionsFragment());
            fragment3.setArguments(createUserArgs(id, "collection"));
            fragment3.setTitle(getString(R.string.main_collections));
            fragment3.setSubtitle("collection");

            StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            // Arriving from a sticker or pack detail opens the matching tab and stops
            // BindUserInfoTask from choosing one by counts. Other portals leave that choice on.
            final String startFrom = requireArguments().getString("portal");
            if (TextUtils.equals(startFrom, "StickerDetail")) {
                viewPager.setCurrentItem(0);
                autoSelectTab = false;
            } else if (TextUtils.equals(startFrom, "PackDetail")) {
                viewPager.setCurrentItem(1);
                autoSelectTab = false;
            }

            final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null) {
                        String subtitle = "unknown";
                        // The bounds check falls back to "unknown", giving event names such as
                        // User_stickers_Tab or User_unknown_Tab.
                        if (position >= 0 && position < fragments.size()) {
                            subtitle = fragments.get(position).getSubtitle();
                        }
                        EventTracker.logEvent("User_" + subtitle + "_Tab");
                    }
                }
            };
            viewPager.addOnPageChangeListener(listener);
            // ViewPager reports only later page changes, so the listener is called by hand once
            // the post runs, and the initial tab is logged too.
            viewPager.post(() -> notifyPageSelected(listener));
        }
    }

    private void bindViews(View root) {
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar_layout);
        // The action bar belongs to the host activity, not this layout, so it is looked up there.
        // Its measured height becomes the collapsing toolbar's minimum height.
        actionBarView = requireActivity().findViewById(com.applovin.sdk.R.id.action_bar);

        collapsingToolbar.setMinimumHeight(ViewUtils.measureView(actionBarView).second);
        userContainer = root.findViewById(R.id.user_container);
        avatarWidget = root.findViewById(R.id.avatar);
        avatarView = avatarWidget.getSimpleDraweeView();
        userNameView = root.findViewById(R.id.user_name);
        pgcFlagView = root.findViewById(R.id.pgc_flag);
        pgcCustomContainer = root.findViewById(R.id.pgc_custom);
        pgcBackgroundView = root.findViewById(R.id.pgc_custom_bg);
        pgcMaskView = root.findViewById(R.id.pgc_custom_bg_mask);
        pgcMaskView2 = root.findViewById(R.id.pgc_custom_bg_mask1);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.view_pager_tab);

        // With valid info the header is shown before binding; otherwise BindUserInfoTask reveals
        // it.
        if (valid) {
            userContainer.setVisibility(View.VISIBLE);
        }

        followButton = root.findViewById(R.id.follow_text);
        stickerCountView = root.findViewById(R.id.user_stickers);
        followerCountView = root.findViewById(R.id.user_followers);
        followingCountView = root.findViewById(R.id.user_following);

        adContainer = root.findViewById(R.id.adView);
        adPlaceholder = root.findViewById(R.id.ad_placeholder);
        linkView = root.findViewById(R.id.link);
        descView = root.findViewById(R.id.desc);

    }

    /**
     * Registers adListener before loading, so results for this placement reach it. AdConfig
     * supplies the refresh interval.
     */
    private void loadBannerAd() {
        Logger.log("ZH_AD_LOG", "loadBannerAd");
        AdInfo adInfo = AdConfig.getAdInfo(getAdPlacement());

        AdManager.getInstance().registerCallback(adInfo, adListener);
        AdManager.getInstance().loadAd(adInfo, 0L, AdConfig.getAdRefreshInterval());

    }

    /**
     * Counterpart of loadBannerAd, called from onPause: the callback is dropped and the placement
     * paused.
     */
    private void pauseBannerAd() {
        Logger.log("ZH_AD_LOG", "pauseBannerAd");
        AdInfo adInfo = AdConfig.getAdInfo(getAdPlacement());
        AdManager.getInstance().unregisterCallback(adListener);
        AdManager.getInstance().pauseAd(adInfo);
    }

    /**
     * Called after each impression to get the next ad ready for the same placement.
     */
    private void preloadBannerAd() {
        Logger.log("ZH_AD_LOG", "preloadBannerAd");
        AdInfo adInfo = AdConfig.getAdInfo(getAdPlacement());
        AdManager.getInstance().preloadAd(adInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.blocked = requireArguments().getBoolean("blocked", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog a fetch left showing when the fragment goes away.
        ProgressDialog.dismissProgress(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page rebinds the header, or fetches again
        // while no fetch has succeeded.
        if (valid) {
            bindUserInfo();
        } else {
            fetchUser();
        }
        loadBannerAd();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before bindViews because it checks valid. setupTabs comes last since
        // it needs the bound pager and tab layout and the user id.
        readArguments();
        bindViews(view);
        setupTabs();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewgroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_user, viewgroup, false);
    }

    /**
     * One placement id shared by load, pause, preload and render, so all of them address the same
     * ad slot.
     */
    private String getAdPlacement() {
        return "udb1";
    }

    private void notifyPageSelected(ViewPager.OnPageChangeListener listener) {
        listener.onPageSelected(viewPager.getCurrentItem());
    }

    private void fetchUser() {
        // Runs off the UI thread. The context is checked again after the load because the activity
        // can be finished while the load blocks.
        ThreadUtils.runBackground(new BackgroundTask() {
            @Override
            public void run() {
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                ProgressDialog.show2(getActivity());
                // Needs the argument user for its id and replaces it with the loaded result. A
                // null result shows a toast and finishes the activity.
                user = UserApi.loadUser(user.getId(), true, 5000L);
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }

                if (user == null) {
                    ToastUtils.showToast(getActivity(), ViewUtils.getStringRes(R.string.user_load_failed), 0);
                    ViewUtils.finishActivity(getActivity());
                    return;
                }
                // Marking valid lets later resumes bind directly without fetching again.
                valid = true;
                bindUserInfo();
            }
        }, 0L);
    }

    /**
     * Every header refresh goes through here by posting a fresh BindUserInfoTask on the UI thread.
     * It can therefore be called from background code such as fetchUser.
     */
    final void bindUserInfo() {
        ThreadUtils.runOnUi(new BindUserInfoTask(this), 0L, 0L);
    }

    private void showAd(AdInfo adInfo, AdWrapper adWrapper, boolean succ) {
        ThreadUtils.runOnUi(new UiTask() {

            @Override
            public void run() {
                // Skips rendering once the activity is gone.
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                adContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                // Old ad views are removed, so each ready ad replaces the previous one instead of
                // stacking.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);

                View adView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
                AdRenderer.render(getActivity(), adContainer, adView, adWrapper, getAdPlacement());

            }

        }, 0L, 0L);
    }
    /**
     * Keeps ads cycling: failed loads are requested again, ready ads are shown, and each
     * impression preloads the next one.
     */
    private final NoOpListener adListener = new NoOpListener() {

        @Override
        public void onLoadResult(AdInfo adInfo, boolean cacheLoaded, AdLoadException failReason) {
            Logger.log("ZH_AD_LOG", "onAdLoadFailed : " + cacheLoaded);
            // When cacheLoaded is true nothing more is done. Otherwise loadAd is called again,
            // with 2000L where loadBannerAd passes 0L.
            if (cacheLoaded) return;
            AdManager.getInstance().loadAd(adInfo, 2000L, AdConfig.getAdRefreshInterval());
        }

        @Override
        public void onAdReady(AdInfo adInfo, AdWrapper adWrapper, boolean cacheLoaded) {
            Logger.log("ZH_AD_LOG", "onAdLoadSucc : " + adContainer);
            showAd(adInfo, adWrapper, cacheLoaded);
        }

        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            Logger.log("ZH_AD_LOG", "onAdImpression");
            preloadBannerAd();
        }
    };
}
