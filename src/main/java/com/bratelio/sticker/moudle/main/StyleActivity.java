/*
 * Main tabbed screen. onCreate builds the maker button and a bottom pager indicator with one
 * fragment per id in StickerConfig.tabContentIds, subscribes to RefreshEvent, starts the
 * StartupHelper and chooses between a pop card and a sliding hover card. Every tab switch goes
 * through showTab, which runs on the UI thread, shows the chosen fragment at RESUMED and hides the
 * others capped at STARTED. Deep links arrive either as a "deep_link" Uri extra checked in
 * onResume or as a URL in a RefreshEvent, and are routed only once the activity is resumed.
 * onRelease tears down the helpers, the event subscription and the tab fragments.
 */
package com.bratelio.sticker.moudle.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import app.util.ThreadUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.main.pop.PopCardFragment;
import com.bratelio.sticker.moudle.main.style.StyleMainFragment;
import com.bratelio.sticker.moudle.main.style.mine.page.StyleTalraRoPageActivity;
import com.bratelio.sticker.moudle.main.style.mine.page.StyleMineStickerPageActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.utils.extensions.ActivityExtensionKt;
import com.bratelio.sticker.widgets.MainPagerIndicator;

import app.base.BaseFragment;
import app.browser.NoOpDiversionListener;
import app.browser.RecoveryManager;
import app.callback.OpenTabListener;
import app.config.ConfigLoader;
import app.core.BaseActivity;
import app.core.StickerConfig;
import app.analytics3.AnalyticsParams;
import app.deeplink.DeferredDeepLinkStore;
import app.main.hover.MainHoverFragment;
import app.quit.QuitDialogManager;
import quit.StartupHelper;
import app.search.ui.StyleSearchContainerFragment;
import app.sticker.mine.MineV3Fragment;
import app.util.DebugUtils;
import app.util.StatusBarUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util2.Logger;
import sticker.cloud.StickerSettings;
import sticker.helper.AdCountHelper;
import sticker.helper.GalleryPermission;
import sticker.helper.LocalStickerHelper;
import sticker.helper.RedDotHelper;
import sticker.helper.WhatsAppHelper;
import tenor.TenorCombineFragment;
import task.UiTask;
import analytics2.EventTracker;
import exposure.ExposureTracker;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import event.EventBus;
import bus.EventObserver;
import event.RefreshEvent;
import app.AppContext;
import kotlin.Unit;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;

