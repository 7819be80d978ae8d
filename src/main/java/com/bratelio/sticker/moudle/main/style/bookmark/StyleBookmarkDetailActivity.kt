/*
 * Shows one online bookmark as an author header, a paged three-column grid of its stickers and a
 * banner ad, and can turn those stickers into a local sticker pack. The bookmark arrives as JSON
 * in the intent. onCreate parses it, wires the listeners and calls reloadItems, which refreshes
 * the header through loadBookmarkData and pages stickers into mAdapter through
 * requestBookmarkStickers, dropping reported stickers. The add button packs all loaded stickers,
 * while selection mode packs only the chosen ones. Both paths go through add, which builds the
 * pack on the IO dispatcher, keeps a progress dialog up for a configured minimum time and then
 * passes the pack to requestEditPack.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ad2.AdConfig
import ads2.AdInfo
import ads2.AdWrapper
import app.ads.callback.AdLoadException
import ads.events.NoOpListener
import ad.manager.AdManager
import ad.binder.AdViewBinder
import analytics2.EventParams
import analytics2.EventTracker
import app.sticker.api.BookmarkApiHelper
import app.binding.ActivityBookmarkDetailBinding
import ads.callback.ListCallback
import app.artist.ClickListenerHelper
import com.calrolin.common.data.JsonModels
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.feed.CommonFooterView
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config.ConfigLoader
import app.content.ContentOpener
import app.content.PageActivity
import app.AppContext
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.setGone
import app.feed.ValueExtras
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper
import sticker.helper.WhatsAppHelper
import app.ui.item.OnlineStickerItemBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.Logger
import app.sticker4.StickerMenuDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import app.sticker3.ObservableHelper
import app.analytics3.Analytics
import app.sticker2.StoreNavigator
import ui.titlebar.TitleBar
import sticker.cloud.PackListener
import app.util.GridSpacingDecoration
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import app.util.ViewUtils
import java.io.File
import java.io.IOException
import kotlin.math.max

class StyleBookmarkDetailActivity : PageActivity() {

    companion object {
        private const val TAG = "BookmarkDetailAct"
    }

    /**
     * Inflated on first access, so setContentView in onCreate and every later binding use share
     * this one instance.
     */
    private val bindingLazy: Lazy<ActivityBookmarkDetailBinding> = lazy {
        ActivityBookmarkDetailBinding.inflate(LayoutInflater.from(this))
    }

    private val binding: ActivityBookmarkDetailBinding get() = bindingLazy.value

    /**
     * Read once from ConfigLoader and cached. When true, rightBtn, which opens selection mode, can
     * be shown.
     */
    private val isVipLazy: Lazy<Boolean> = lazy {
        ConfigLoader.getInstance().isBookmarkSelectEnabled
    }

    private val isVip: Boolean get() = isVipLazy.value

    /**
     * Set in onCreate only after the intent JSON parses, and replaced by loadBookmarkData when a
     * fresh copy arrives.
     */
    private lateinit var mBookmark: OnlineBookmark

    /**
     * Guards onResume, because reading mBookmark before it is assigned would throw for an
     * uninitialized lateinit property.
     */
    private var bookmarkLoaded = false

    /**
     * A sticker tap opens its detail page. Each selection change logs an event and recounts the
     * make button through updateMakeButton.
     */
    private val mAdapter: BookmarkAdapter by lazy {
        BookmarkAdapter(LayoutInflater.from(this)) { view, item ->
            this.onStickerClick(view, item)
        }.apply {
            selectionChangedCallback = {
                EventTracker.logEvent("BookmarkPicker_Item_Select")
                updateMakeButton()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupMoreButton()

        // If the extra is missing or does not parse into an OnlineBookmark, the page closes before
        // any listener or request is set up.
        val bookmarkJson = intent.getStringExtra("bookmark_info")
        val bookmark = JsonModels.createModel(bookmarkJson, OnlineBookmark::class.java) ?: run {
            finish()
            return
        }
        bookmarkLoaded = true
        mBookmark = bookmark

        setupListeners()

        bindBookmarkInfo()

        // In onCreate the third argument is true, so requestBookmarkStickers always sends a
        // request here even if the adapter already holds items.
        reloadItems(if (mAdapter.isEmpty) "FirstIn" else "onResume", false, true)

        loadBannerAd()

        trackBookmarkOpen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to WhatsAppHelper so that it can handle results of requests it
        // started from this activity.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Registered with AdManager in loadBannerAd. Only onAdReady acts; load results are ignored.
     */
    private val mSimpleAdListener = object : NoOpListener() {
        override fun onLoadResult(adInfo: AdInfo?, isSuccess: Boolean, exception: AdLoadException?) {
        }

        override fun onAdReady(adInfo: AdInfo?, adWrapper: AdWrapper?, success: Boolean) {
            // launchWhenResumed waits until the activity is resumed before touching views. If no
            // wrapper arrives or AdViewBinder has no view for the render type's hash, nothing is
            // shown and the loading views stay.
            lifecycleScope.launchWhenResumed {
                val wrapper = adWrapper ?: return@launchWhenResumed
                val adView = AdViewBinder.bind(binding.adView, wrapper.adInfo.renderType.hashCode()) ?: return@launchWhenResumed
                binding.adLoading.setGone(true)
                binding.adBadge.setGone(true)
                Logger.d(TAG, "onAdLoadSucc and rander ad")
                adView.render(wrapper)
                binding.adView.addView(adView.view)
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here stops AdManager from keeping and calling this activity's listener
        // after it is destroyed.
        AdManager.getInstance().removeAdListener(mSimpleAdListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!bookmarkLoaded) return
        // Stickers reported while another screen was open are removed on return, and the grid is
        // redrawn only when something was actually removed.
        if (removeExistingStickers(mAdapter.items)) {
            mAdapter.notifyDataChangedSafely()
        }
        // Here refresh is true and retry is false, so requestBookmarkStickers only fetches when
        // the grid is empty. Otherwise it just redraws, but the header is still reloaded each
        // time.
        reloadItems(if (mAdapter.isEmpty) "FirstIn" else "onResume", true, false)
    }

    private fun trackBookmarkOpen() {
        val portal = intent.getStringExtra("portal")
        val params = Analytics.newParams()
            .add("portal", if (StringUtils.isEmpty(portal)) "none" else portal)
            .add("author", mBookmark.getAuthorTypeName())
            .build()
        EventTracker.logEventWithParams("BookmarkDetail_Open", params)
    }

    private fun bindBookmarkInfo() {
        // The title row shows the author's name, not the bookmark's own name. A missing author
        // gives an empty string.
        binding.tvBookmarkTitle.text = mBookmark.authorInfo?.name.orEmpty()
        binding.tvStickerCount.text = getString(R.string.style_bookmark_sticker_count, mBookmark.stickerCount.toString())
        ImageLoader.loadUrlIntoFresco(binding.avatar, mBookmark.authorInfo?.avatar)
        showFollowState()
    }

    /**
     * saveNew true means selection mode, where at least 3 selected ids are required, otherwise
     * nothing happens. includedIds holds every loaded sticker, and fewer than 3 loaded stickers
     * shows a toast instead of a dialog. inOrder is passed only to retries of this same call.
     */
    private fun add(saveNew: Boolean, inOrder: Boolean, name: String?) {
        val selectIds = mAdapter.selectedIds
        if (saveNew && selectIds.size < 3) return
        val includedIds = mAdapter.items
            ?.filterIsInstance<OnlineStickerItemBase>()
            ?.mapNotNull { it.sticker }
        if (includedIds.isNullOrEmpty()) return
        if (includedIds.size < 3) {
            ToastUtils.showLongRes(AppContext.getContext(), R.string.pack_box_limit_sticker_tips)
            return
        }
        lifecycleScope.launch {
            val dialog = SimulateDownloadDialog.create(SimulateDownloadDialog.Type2.PACK)
            dialog.show(supportFragmentManager, "Bookmark")
            // The primary button closes this dialog and runs add again with the same arguments,
            // which rebuilds the pack from the current adapter state.
            dialog.setOnPrimaryClick {
                dialog.dismissAllowingStateLoss()
                add(saveNew, inOrder, name)
            }
            dialog.setOnCloseCallback {}
            dialog.setOnLaterClick { finish() }

            val startTime = SystemClock.elapsedRealtime()
            val pack = withContext(Dispatchers.IO) {
                buildStickerPack(mBookmark, includedIds, selectIds, name, saveNew)
            }
            // The dialog stays up for at least bookmarkSimulateTime ms. For example, with 3000
            // configured and a build taking 1200, it waits 1800 more. A build longer than 3000
            // gives a negative value and no delay.
            val timeout = ConfigLoader.getInstance().bookmarkSimulateTime - (
                SystemClock.elapsedRealtime() - startTime
            )
            if (timeout > 0) {
                delay(timeout)
            }
            if (pack == null) {
                dialog.showFail()
            } else {
                // The secondary button resends the same built pack, without rebuilding it.
                dialog.setOnSecondaryClick {
                    requestEditPack(pack, dialog, saveNew)
                }
                requestEditPack(pack, dialog, saveNew)
            }
        }
    }

    /**
     * Returns null on any failure, including no candidate for first(), which throws, and fewer
     * than 3 usable stickers. Files are kept as filesDir/<id>.webp and reused when present, so a
     * sticker is fetched at most once while its file exists.
     */
    private fun buildStickerPack(
        bookmark: OnlineBookmark,
        allStickers: List<OnlineSticker>,
        selectedIds: List<String>,
        name: String?,
        saveNew: Boolean
    ): StickerPack? {
        return try {
            // saveNew with no selected id among the loaded stickers makes first() throw, and the
            // catch below turns that into null.
            val firstSticker = allStickers.first { !saveNew || it.id in selectedIds }
            val isAnim = firstSticker.anim

            val stickers: MutableList<Sticker> = ArrayList()
            val client = HttpApiHelper.newClientBuilder().build()
            var trayIconFile: String? = null

            // With saveNew, only selected ids pass; otherwise every loaded sticker is a candidate.
            // The animation type to match comes from the first of these candidates.
            allStickers.filter { it -> return@filter !saveNew || it.id in selectedIds }
                .forEach {
                    // Caps the pack at 30 stickers. Later items are still visited but skipped. For
                    // example, with 40 candidates of which 5 do not match, the first 30 matching
                    // ones are kept.
                    if (stickers.size >= 30) return@forEach
                    // A pack holds only stickers of one kind, so a sticker whose anim value
                    // differs from the first candidate is skipped.
                    if (it.anim != isAnim) return@forEach
                    val path = File(AppContext.getContext().filesDir, it.id + ".webp")
                    if (!path.exists()) {
                        val url = it.original
                        if (url.isNullOrBlank()) return@forEach
                        // The image loader's cached copy is preferred. Only when there is none is
                        // the original URL downloaded.
                        val cacheFile = ImageLoader.getCachedFileFromUrl(url)
                        if (cacheFile == null) {
                            val download = runCatching { path.downloadTo(client, url) }.isSuccess
                            if (!download) {
                                // A failed download can leave a partial file, so it is deleted.
                                // Otherwise a later call would find the file and reuse it.
                                path.delete()
                                return@forEach
                            }
                        } else {
                            cacheFile.copyTo(path, true)
                        }
                    }
                    // The tray icon is the first sticker actually added. Because every added
                    // sticker passes here, reaching 3 stickers guarantees trayIconFile is set,
                    // which the !! below relies on.
                    if (trayIconFile == null) {
                        trayIconFile = path.name
                    }
                    val s = Sticker(path.name, emptyList())
                    s.size = path.length()
                    stickers.add(s)
                }

            if (stickers.size < 3) {
                throw RuntimeException("pack stickers size < 3")
            }

            // A name from the new-pack dialog wins; without one, the bookmark's name is used.
            val packName = name ?: bookmark.name
            // With saveNew the publisher is the signed-in user's name. Otherwise, or with no user
            // or no user name, it falls back to the bookmark author's name, then to an empty
            // string.
            val packPublisher = UserCenter.getInstance().currentUser.let {
                if (saveNew) it?.name else null
            } ?: bookmark.authorInfo?.name.orEmpty()
            // isAnim == 1 marks the pack as animated.
            val pack = PackHelper.createLocalPack(packName, packPublisher, isAnim == 1)
            pack.stickers = stickers
            // The tray image is a PNG made from the first added WebP sticker.
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(trayIconFile!!)
            // Saves the pack through StickerPackLoader before it is returned to add.
            StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
            pack
        } catch (e: Throwable) {
            Logger.e(TAG, e)
            null
        }
    }

    @Throws(IOException::class)
    private fun File.downloadTo(client: OkHttpClient, url: String) {
        // Network failure or an error status throws IOException and a missing body throws from !!.
        // The caller's runCatching catches all of them.
        val response = client.newCall(
            Request.Builder().url(url).get().build()
        ).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP " + response.code)
        }
        // The body is closed by use, and the output file is opened with okio's sink, which writes
        // the response over any existing content.
        val responseBody = response.body!!
        responseBody.use {
            val source = it.source()
            this@downloadTo.sink().buffer().use { output ->
                output.writeAll(source)
            }
        }
    }

    private fun follow() {
        if (mBookmark.isFollowed()) {
            // toggleFollow gets showFollowState as its callback, so the button and count are
            // redrawn after the change.
            mBookmark.toggleFollow { showFollowState() }
        } else {
            mBookmark.toggleFollow { showFollowState() }
        }
    }

    private fun setupMoreButton() {
        val item = TitleBar.IconMenuItem(this, R.drawable.icon_bookmark_more, IoUtils.dp(30f), IoUtils.dp(20f))
        // The more button opens the report and block menu, and the back button closes the page.
        binding.moreBtn.setOnClickListener(::onReportClick)
        binding.backBtn.setOnClickListener(::onBackClick)
    }


    private fun setupListeners() {
        // When this config value is 1, the follow tap goes through
        // ClickListenerHelper.activityClickListener with the tag "BDFollow". Otherwise it calls
        // follow directly.
        if (ConfigLoader.getInstance().getPgcFollowLoginStateCheckIsOpen() == 1L) {
            binding.tvFollow.setOnClickListener(
                ClickListenerHelper.activityClickListener(this, "BDFollow", ::follow)
            )
        } else {
            binding.tvFollow.setOnClickListener(::onFollowClick)
        }
        // The pack button is visible only when isVip is true. onDataLoadSuccess then narrows this
        // by page size.
        binding.rightBtn.isVisible = isVip
        binding.rightBtn.setOnClickListener(::onPackButtonClick)
        binding.addBtn.setOnClickListener(::onAddButtonClick)
        binding.avatarLayout.setOnClickListener(::onAvatarClick)
        binding.tvBookmarkTitle.setOnClickListener(::onAuthorNameClick)

        // The user mark fades in over the first 20dp of scrolling. With 60px for 20dp, a scroll of
        // 30 gives 1 - 30/60 = 0.5 and an alpha of 0.025. A scroll of 0 gives 0, and past 60 it
        // stays at 0.05.
        val appBarIconHeight = dpToPx(20.0f).toInt()
        binding.detailBookmarkList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val scrollY = max(0, recyclerView.computeVerticalScrollOffset())
                if (scrollY > appBarIconHeight) {
                    binding.ivUserMark.alpha = 0.05f
                } else {
                    val alpha = 1f - (appBarIconHeight - scrollY) * 1f / appBarIconHeight
                    binding.ivUserMark.alpha = 0.05f * alpha
                }
            }
        })

        val adapter = mAdapter
        adapter.setListener(object : CommonFooterView.Listener {
            override fun onAction(action: Int) {
                // Action 1 opens the store and logs Footer_GP, action 2 loads the next page, and
                // action 3 only logs that the footer was shown.
                when (action) {
                    1 -> {
                        StoreNavigator.openStore(this@StyleBookmarkDetailActivity, StoreNavigator.getDefaultSource(), true)
                        EventTracker.sendEvent("Footer_GP", EventParams.of("portal", "BookmarkDetail"))
                    }
                    2 -> requestBookmarkStickers("onMoreShow", false, true)
                    3 -> EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "BookmarkDetail"))
                }
            }

            override fun onLoadMore() {
                // Paging uses refresh false so new items are appended, and retry true so the
                // request is sent even though items exist.
                requestBookmarkStickers("OnMoreClick", false, true)
            }
        })
        // Footer state 2 is set before the first request, which requestBookmarkStickers also sets
        // at the start of each request.
        adapter.setFooterState(2)
        binding.detailBookmarkList.adapter = adapter
        binding.detailBookmarkList.layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.detailBookmarkList.addItemDecoration(GridSpacingDecoration(
            resources.getDimensionPixelSize(R.dimen.common_20),
            3)
        )
        binding.swipeContainer.setOnRefreshListener(::onRefresh)
        ViewUtils.setColorScheme(binding.swipeContainer)
    }

    /**
     * Registered as a field so that it exists before the activity starts, as the Activity Result
     * API requires. Results come back from the report page.
     */
    private val reportLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPickerResult(it)
    }

    private fun onDataLoadFailed() {
        // Callbacks may arrive off the main thread, so view changes are posted to Main. The footer
        // state depends on whether any items are already shown.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.swipeContainer.isRefreshing = false
            if (mAdapter.isEmpty) {
                mAdapter.setFooterState(0)
            } else {
                mAdapter.setFooterState(3)
            }
        }
    }

    private fun onDataLoadSuccess(refresh: Boolean, hasMore: Boolean, data: List<OnlineStickerItemBase>) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.swipeContainer.isRefreshing = false
            // Outside selection mode, the pack button is shown only when this page has at least 3
            // stickers. Page size is checked, not the total loaded.
            if (isVip) {
                if (!mAdapter.isSelectionMode) {
                    binding.rightBtn.isVisible = data.size >= 3
                }
            }
            // An empty page returns before clearing, so a refresh that brings nothing keeps the
            // old items; only the footer state is updated.
            if (data.isEmpty()) {
                mAdapter.setFooterState(if (hasMore) 1 else 5)
                mAdapter.notifyDataChangedSafely()
                return@launch
            }
            // This request's own refresh flag, not the callback's isRefresh, decides whether the
            // old items are cleared.
            if (refresh) {
                mAdapter.clearItems()
            }
            mAdapter.appendItems(data)
            mAdapter.setFooterState(if (hasMore) 1 else 5)
            // Reported stickers are filtered after appending, so they never reach the grid. The
            // return value is ignored because the grid is redrawn next anyway.
            removeExistingStickers(mAdapter.items)
            mAdapter.notifyDataChangedSafely()
        }
    }

    /**
     * Removes, in place, every sticker item whose id is in the locally reported set. Non-sticker
     * entries are left alone. Returns true if anything was removed, so callers can skip a redraw.
     */
    private fun removeExistingStickers(items: MutableList<ValueExtras<*>>): Boolean {
        var removed = false
        val reportedStickers = LocalStickerHelper.getReportedStickerIds()
        val it = items.iterator()
        while (it.hasNext()) {
            val item = it.next()
            if (item !is OnlineStickerItemBase) continue
            if (item.sticker.id in reportedStickers) {
                removed = true
                it.remove()
            }
        }
        return removed
    }

    private fun onReportClick(v: View) {
        showMoreMenu()
    }

    private fun showMoreMenu() {
        val dialog = StickerMenuDialog.create()
        // Block records the bookmark with the REPORT collection action and closes the page without
        // waiting for a result.
        dialog.onReport = { openReport(mBookmark) }
        dialog.onBlock = {
            BookmarkApiHelper.addToCollection(mBookmark.id, BookmarkApiHelper.CollectionAction.REPORT)
            finish()
        }
        dialog.show(supportFragmentManager, "sticker_menu")
        EventTracker.logEvent("BookmarkDetail_Report_Clicked")
    }

    private fun openReport(bookmark: OnlineBookmark) {
        reportLauncher.launch(ReportPageActivity.bookmarkIntent(this, bookmark))
    }


    /**
     * updateMakeButton runs first so the make button shows the current count. Pull-to-refresh is
     * disabled while picking, and the title turns into a Cancel action that leaves selection mode.
     */
    private fun enterSelectMode() {
        updateMakeButton()
        binding.makeBtn.isVisible = true
        binding.addBtn.isVisible = false
        binding.moreBtn.isVisible = false
        binding.backBtn.isVisible = false
        binding.rightBtn.isVisible = false
        binding.swipeContainer.isRefreshing = false
        binding.swipeContainer.isEnabled = false
        binding.title.text = AppContext.getContext().getString(R.string.cancel)
        binding.clUserInfo.isVisible = false
        binding.title.setOnClickListener(::onSelectBackClick)
        mAdapter.isSelectionMode = true
    }

    /**
     * Restores the normal toolbar. The title gets an empty click handler so that it no longer
     * exits selection mode.
     */
    private fun exitSelectMode() {
        binding.makeBtn.isVisible = false
        binding.addBtn.isVisible = true
        binding.moreBtn.isVisible = true
        binding.backBtn.isVisible = true
        binding.rightBtn.isVisible = true
        binding.title.text = AppContext.getContext().getString(R.string.collections)
        binding.swipeContainer.isEnabled = true
        binding.clUserInfo.isVisible = true
        binding.title.setOnClickListener(::onEmptyClick)
        mAdapter.isSelectionMode = false
    }

    private fun onSelectBackClick(view: View) {
        EventTracker.logEvent("BookmarkPicker_Back_Click")
        exitSelectMode()
    }

    private fun onAvatarClick(view: View) {
        val info = mBookmark.authorInfo ?: return
        ContentOpener.openUserById(this, info.id, "BookmarkDetail")
    }

    private fun onAuthorNameClick(view: View) {
        val info = mBookmark.authorInfo ?: return
        ContentOpener.openUserById(this, info.id, "BookmarkDetail")
    }

    private fun onStickerClick(view: View, item: OnlineStickerItemBase) {
        val sticker = item.sticker ?: return
        // The sticker URL and large thumbnail are passed ahead so the detail page has an image to
        // show while it loads.
        val preData = StickerDetailPreLoadData(sticker.url, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
        ContentOpener.openStickerWithPreload(this, sticker.id, null, null, preData, false, "BookmarkDetail")
    }

    private fun onPackButtonClick(view: View) {
        // The tap does nothing when isViewShown() returns true for the view. onAddButtonClick and
        // onMakePackClick use the same check.
        if (view.isViewShown()) return
        EventTracker.logEvent("BookmarkDetail_Pack_Click")
        EventTracker.logEvent("BookmarkPicker_Open")
        enterSelectMode()
    }

    private fun onAddButtonClick(view: View) {
        if (view.isViewShown()) return
        EventTracker.logEvent("BookmarkDetail_Add_Click")
        add(false, false, null)
    }

    private fun onFollowClick(view: View) {
        follow()
    }

    private fun onMakeDisabledClick(view: View) {
        view.isViewShown()
    }

    private fun onMakePackClick(view: View) {
        if (view.isViewShown()) return
        EventTracker.logEvent("BookmarkPicker_MakePack_Click")
        // The dialog's confirm passes inOrder and the chosen name to add with saveNew true, so
        // only selected stickers are packed.
        val dialog = BookmarkNewPackDialog.create()
        dialog.setOnConfirm { inOrder, name ->
            add(true, inOrder, name)
        }
        dialog.show(supportFragmentManager, "bookmark")
    }

    private fun updateMakeButton() {
        // The button text carries the selected count. Below 3 it is grey and its tap does nothing,
        // and at 3 or more it gets the gradient and opens the new-pack dialog. For example, 2
        // selected gives a grey button.
        val num = mAdapter.selectedIds.size
        binding.makeTv.text = AppContext.getContext().getString(R.string.make_pack, num.toString())
        if (num < 3) {
            binding.makeBtnBg.setBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.makeBtn.setOnClickListener(::onMakeDisabledClick)
        } else {
            binding.makeBtnBg.setBackgroundResource(R.drawable.gradient_bookmark_ad_button)
            binding.makeBtn.setOnClickListener(::onMakePackClick)
        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onEmptyClick(view: View) {
    }

    private fun onPickerResult(result: ActivityResult) {
        // Only result code 222 from the report page closes this activity, and not when the context
        // is already invalid.
        if (result.resultCode == 222) {
            if (ViewUtils.isContextInvalid(this)) return
            finish()
        }
    }

    private fun requestEditPack(pack: StickerPack?, downloadDialog: SimulateDownloadDialog, saveNew: Boolean) {
        // The dialog shows connecting until the transfer ends. Error and cancel both show failure,
        // success shows success, and progress, start and complete change nothing.
        downloadDialog.showConnecting()
        ObservableHelper.requestEditStickerPack(this, pack, object : PackListener.TransferListener {
            override fun onProgress(progress: Long, total: Long) {}

            override fun onError(status: Int, msg: String?) {
                downloadDialog.showSuccess(false)
            }

            override fun onCancel() {
                downloadDialog.showSuccess(false)
            }

            override fun onComplete() {}

            override fun onStart() {}

            override fun onSuccess() {
                downloadDialog.showSuccess(true)
            }
        })
    }

    private fun loadBannerAd() {
        // Ads appear only when AdConfig has an entry for placement "bdb1". Otherwise the ad
        // container is hidden.
        val adInfo = AdConfig.getAdInfo("bdb1")
        if (adInfo != null) {
            binding.adContainer.setGone(false)
            AdManager.getInstance().loadAd(adInfo, mSimpleAdListener)
            AdManager.getInstance().showAd(adInfo)
        } else {
            binding.adContainer.setGone(true)
        }
    }

    private fun onRefresh() {
        // Pull-to-refresh forces a remote reload, which clears old items once new ones arrive.
        reloadItems("onPull", true, true)
    }

    /**
     * forceRemote becomes the request's refresh flag and firstRequest becomes its retry flag. The
     * header is reloaded on every call.
     */
    private fun reloadItems(sessionId: String, forceRemote: Boolean, firstRequest: Boolean) {
        loadBookmarkData()
        requestBookmarkStickers(sessionId, forceRemote, firstRequest)
    }

    private fun requestBookmarkStickers(sessionId: String, refresh: Boolean, retry: Boolean) {
        if (!retry) {
            // 非主动请求，仅在没有数据时请求
            val items = mAdapter.items
            if (items.isNotEmpty()) {
                mAdapter.notifyDataSetChanged()
                return
            }
        }
        mAdapter.setFooterState(2)
        // The refresh spinner shows only for refreshing requests, and onDataLoadSuccess or
        // onDataLoadFailed turns it off.
        binding.swipeContainer.isRefreshing = refresh
        // The activity's hashCode string is sent as the first argument, together with the session
        // label given by the caller.
        BookmarkApiHelper.loadOnlineBookmarkStickers(hashCode().toString(), sessionId, refresh, retry, mBookmark.id,
            object : ListCallback<OnlineSticker> {
                override fun onLoad(isRefresh: Boolean, hasMore: Boolean, stickers: MutableList<OnlineSticker>?) {
                    val items = ArrayList<OnlineStickerItemBase>()
                    // A null sticker list becomes an empty page, which only updates the footer.
                    stickers?.forEach {
                        items.add(OnlineStickerItemBase(it))
                    }
                    onDataLoadSuccess(refresh, hasMore, items)
                }

                override fun onFail(stickers: MutableList<OnlineSticker>?, msg: String?) {
                    onDataLoadFailed()
                }

                override fun onRefresh(stickers: MutableList<OnlineSticker>?) {

                }

            })
    }

    private fun loadBookmarkData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher. A null result keeps the current bookmark, but the header
            // is redrawn on Main in either case.
            val bookmark = BookmarkApiHelper.loadOnlineBookmarkInfo(mBookmark.id)
            if (bookmark != null) {
                mBookmark = bookmark
            }
            withContext(Dispatchers.Main) {
                bindBookmarkInfo()
            }
            Logger.d(TAG, "bookmark : $bookmark")
        }
    }

    private fun showFollowState() {
        // Posted to Main so it is safe to call from the toggleFollow callback. When followed, the
        // count shows subscribeCount + 1, for example 10 becomes "11"; when not followed, it shows
        // subscribeCount unchanged.
        lifecycleScope.launch(Dispatchers.Main) {
            if (mBookmark.isFollowed()) {
                binding.tvFollow.text = getString(R.string.user_following)
                binding.tvFollow.isSelected = true
                @Suppress("DEPRECATION")
                binding.tvFollow.setTextColor(resources.getColor(R.color.design_title))
                binding.tvBookmarkCount.text = (mBookmark.subscribeCount + 1).toString()
            } else {
                binding.tvFollow.text = getString(R.string.user_follow)
                binding.tvFollow.isSelected = false
                binding.tvBookmarkCount.text = mBookmark.subscribeCount.toString()
                @Suppress("DEPRECATION")
                binding.tvFollow.setTextColor(resources.getColor(R.color.white))
            }
        }
    }
}
