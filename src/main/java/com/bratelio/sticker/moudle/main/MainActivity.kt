/*
 * Runs the app's main screen: a bottom indicator of tabs, most of them backed by a fragment in its
 * own container, plus a title bar, search bar, drawer menu, maker button and a floating hover or
 * pop card. onCreate builds the views, commits every tab fragment in one transaction capped at
 * STARTED, then selects a first tab. jumpToTabWithId is the single switching path: it brings one
 * fragment to RESUMED and hides the rest at STARTED. currentTabIndex tells a fresh switch from a
 * repeat request, which only forwards the query and posts a refresh event. Deep links come from an
 * intent extra on resume or from a bus event, and both map to tab ids.
 */
package com.bratelio.sticker.moudle.main

import analytics2.EventTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.AppContext
import app.base.BaseFragment
import event.RefreshEvent
import event.EventBus
import app.callback.MainActivityCallback
import app.callback.OpenTabListener
import sticker.cloud.StickerSettings
import com.google.firebase.iid.ext.LaunchService
import app.util.ThreadUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.mine.TalraRoPageActivity
import com.bratelio.sticker.moudle.main.mine.MineStickerPageActivity
import com.bratelio.sticker.moudle.main.pop.PopCardFragment
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.utils.extensions.mixinRxBus
import com.bratelio.sticker.widgets.MainPagerIndicator
import app.config.ConfigLoader
import app.core.BaseActivity
import app.core.StickerConfig
import exposure.ExposureTracker
import app.extensions.setGone
import sticker.helper.AdCountHelper
import sticker.helper.FloatingButtonHelper
import sticker.helper.LocalStickerHelper
import sticker.helper.TelegramHelper
import sticker.helper.WhatsAppHelper
import app.main.hover.MainHoverFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding.ActivityMainBinding
import app.util2.Logger
import app.ui.menu.MainMenuFragment
import app.sticker.mine.MineV3Fragment // the mine tab
import app.mine.MineTabType
import app.evnedor.MsgListFragment
import prefs.Preferences
import quit.MainPresenter
import app.quit.QuitDialogManager
import app.selection.VallaNixFragment
import app.sticker4.StickerTabFragment
import tenor.TenorCombineFragment
import ui.titlebar.TitleBar
import app.util.DebugUtils
import app.util.StringUtils
import app.util.ToastUtils
import app.util.ViewUtils
import app.welroria.MainPackFragment

/**
 * presenter and adController are created in onCreate and set to null in onDestroy, so the non-null
 * assertions on them hold only between those two calls.
 */