public class StyleActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Container ids of the tabs in display order. For the ids setupTabs knows, a tab's index here
     * equals its position in pagerIndicator, which is how clicks and hint views map back to ids.
     */
    private final int [] tabIds = StickerConfig.tabContentIds;

    private RelativeLayout bottomBarContainer;
    private MainPagerIndicator pagerIndicator;
    private View makeBtnIndicator;
    private FrameLayout makerButton;

    private FrameLayout stylePopContainer;   // Style pop card container
    private FrameLayout hoverCardContainer;  // hover card container

    private CompositeDisposable subscription;
    private StartupHelper startupHelper;
    /**
     * Loads a quit ad on resume and may show it in place of the exit toast on the first back
     * press.
     */
    private QuitDialogManager adManager;

    /**
     * Index into tabIds of the tab last shown by showTab. It is -1 until the first switch, so the
     * first call never takes the already-selected branch.
     */
    private int currentTab = -1;
    /**
     * Fragments created by setupTabs, in insertion order, kept so onRelease can remove them all in
     * one transaction.
     */
    private final Set<BaseFragment> tabFragments = new LinkedHashSet<>();
    /**
     * Fragment of the selected tab, set by showTab and asked first in onBackPressed whether it
     * takes the press.
     */
    private Fragment currentFragment;

    @Override
    protected void onRelease() {
        super.onRelease();
        startupHelper.release();
        adManager.release();
        disposeSubscription();

        // neat dispose
        FragmentManager fm = getSupportFragmentManager();
        // Removes every tab fragment in one synchronous commit before clearing the set, so the
        // fragment manager no longer holds them once the set is emptied.
        FragmentTransaction trans = fm.beginTransaction();
        for (BaseFragment f : tabFragments) {
            trans.remove(f);
        }
        trans.commitNow();
        tabFragments.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final FragmentManager fm = getSupportFragmentManager();
        final List<Fragment> fragmentList = fm.getFragments();
        // Forwards each result to all fragments currently in the manager; each fragment must check
        // requestCode itself.
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupOverlays() {
        stylePopContainer = findViewById(R.id.style_pop_container);
        hoverCardContainer = findViewById(R.id.hover_card_container);
        bottomBarContainer = findViewById(R.id.bottom_bar_container);

        // The remote flag picks exactly one overlay: the pop card container when true, otherwise
        // the hover card container.
        boolean enableAdPopCard = ConfigLoader.getInstance().isPopBanner();
        stylePopContainer.setVisibility(enableAdPopCard ? View.VISIBLE : View.GONE);
        hoverCardContainer.setVisibility(enableAdPopCard ? View.GONE : View.VISIBLE);
        if (enableAdPopCard) {
            Fragment popCardFragment = getSupportFragmentManager()
                    .findFragmentByTag("pop_card");
            // The pop card is looked up by the tag "pop_card" and is only restyled if the layout
            // already added it; nothing here creates it.
            if (popCardFragment instanceof PopCardFragment) {
                PopCardFragment.CardStyle style =
                        StickerConfig.defaultStyle.isJoinStyle()
                                ? PopCardFragment.CardStyle.JOIN : PopCardFragment.CardStyle.VIEW;
                ((PopCardFragment) popCardFragment).setStyle(style);
            }
        } else {
            // The hide-on-scroll behavior and the MainHoverFragment are installed only when the
            // container's layout params come from a CoordinatorLayout; otherwise neither is added
            // here.
            if (hoverCardContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams lp =
                        (CoordinatorLayout.LayoutParams) hoverCardContainer.getLayoutParams();
                lp.setBehavior(new HideBottomViewOnScrollBehavior<>());
                hoverCardContainer.setLayoutParams(lp);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.hover_card_fragment, new MainHoverFragment())
                        .commit();
            }
        }
    }

    private void setupTabs() {
        this.pagerIndicator = findViewById(R.id.main_pager_indicator);
        this.pagerIndicator.setIndicatorClickListener(indicatorListener);
        this.pagerIndicator.setEnableText(false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Each known id adds one indicator, so indicator positions follow tabIds. The maker id
        // adds an icon-only indicator and reveals the floating maker button but creates no
        // fragment.
        for (int id : tabIds) {
            BaseFragment fragment = null;
            switch (id) {
                case R.id.style_content: {
                    this.pagerIndicator.addIndicatorWithDefault(R.drawable.nav_style_home,
                            R.string.main_home);
                    fragment = new StyleMainFragment();
                    // The subtitle is the container id as a string and serves as the fragment tag
                    // in the replace below.
                    fragment.setSubtitle(String.valueOf(R.id.style_content));
                    break;
                }
                case R.id.group_content: {
                    this.pagerIndicator.addIndicatorWithDefault(R.drawable.nav_style_tenor,
                            R.string.main_animate);
                    fragment = new TenorCombineFragment();
                    fragment.setSubtitle(String.valueOf(R.id.group_content));
                    break;
                }
                case R.id.maker_content: {
                    this.pagerIndicator.addIndicator2(R.drawable.icon_maker, 0,
                            false);
                    // makerButton and makeBtnIndicator must already be set, which is why
                    // setupViews runs setupMakerButton before setupTabs.
                    makerButton.setVisibility(View.VISIBLE);
                    makeBtnIndicator.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.search_content: {
                    this.pagerIndicator.addIndicatorWithDefault(R.drawable.nav_style_search,
                            R.string.main_search);
                    fragment = new StyleSearchContainerFragment();
                    fragment.setSubtitle(String.valueOf(R.id.search_content));
                    break;
                }
                case R.id.mine_content: {
                    this.pagerIndicator.addIndicatorWithDefault(R.drawable.nav_style_mine,
                            R.string.main_mine);
                    fragment = new MineV3Fragment();
                    break;
                }
            }
            if (fragment != null) {
                tabFragments.add(fragment);
                trans.replace(id, fragment, fragment.getSubtitle());
                // Caps every tab at STARTED; showTab later lifts only the selected one to RESUMED.
                trans.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }
        // Committed synchronously so that showTab's lookups by container id find the fragments.
        trans.commitNow();

        // Hides the hint on the home tab, then makes it the default selection.
        setTabHintVisible(R.id.style_content, false);
        // default
        selectTab(R.id.style_content);
    }

    private void setupMakerButton() {
        this.makeBtnIndicator = findViewById(R.id.make_btn_indicator);

        this.makerButton = findViewById(R.id.maker_btn);
        makerButton.setOnClickListener(this::onMakerClick);
    }

    private void setupViews() {
        setupMakerButton();
        setupTabs();
    }

    /**
     * Opens the gallery only when the permission result is true; a denial does nothing.
     */
    private void onGalleryPermissionResult(Boolean granted) throws Exception {
        if (!granted) return;
        StickerGalleryActivity.startGallery(this);
    }

    @SuppressLint("CheckResult")
    private void onMakerClick(View view) {
        // Returns early on a click that the debounce helper rejects, so rapid taps do not start
        // two flows.
        if (ViewUtils.isDebouncedClick(view)) {
            return;
        }
        EventTracker.logEvent("Main_Maker");
        // A make flow of 0 opens the gallery right after the permission request; any other value
        // runs ToolsMakerProcess with the source "Main".
        if (ConfigLoader.getInstance().getMakeFlow() == 0L) {
            // direct open gallery, without step process
            GalleryPermission.request(this).subscribe(granted -> onGalleryPermissionResult(granted));
        } else {
            // maker flow process
            ToolsMakerProcess.create().openNGalleryFrom(this, "Main");
        }
    }

    /**
     * Returns Unit so it can serve as a Kotlin lambda body for runWhenResumed. Only paths shaped
     * /m/<router> are handled. For example, /m/category?tab=pack selects the mine tab and then
     * launches the packs page, while an unknown router changes nothing.
     */
    private Unit routeDeepLink(Uri uri) {
        try {
            if (uri == null) {
                return Unit.INSTANCE;
            }
            if (uri.getPathSegments().size() < 2 || !StringUtils.isSameText(uri.getPathSegments().get(0), "m")) {
                return Unit.INSTANCE;
            }
            // Clears the intent once the link is accepted, so a later onResume does not route it
            // again.
            setIntent(null);
            String router = uri.getPathSegments().get(1);
            String tab = uri.getQueryParameter("tab");
            if (StringUtils.isSameText(router, "style")) {
                selectTabWithTag(R.id.style_content, tab);
            } else if (StringUtils.isSameText(router, "mine")) {
                selectTabWithTag(R.id.mine_content, tab);
            } else if (StringUtils.isSameText(router, "category")) {
                selectTabWithTag(R.id.mine_content, tab);
                // "pack" is checked before "sticker", so a tab value containing both opens only
                // the packs page.
                if (StringUtils.containsAny(tab, "pack")) {
                    StyleTalraRoPageActivity.Companion.launch(this);
                } else if (StringUtils.containsAny(tab, "sticker")) {
                    StyleMineStickerPageActivity.Companion.launch(this);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Applies the same /m/<router> check as routeDeepLink before clearing the intent, so a
     * non-matching link leaves the intent in place.
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null) { return; }
        try {
            Uri uri = intent.getParcelableExtra("deep_link");
            if (uri == null) { return; }
            if (uri.getPathSegments().size() < 2 || !StringUtils.isSameText(uri.getPathSegments().get(0), "m")) {
                return;
            }
            setIntent(null);
            runDeepLinkWhenResumed(uri);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void runDeepLinkWhenResumed(Uri uri) {
        // Defers routing until the activity is resumed, so tab switches and page launches do not
        // happen while it is paused.
        ActivityExtensionKt.runWhenResumed(this, () -> {
            return routeDeepLink(uri);
        });
    }

    private void notifyMineTip() {
        boolean hasMineNew = RedDotHelper.instance.hasNavMineRedDot();
        // The mine tab's indicator position is its index in tabIds. If that tab is not configured,
        // there is no hint to update.
        int index = ArraysKt.indexOf(tabIds, R.id.mine_content);
        if (index == -1) {
            return;
        }
        int current = pagerIndicator.getCurrentPos();
        // While the mine tab is showing, the red dot is cleared at once and the hint stays hidden.
        if (current == index) {
            RedDotHelper.instance.clearNavMineRedDot();
            hasMineNew = false;
        }
        try {
            pagerIndicator.getChildAt(index).findViewById(R.id.hint)
                    .setVisibility(hasMineNew ? View.VISIBLE : View.INVISIBLE);
        } catch (Throwable e) {
            Logger.warn(TAG, "notifyMineNewTipState: " + e.toString());
        }
    }

    /**
     * Static and free of view access, which lets onCreate run it off the UI thread through
     * runAsync.
     */
    private static void trackOpen() {
        EventTracker.logEvent("Main_Open");
        WhatsAppHelper.trackExistingPackages();
    }

    private int backPressCount = 0;

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        // A current tab fragment that reports isBackEnabled takes the press, and the exit counter
        // is left untouched.
        boolean fragmentBackHandled = false;
        if (currentFragment instanceof BaseFragment) {
            if (((BaseFragment) currentFragment).isBackEnabled()) {
                fragmentBackHandled = true;
            }
        }
        if (!fragmentBackHandled) {
            if (backPressCount > 0) {
                EventTracker.logEvent("Main_Exited");
                finish();
            } else {
                // On the first press a ready quit ad is shown instead of the toast, and the
                // counter is not raised, so the next press again starts from zero.
                if (adManager.showQuitAdIfReady()) {
                    return;
                }
                backPressCount++;
                ToastUtils.showShortText(AppContext.getContext(), "Press once again to exit");
                // Resets after 2000 ms, so only a second press within two seconds exits.
                ThreadUtils.postDelayed(this::resetBackPressCount, 2000L);
            }
        }
    }

    public void selectMineSection(int index) {
        // Switches to the mine tab and, if its fragment is a MineV3Fragment, asks it to show the
        // page at index.
        selectTab(R.id.mine_content);
        FragmentManager fm = getSupportFragmentManager();
        // Looks the mine fragment up by its container id, as showTab does.
        Fragment mineFrag = fm.findFragmentById(R.id.mine_content);
        if (mineFrag instanceof MineV3Fragment) {
            ((MineV3Fragment) mineFrag).selectPage(index);
        }
    }

    private void onTabSelected(int id) {
    }

    private void resetBackPressCount() {
        backPressCount = 0;
    }

    private void refreshMineTip() {
        runOnUiThread(this::notifyMineTip);
    }

    /**
     * Both the maker-button hint and the hint inside indicator child 4 follow
     * LocalStickerHelper.hasNewStickers. A missing child view is only logged.
     */
    private void updateNewStickerHint() {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void onRun() {
                findViewById(R.id.make_hint)
                        .setVisibility(LocalStickerHelper.hasNewStickers()
                                ? View.VISIBLE : View.INVISIBLE);
                try {
                    pagerIndicator.getChildAt(4).findViewById(R.id.hint)
                            .setVisibility(
                                    LocalStickerHelper.hasNewStickers()
                                            ? View.VISIBLE : View.GONE);
                } catch (Throwable e) {
                    Logger.warn(TAG, "notifyNewSticker: " + e.toString());
                }
            }
        }, 0L, 0L);
    }

    /**
     * Sets VISIBLE or GONE on the hint view inside the indicator child matched to id, on the UI
     * thread.
     */
    private void setTabHintVisible(int id , boolean visible) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void onRun() {
                // falls back to the last tab when the id is not found
                int index = 0;
                for (int i = 0; i < tabIds.length; i++) {
                    index = i;
                    if (id == tabIds[i]) {
                        break;
                    }
                }
                pagerIndicator.getChildAt(index).findViewById(R.id.hint)
                        .setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }, 0L, 0L);
    }

    /**
     * Empty URLs are dropped. A parsed Uri is posted to the indicator's message queue and then
     * routed through runDeepLinkWhenResumed.
     */
    private void handleDeepLinkUrl(String url) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void onRun() {
                if (StringUtils.isEmpty(url)) {
                    return;
                }
                try {
                    Uri uri = Uri.parse(url);
                    pagerIndicator.post(() -> {
                        runDeepLinkWhenResumed(uri);
                    });
                } catch (Throwable e) {
                    // ignore malformed links
                }
            }
        }, 0L, 0L);
    }

    private void subscribeEvents() {
        subscription = new CompositeDisposable();
        // Each Disposable handed to onSubscribe is added to the composite, so disposeSubscription
        // can cancel the subscription.
        EventBus.getDefault().toObservable(RefreshEvent.class).subscribe(new EventObserver<RefreshEvent>() {
            @Override
            public void onEvent(RefreshEvent event) {
                int type = event.getType();
                switch (type) {
                    // Type 610000 carries a link URL in getData and is routed as a deep link. Type
                    // 400001 only refreshes the new-sticker hints. Other types are ignored.
                    case 610000:
                        handleDeepLinkUrl(event.getData());
                        break;
                    case 400001:
                        updateNewStickerHint();
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                subscription.add(disposable);
            }
        });
    }

    private void disposeSubscription() {
        if (subscription == null) {
            return;
        }
        // clear then dispose cancels every held Disposable. Setting the field to null makes a
        // second call return at once.
        if (!subscription.isDisposed()) {
            subscription.clear();
            subscription.dispose();
        }
        subscription = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);

        StickerSettings.recordFirstIn();
        setSwipeBackEnabled(false);

        // Both helpers are created here because onResume, onBackPressed and onRelease call into
        // them.
        startupHelper = new StartupHelper(this);
        adManager = new QuitDialogManager(this);

        setupViews();
        subscribeEvents();
        startupHelper.start();
        // trackOpen runs off the UI thread.
        ThreadUtils.runAsync(StyleActivity::trackOpen);
        setupOverlays();
        AdCountHelper.clearCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references to the helpers, whose release happens in onRelease.
        startupHelper = null;
        adManager = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the recovery dialog is shown, the rest of resume is skipped, including deep links,
        // intent handling and the quit ad load.
        if (RecoveryManager.INSTANCE.setOkBtnBg(R.drawable.bg_hd_normal)
                .showWithDefaultConfig(this, diversionListener)) {
            return;
        }
        DebugUtils.doNothing();

        updateNewStickerHint();
        refreshMineTip();
        startupHelper.resume();

        handleDeepLink(getIntent());
        Intent intent = getIntent();
        if (intent != null) {
            final String deeplinkExtra = "deep_link";
            if (!intent.hasExtra(deeplinkExtra)) {
                // hand a stored ads link over as deep link
                String adsUrl = DeferredDeepLinkStore.consumeDeepLink();
                // With no "deep_link" extra, a stored ads link is consumed and written into the
                // intent as a Uri for startupHelper.handleIntent below. handleDeepLink has already
                // run, so the link is not routed during this resume. A parse failure drops the
                // link silently after it was consumed.
                if (!TextUtils.isEmpty(adsUrl)) {
                    try {
                        intent.putExtra(deeplinkExtra, Uri.parse(adsUrl));
                        EventTracker.logEventWithParams("Main_Open_With_Ads",
                                new AnalyticsParams().addPortal(adsUrl));
                        EventTracker.logEventWithParams("Main_Open_Ads_Source",
                                new AnalyticsParams().addPortal("AdsGG"));
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        startupHelper.handleIntent(intent);

        if (intent != null) {
            // A false "enable_ad" extra is reset to true and skips loading the quit ad for this
            // resume only.
            boolean enableAd = intent.getBooleanExtra("enable_ad", true);
            if (!enableAd) {
                intent.putExtra("enable_ad", true);
                return;
            }
        }
        Logger.debug(TAG, "onResume. start load Ad.");
        adManager.loadQuitAd();
    }

    /**
     * Logs the show and the clicks of the recovery dialog, and returns false for every link click.
     */
    private final NoOpDiversionListener diversionListener = new NoOpDiversionListener() {
        @Override
        public void onShown() {
            EventTracker.logEvent("diversion_dialog_Show");
        }

        @Override
        public boolean onLinkClicked(String url) {
            EventTracker.logEvent("diversion_dialog_Click");
            return false;
        }
    };

    /**
     * Maps a tab id to the name used in "Main_<name>" events; unknown ids fall back to "Style".
     */
    public static String tabName(int id) {
        switch (id) {
            case R.id.style_content:
                return "Style";
            case R.id.search_content:
                return "Search";
            case R.id.maker_content:
                return "Maker";
            case R.id.mine_content:
                return "Mine";
            case R.id.group_content:
                return "Tenor";
        }
        return "Style";
    }

    public void selectTab(int id) {
        selectTabWithTag(id, null);
    }

    public void selectTabWithTag(int id, String tag) {
        showTab(id, tag, null);
    }

    /**
     * The tag is handed to the selected fragment through OpenTabListener. The source is logged
     * only for the search tab and defaults to "Main" when empty.
     */
    public void showTab(final int id, final String tag, final String source) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void onRun() {
                try {
                    // falls back to the last tab when the id is not found
                    int index = 0;
                    for (int i = 0; i < tabIds.length; i++) {
                        index = i;
                        if (id == tabIds[i]) {
                            break;
                        }
                    }
                    FragmentManager fm = getSupportFragmentManager();

                    FragmentTransaction trans = fm.beginTransaction();
                    // Re-selecting the current tab does not switch. It passes the tag to the
                    // fragment and, for the home tab, posts a RefreshEvent of type 100.
                    if (index == currentTab) {
                        Fragment sticker = fm.findFragmentById(id);
                        if (sticker instanceof OpenTabListener) {
                            ((OpenTabListener) sticker).onTabRequested(tag);
                        }
                        if (id == R.id.style_content) {
                            EventBus.getDefault().post(new RefreshEvent(100, "refresh"));
                        }
                        return;
                    }
                    if (id == R.id.search_content) {
                        Fragment currentSearch = fm.findFragmentById(id);
                        if (currentSearch instanceof StyleSearchContainerFragment) {
                            ((StyleSearchContainerFragment) currentSearch).onTabEnter();
                        }
                    }
                    // The mine tab gets SOFT_INPUT_STATE_ALWAYS_HIDDEN and has its red dot
                    // cleared. Every other tab sets a light status bar and
                    // SOFT_INPUT_STATE_HIDDEN.
                    if (id == R.id.mine_content) {
                        if (fm.findFragmentById(id) instanceof MineV3Fragment) {
                            adjustSoftInput(false);
                        }
                        RedDotHelper.instance.clearNavMineRedDot();
                        refreshMineTip();
                    } else {
                        StatusBarUtil.setLightStatusBar(getWindow(), true);
                        adjustSoftInput(true);
                    }
                    currentTab = index;
                    if (id == R.id.search_content) {
                        if (!TextUtils.isEmpty(source)) {
                            EventTracker.logEventWithParams("Main_" + tabName(id), new AnalyticsParams().addPortal(source));
                        } else {
                            EventTracker.logEventWithParams("Main_" + tabName(id), new AnalyticsParams().addPortal("Main"));
                        }
                    } else {
                        EventTracker.logEvent("Main_" + tabName(id));
                    }

                    pagerIndicator.setCurrentItem(index);

                    onTabSelected(id);
                    // In one pass over all tab ids, the selected fragment becomes currentFragment,
                    // is shown and may reach RESUMED. The others are hidden, capped at STARTED and
                    // have their containers made INVISIBLE.
                    for (int tabId : tabIds) {
                        final boolean selected = id == tabId;
                        View tabView = findViewById(tabId);
                        if (selected) {
                            ExposureTracker.onShow(tabView, null);
                        } else {
                            tabView.setVisibility(View.INVISIBLE);
                        }
                        Fragment tabFragment = fm.findFragmentById(tabId);
                        if (tabFragment != null) {
                            if (selected) {
                                currentFragment = tabFragment;
                                trans.show(tabFragment);
                                trans.setMaxLifecycle(tabFragment, Lifecycle.State.RESUMED);
                                if (tabFragment instanceof OpenTabListener) {
                                    ((OpenTabListener) tabFragment).onTabRequested(tag);
                                }
                            } else {
                                tabView.setVisibility(View.INVISIBLE);
                                trans.hide(tabFragment);
                                trans.setMaxLifecycle(tabFragment, Lifecycle.State.STARTED);
                            }
                        }
                    }
                    // commit is asynchronous, so the show and hide changes apply after onRun
                    // returns.
                    trans.commit();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }, 0L, 0L);
    }

    private void adjustSoftInput(boolean show) {
        Window window = getWindow();
        if (window != null) {
            // Both modes pan the window; show=false adds STATE_ALWAYS_HIDDEN, which showTab
            // requests for the mine tab.
            window.setSoftInputMode(!show
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private final MainPagerIndicator.OnIndicatorClickListener indicatorListener =
            new MainPagerIndicator.OnIndicatorClickListener() {
        @Override
        public void onSingleClick(View view, int position) {
            Logger.debug(TAG, "onIndicatorClick position = " + position);
            // Records the clicked position, then selects the tab at that index of tabIds.
            selectedPosition = position;
            selectTab(tabIds[position]);
        }

        @Override
        public void onDoubleClick(View view, int position) {
        }
    };

    // Hover card slide animation
    private ViewPropertyAnimator slideAnimator = null;
    /**
     * Starts at a value that is neither 0 (down) nor 1 (up), so the first slide in either
     * direction is never skipped.
     */
    private int slideState = Integer.MAX_VALUE;
    /**
     * Slide distance, taken from the hover container's measured height on the first show or hide.
     * A value of 0 means it has not been measured yet.
     */
    private int bottomBarHeight = 0;
    private LinearOutSlowInInterpolator slideUpInterpolator = new LinearOutSlowInInterpolator();
    private FastOutLinearInInterpolator slideDownInterpolator = new FastOutLinearInInterpolator();

    public int selectedPosition = 0;
    public boolean visibleFlag = true;
    
    /**
     * Keeps the running animator so that a new slide can cancel it; the end listener clears the
     * reference.
     */
    private void animateTranslation(final View view, final int targetTranslationY,
                                    final long duration, final TimeInterpolator interpolator) {
        slideAnimator =
                view.animate()
                        .translationY(targetTranslationY)
                        .setInterpolator(interpolator)
                        .setDuration(duration)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        slideAnimator = null;
                                    }
                                });
    }

    private void slideDown(View child) {
        Logger.debug(TAG, "slideDown: " + hoverCardContainer.getTranslationY());
        // Skips only when the card is already sliding or slid down, that is, state 0 with a
        // nonzero offset. Otherwise any running animation is cancelled and a 175 ms slide to
        // bottomBarHeight starts.
        if (slideState == 0 && hoverCardContainer.getTranslationY() != 0) {
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            child.clearAnimation();
        }
        slideState = 0;
        animateTranslation(child, bottomBarHeight, 175L, slideDownInterpolator);
    }

    private void slideUp(View child) {
        Logger.debug(TAG, "slideUp: " + hoverCardContainer.getTranslationY());
        // Skips when the card is already up or moving up. With a measured height of 120, a call at
        // state 1 and offset 60 is skipped, while offset 120 starts a 225 ms slide back to 0.
        if (slideState == 1 && hoverCardContainer.getTranslationY() != bottomBarHeight) {
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            child.clearAnimation();
        }
        slideState = 1;
        animateTranslation(child, 0, 225L, slideUpInterpolator);
    }

    public void showHoverCard() {
        // Measuring lazily means a call before layout reads 0, and the next call measures again.
        if (bottomBarHeight == 0) {
            bottomBarHeight = hoverCardContainer.getMeasuredHeight();
        }
        slideUp(hoverCardContainer);
    }

    public void hideHoverCard() {
        if (bottomBarHeight == 0) {
            bottomBarHeight = hoverCardContainer.getMeasuredHeight();
        }
        slideDown(hoverCardContainer);
    }

    public void hideBottomBar() {
        // The null checks let this run before setupOverlays has looked the containers up.
        if (hoverCardContainer != null) {
            hoverCardContainer.setVisibility(View.INVISIBLE);
        }
        if (bottomBarContainer != null) {
            bottomBarContainer.setVisibility(View.GONE);
        }
    }

    public void showBottomBar() {
        // Restores the overlay setupOverlays chose: the hover card is shown only when the pop
        // container is not visible.
        hoverCardContainer.setVisibility(
                stylePopContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        bottomBarContainer.setVisibility(View.VISIBLE);
    }

}