class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    private var presenter: MainPresenter? = null
    private var adController: QuitDialogManager? = null
    private var tenorIcon: TitleBar.IconMenuItem? = null
    /**
     * Indicator clicks turn a position back into an id by indexing this list. notifyTab also reads
     * indicator children by index, so its order has to match the indicators added in setupTabs.
     */
    private val tabList = StickerConfig.tabContentIds
    /**
     * -1 matches no index, so the first jump always does a full switch rather than the repeat-tap
     * path.
     */
    private var currentTabIndex = -1
    /**
     * Holds exactly the fragments committed by setupTabs, so releaseTabs can remove them and clear
     * the set. A linked set keeps insertion order and ignores a second add of the same fragment.
     */
    private val attachedFragments = linkedSetOf<BaseFragment>()


    /**
     * Stays 1 for two seconds after a first back press; a second press within that window finishes
     * the activity.
     */
    private var backPressCount = 0
    private fun handleDeepLinkIntent(intent: Intent?) {
        // check deep link
        try {
            // The extra is read as a Parcelable and cast safely, so a missing value or one that is
            // not a Uri becomes null and nothing happens. Errors are logged rather than thrown out
            // of onResume.
            val intentLink = intent?.getParcelableExtra<Parcelable>("deep_link") as? Uri
            intentLink?.let { handleDeepLink(it) }
        } catch (e: Exception) {
            Logger.error("MainActivity", e)
        }
    }
    private fun handleDeepLink(deepLink: Uri) {
        try {
            // Only links shaped like /m/<section> go on. The first segment is compared with
            // StringUtils.isSameText. For example, path /m/category?tab=pack gives segments ["m",
            // "category"] and tab "pack".
            if (deepLink.pathSegments.size < 2 || !StringUtils.isSameText(
                    deepLink.pathSegments[0],
                    "m"
                )
            ) {
                return
            }

            // Clearing the intent makes the getIntent() calls in onResume return null, so a later
            // resume doesn't replay this link. The presenter also gets null on that resume.
            setIntent(null)

            val pathSegment = deepLink.pathSegments[1]
            val tabKey = deepLink.getQueryParameter("tab")
            // An unknown section matches no branch, so nothing switches even though the intent was
            // already cleared.
            when (pathSegment) {
                "sticker" -> {
                    jumpToTabWithQuery(R.id.personal_content, tabKey)
                }

                "make" -> {
                    jumpToTabWithQuery(R.id.maker_content, tabKey)
                }

                "mine" -> {
                    jumpToTabWithQuery(R.id.mine_content, tabKey)
                }

                "pack" -> {
                    jumpToTabWithQuery(R.id.pack_list_content, tabKey)
                }

                "category" -> {
                    // The tab switch is queued as a coroutine on Dispatchers.Main, so the page
                    // start below is issued before the switch runs. Only tab values "pack" and
                    // "sticker" open an extra page; any other value just switches to the mine tab.
                    jumpToTabWithQuery(R.id.mine_content, tabKey)
                    if (tabKey == "pack") {
                        TalraRoPageActivity.start(this, false)
                    } else if (tabKey == "sticker") {
                        MineStickerPageActivity.start(this, MineTabType.DOWNLOAD)
                    }
                }

                "message" -> {
                    jumpToTabWithQuery(R.id.msg_content, tabKey)
                }
            }
        } catch (e: Throwable) {
            Logger.error("MainActivity", e)
        }
    }

    /**
     * On the first launch the hint on the stickers indicator is turned on. ConfigLoader then picks
     * the entry key, with "main" and "sticker" as its other arguments. The jump is committed now,
     * which is also what makes pagerView visible.
     */
    private fun restoreSelectedTab() {
        val isFirstIn = StickerSettings.isFirstIn()
        if (isFirstIn) {
            notifyTab(R.id.personal_content, true)
        }
        val restoredTab = ConfigLoader.getInstance()
            .resolveAppEntrance(isFirstIn, "main", "sticker")
        val tabId = tabIdFor(restoredTab)
        jumpToTabWithId(tabId, null, true)
    }

    /**
     * Only "pack", compared with StringUtils.isSameText, picks the pack list. Every other key,
     * "sticker" included, falls back to the personal tab.
     */
    private fun tabIdFor(key: String): Int = when {
        StringUtils.isSameText(key, "pack") -> R.id.pack_list_content
        else -> R.id.personal_content
    }

    /**
     * Three containers are switched. The pop container shows only with the pop banner. The hover
     * card shows only when neither the pop banner nor the new layout is on. The bottom bar shows
     * only with the new layout and no pop banner. For example, pop false and new layout true hides
     * the hover card and shows the bottom bar. commitNow attaches the chosen fragment at once.
     */
    private fun updateFloatingViews() {
        val isPopBanner: Boolean = ConfigLoader.getInstance().isPopBanner()
        binding.stylePopContainer.setGone(!isPopBanner)

        val isNewLayoutEnabled = StickerConfig.isNewLayoutEnabled()
        binding.hoverCardContainer.setGone(isPopBanner || isNewLayoutEnabled)
        binding.bottomBarContainer.setGone(!isPopBanner && isNewLayoutEnabled)

        if (!isPopBanner) {
            if (StickerConfig.isHoverEnabled()) {
                val manager = supportFragmentManager
                manager.beginTransaction()
                    .replace(R.id.hover_card_fragment, MainHoverFragment())
                    .commitNow()
            }
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.pop_card_fragment, PopCardFragment())
                .commitNow()
        }
    }

    /**
     * The position is used directly as an index into tabList, so it must follow the order in which
     * setupTabs added the indicators.
     */
    private val indicatorListener = object : MainPagerIndicator.OnIndicatorClickListener {
        override fun onDoubleClick(view: View, position: Int) {

        }

        override fun onSingleClick(view: View, position: Int) {
            jumpToTab(tabList[position])
        }
    }

    /**
     * pagerView stays invisible until the first commitNow switch from restoreSelectedTab. Each
     * known id adds one indicator. An id matching no branch adds neither an indicator nor a
     * fragment.
     */
    private fun setupTabs() {
        val manager = supportFragmentManager
        binding.pagerView.visibility = View.INVISIBLE
        binding.mainPagerIndicator.setIndicatorClickListener(indicatorListener)
        val transaction = manager.beginTransaction()
        for (contentId in tabList) {
            val fragment: BaseFragment? = when (contentId) {
                R.id.pack_list_content -> {
                    binding.mainPagerIndicator.addIndicatorWithDefault(
                        R.drawable.nav_pack_list_btn,
                        R.string.main_home
                    )
                    MainPackFragment().apply {
                        // Tapping the pack list banner switches to the animate tab.
                        setBannerListener { jumpToTab(R.id.animate_content) }
                        setTitle(this@MainActivity.getString(R.string.main_home))
                    }
                }

                R.id.animate_content -> {
                    binding.mainPagerIndicator.addIndicatorWithDefault(
                        R.drawable.nav_animate_btn,
                        R.string.main_animate
                    )
                    TenorCombineFragment().apply {
                        setTitle(this@MainActivity.getString(R.string.main_animate))
                    }
                }

                R.id.personal_content -> {
                    binding.mainPagerIndicator.addIndicatorWithDefault(
                        R.drawable.nav_discover_btn,
                        R.string.main_stickers
                    )
                    StickerTabFragment().apply {
                        setTitle(this@MainActivity.getString(R.string.main_stickers))
                    }
                }

                // The maker tab gets an indicator but no fragment; it reveals the maker buttons
                // instead. jumpToTabWithId then skips this id, because findFragmentById returns
                // null for it.
                R.id.maker_content -> {
                    binding.mainPagerIndicator.addIndicator2(
                        R.drawable.icon_maker,
                        0,
                        false
                    )
                    binding.makerBtn.visibility = View.VISIBLE
                    binding.makeBtnIndicator.visibility = View.VISIBLE
                    null
                }

                R.id.pack_edit_content -> {
                    binding.mainPagerIndicator.addIndicatorWithDefault(
                        R.drawable.nav_pack_edit_btn,
                        R.string.main_stickers
                    )
                    VallaNixFragment().apply { setTitle(this@MainActivity.getString(R.string.main_stickers)) }
                }

                R.id.msg_content -> {
                    binding.mainPagerIndicator.addIndicatorWithDefault(
                        R.drawable.nav_msg_btn,
                        R.string.main_msg
                    )
                    MsgListFragment().apply { setTitle(this@MainActivity.getString(R.string.main_msg)) }
                }

                R.id.mine_content -> {
                    binding.mainPagerIndicator.addIndicatorWithDefault(
                        R.drawable.nav_mine_btn,
                        R.string.main_mine
                    )
                    MineV3Fragment().apply { setTitle(this@MainActivity.getString(R.string.main_mine)) }
                }

                else -> {
                    null
                }
            }

            fragment?.let {
                attachedFragments += it
                transaction.replace(
                    contentId,
                    fragment
                )
                // Capping every tab at STARTED means none resumes until one is selected; the
                // selected tab is raised to RESUMED in jumpToTabWithId.
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // Committing synchronously before restoreSelectedTab lets the coming switch find each
        // fragment by container id.
        transaction.commitNow()
        restoreSelectedTab()
    }

    private fun setupMenuFragment() {
        val menu = MainMenuFragment()
        menu.setListener(MainActivityCallback(this))
        // A plain async commit is enough here, since nothing looks up the menu fragment right
        // after.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.menu_layout, menu)
            .commit()
    }

    private fun setupTitleBar() {
        // The nav icon logs an event and opens the drawer from the start edge. No right menu is
        // set here; the tenor icon is added later by updateToolbarForTab.
        val config: TitleBar.TitleConfig = TitleBar.TitleConfig.Builder()
            .backgroundColor(ContextCompat.getColor(this, R.color.titlebar_bg))
            .titleColor(ContextCompat.getColor(this, R.color.titlebar_title_color))
            .addRightMenu(null)
            .navIconRes(R.drawable.drawer_menu)
            .clickListener {
                EventTracker.sendEvent("Main_Menu_Drawer_Click")
                binding.drawerLayout.openDrawer(GravityCompat.START)
            }
            .showTitle(true)
            .build()

        binding.mainTitle.apply {
            setConfig(config)
            resetPadding()
            // This title only shows until the first switch, when updateTitleForFragment replaces
            // it.
            setTitle(getString(R.string.main_home))
        }

        // 搜索框点击
        binding.searchBar.setOnClickListener { openSearch() }
    }

    private fun setupMakerButton() {
        binding.makeBtnIndicator.setOnClickListener {
            // A true result means the click came too soon after the last one and is ignored.
            if (ViewUtils.isDebouncedClick(it)) {
                return@setOnClickListener
            }
            EventTracker.sendEvent("Main_Maker")
            VallaNixActivity.start(this@MainActivity)
        }
    }

    /**
     * The title bar is configured before the tabs are built, because tab switching writes titles
     * and right menu items into it.
     */
    private fun initViews() {
        setupTitleBar()
        setupMakerButton()
        setupMenuFragment()
        setupTabs()
    }


    /**
     * Handles bus event 400004. The switch waits until the activity is resumed, and nothing
     * happens if the personal tab is not in tabList.
     */
    private fun notifyChatAddSticker() {
        val tabIndex = findTabIndex(R.id.personal_content)
        if (tabIndex == -1) {
            return
        }
        lifecycleScope.launchWhenResumed {
            jumpToTab(tabList[tabIndex])
        }
    }

    /**
     * The tenor icon is created and added only once, then shown only while the animate tab is
     * selected.
     */
    private fun updateToolbarForTab(tab: Int) {
        if (tenorIcon == null) {
            tenorIcon = TitleBar.IconMenuItem(this, R.drawable.tenor_icon)
            binding.mainTitle.addRightMenu(tenorIcon!!)
        }
        tenorIcon?.createView()?.setGone(tab != R.id.animate_content)
    }

    /**
     * Fragments that are not BaseFragment leave the title alone, and an empty title falls back to
     * the app name. The search bar takes the title's place only for StickerTabFragment when main
     * search is enabled. Both views use INVISIBLE rather than gone, so the layout keeps their
     * space.
     */
    private fun updateTitleForFragment(fragment: Fragment) {
        if (fragment !is BaseFragment) {
            return
        }

        val title = fragment.getTitle()
        binding.mainTitle.setTitle(if (StringUtils.isEmpty(title)) getString(R.string.app_name) else title)
        val isShowSearch =
            fragment is StickerTabFragment && ConfigLoader.getInstance().isMainSearchEnabled()
        binding.mainTitle.visibility = if (!isShowSearch) View.VISIBLE else View.INVISIBLE
        binding.searchBar.visibility = if (isShowSearch) View.VISIBLE else View.INVISIBLE
    }

    /**
     * On the personal tab, notifyTab(tabId, false) makes that indicator's hint gone.
     */
    private fun onTabSwitched(tabId: Int) {
        if (R.id.personal_content == tabId) {
            notifyTab(tabId, false)
        }
        FloatingButtonHelper.showFloatingButtonInternal(
            this,
            false,
            !StickerConfig.isHoverEnabled()
        )
    }

    private fun openSearch() {
        EventTracker.sendEvent("Main_Menu_Search_Clicked")
        SearchActivity.start(this, "Main", "")
    }

    /**
     * Returns the first matching index, or -1 when none matches. The loops in notifyTab and
     * jumpToTabWithId instead fall back to the last index.
     */
    private fun findTabIndex(tabId: Int): Int {
        for ((index, value) in tabList.withIndex()) {
            if (tabId == value) {
                return index
            }
        }
        return -1
    }


    /**
     * Stops the presenter, releases the quit dialog manager, and removes every attached tab
     * fragment in one synchronous commit. The set is then cleared so it no longer holds the
     * removed fragments.
     */
    override fun releaseTabs() {
        super.releaseTabs()
        this.presenter?.stop()
        adController?.release()
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        for (fragment in attachedFragments) {
            transaction.remove(fragment)
        }
        transaction.commitNow()
        attachedFragments.clear()
    }


    /**
     * Passes the result to every fragment in this activity's fragment manager, each of which
     * receives every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (f in fragments) {
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * If the quit ad shows, the counter is not raised, so the next press tries the ad again.
     * Otherwise a press at t=0 shows the toast, and a press at t=1.5s exits. After the 2000 ms
     * reset, the next press shows the toast again.
     */
    override fun onBackPressed() {
        if (isFinishing) {
            return
        }
        if (backPressCount > 0) {
            EventTracker.sendEvent("Main_Exited")
            finish()
            return
        }
        // 尝试显示广告
        if (adController!!.showQuitAdIfReady()) {
            return
        }

        backPressCount++
        ToastUtils.showShortText(AppContext.get(), "Press once again to exit")
        ThreadUtils.runOnMainDelayed({ backPressCount = 0 }, 2000L)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StickerSettings.recordFirstIn()

        setStatusBarLight(false)

        // Both objects must exist before initViews, because the tab switch it queues calls
        // presenter!!.tabKey.
        presenter = MainPresenter(this)
        adController = QuitDialogManager(this)

        initViews()
        subscribeNewSticker()

        presenter!!.start()
        updateFloatingViews()
        // Package reporting and the open event run on Dispatchers.Default, off the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            WhatsAppHelper.trackExistingPackages()
            TelegramHelper.reportInstalledPackages()
            EventTracker.sendEvent("Main_Open")
        }
        AdCountHelper.clearCounts()
        // Any Throwable from the call below is printed and ignored, so onCreate still completes.
        try {
            LaunchService.a(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after super; any later non-null assertion on these would throw.
        this.adController = null
        this.presenter = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the onResume that follows read the new intent's deep
        // link and presenter data.
        setIntent(intent)
    }

    /**
     * Closes the drawer and dismisses the quit dialogs when the screen is left, so they are not
     * showing on return.
     */
    override fun onPause() {
        super.onPause()
        binding.drawerLayout.closeDrawers()
        adController?.dismissDialogs()
    }

    /**
     * Badges are refreshed first, then the presenter resumes, then the deep link is handled. The
     * intent is read again afterward, because handling a link may have cleared it.
     */
    override fun onResume() {
        super.onResume()
        DebugUtils.doNothing()
        notifyNewSticker()
        notifyNewTipState()
        presenter!!.resume()
        handleDeepLinkIntent(getIntent())
        val intent = getIntent()
        presenter!!.handleIntent(intent)
        // When enable_ad is false, the quit ad load is skipped for this resume only. The extra is
        // reset to true, so the next resume loads it.
        if (intent != null && !intent.getBooleanExtra("enable_ad", true)) {
            intent.putExtra("enable_ad", true)
            return
        }

        adController!!.loadQuitAd()
    }

    /**
     * The maker hint is visible only while LocalStickerHelper reports new stickers. Bus event
     * 400001 re-runs this check.
     */
    private fun notifyNewSticker(): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            binding.makeHint.visibility = if (LocalStickerHelper.hasNewStickers())
                View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The matching index is used as a child position in the indicator. Passing hide=true makes the
     * hint visible, and false makes it gone.
     */
    private fun notifyTab(tab: Int, hide: Boolean): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            // falls back to the last index when the tab is not found
            var index = 0
            for (i in tabList.indices) {
                index = i
                if (tab == tabList[i]) {
                    break
                }
            }
            val view = binding.mainPagerIndicator.getChildAt(index)
            view?.findViewById<View>(R.id.hint)?.setGone(!hide)
        }
    }

    private fun subscribeNewSticker() {
        // Bus codes handled here: 400001 refreshes the maker hint, 400004 moves to the stickers
        // tab, and 610000 carries a deep link string. All other codes are ignored.
        this.mixinRxBus { event ->
            when (event.code) {
                400001 -> {
                    notifyNewSticker()
                }

                400004 -> {
                    notifyChatAddSticker()
                }

                610000 -> {
                    val deepLinkStr = event.data
                    // Null or blank strings are dropped. A valid link is handled only once the
                    // activity is resumed, on the main dispatcher.
                    if (deepLinkStr != null && !deepLinkStr.isBlank()) {
                        val deepLink: Uri = Uri.parse(deepLinkStr)
                        lifecycleScope.launchWhenResumed {
                            withContext(Dispatchers.Main) {
                                handleDeepLink(deepLink)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: with tabList [pack, animate, personal] and currentTabIndex 0, asking for personal
     * gives newIndex 2 and a full switch. Asking for pack again takes the repeat path, which
     * forwards the query and posts RefreshEvent(100); a repeat on the personal tab posts 200. An
     * id not in the list resolves to the last index, so it counts as a repeat when the last tab is
     * current.
     */
    fun jumpToTabWithId(contentId: Int, query: String?, commitNow: Boolean): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            try {
                // falls back to the last index when the tab is not found
                var newIndex = 0
                for (i in tabList.indices) {
                    newIndex = i
                    if (contentId == tabList[i]) {
                        break
                    }
                }

                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // On the repeat path the begun transaction is never committed, so nothing changes
                // in the fragment manager.
                if (newIndex == currentTabIndex) {
                    val fragment = fragmentManager.findFragmentById(contentId)
                    if (fragment is OpenTabListener) {
                        fragment.onTabRequested(query)
                    }
                    if (contentId == R.id.pack_list_content) {
                        EventBus.getDefault().post(RefreshEvent(100, "refresh"))
                    } else if (contentId == R.id.personal_content) {
                        EventBus.getDefault().post(RefreshEvent(200, "refresh"))
                    }
                    return@launch
                }
                updateToolbarForTab(contentId)
                binding.appBarLayout.setExpanded(true, false)
                currentTabIndex = newIndex
                EventTracker.sendEvent("Main_${presenter!!.tabKey(contentId)}")
                binding.mainPagerIndicator.setCurrentItem(newIndex)
                onTabSwitched(contentId)
                // Containers with no fragment, such as the maker tab, are skipped. The selected
                // fragment is shown, tracked for exposure and raised to RESUMED. Every other
                // fragment is hidden, its container made invisible, and capped at STARTED.
                for (id in tabList) {
                    val visible = contentId == id
                    val view = findViewById<View>(id)
                    val fragment = fragmentManager.findFragmentById(id) ?: continue
                    if (visible) {
                        ExposureTracker.track(view, null)
                        transaction.show(fragment)
                        updateTitleForFragment(fragment)
                        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                        if (fragment is OpenTabListener) {
                            fragment.onTabRequested(query)
                        }
                    } else {
                        view.visibility = View.INVISIBLE
                        transaction.hide(fragment)
                        transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                    }
                }
                // Only the initial restore commits synchronously and then reveals pagerView.
                // Clicks and deep links use an async commit.
                if (commitNow) {
                    transaction.commitNow()
                    binding.pagerView.visibility = View.VISIBLE
                } else {
                    transaction.commit()
                }
                if (contentId == R.id.pack_list_content) {
                    // Posting to the view's queue runs the callback after the current main-thread
                    // work, including the commit above.
                    binding.hoverCardContainer.post { onTabRefreshed(true) }
                }
            } catch (e: Exception) {
                Logger.error("MainActivity", e)
                return@launch
            }
        }
    }

    /**
     * Switches to the tab with an async commit, passing the query on to an OpenTabListener
     * fragment.
     */
    fun jumpToTabWithQuery(contentId: Int, query: String?) {
        jumpToTabWithId(contentId, query, false)
    }

    fun jumpToTab(contentId: Int) {
        jumpToTabWithQuery(contentId, null)
    }


    fun onTabRefreshed(isPackList: Boolean) {

    }

    /**
     * The mine tab's indicator hint is set to 0 when there are new local stickers or the
     * "new_pack" preference is true, and to -1 otherwise. It is skipped when the mine tab is not
     * in tabList.
     */
    fun notifyNewTipState(): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            val isShowHint: Boolean =
                LocalStickerHelper.hasNewStickers() || Preferences.getInstance()
                    .getBoolean("new_pack")
            val tabIndex = findTabIndex(R.id.mine_content)
            if (tabIndex == -1) {
                return@launch
            }
            binding.mainPagerIndicator.setHint(tabIndex, if (isShowHint) 0L else -1L)
        }
    }

    companion object
}
