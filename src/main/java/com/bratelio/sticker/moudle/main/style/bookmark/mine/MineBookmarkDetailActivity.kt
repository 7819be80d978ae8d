/*
 * Shows the stickers of one locally stored bookmark collection in a three-column grid and turns
 * them into a local sticker pack. onCreate reads the intent, builds the adapter and buttons, then
 * loadData maps the collection found by title into items, and onDataLoadSuccess sets the buttons
 * for the mine and non-mine cases. In select mode the user picks stickers; addStickersToPack then
 * runs buildPack on the IO dispatcher, which fetches each sticker file into app storage, and hands
 * the pack to savePack behind a simulated progress dialog. onResume diffs the shown items against
 * the repository, and the companion's click handlers and internal accessors give this package's
 * action classes the page state.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.ad2.AdConfig
import ad.manager.AdManager
import ads2.AdInfo
import ads2.AdWrapper
import analytics2.EventParams
import analytics2.EventTracker
import app.bookmark.ActionDialog
import app.ads.callback.AdLoadException
import sticker.cloud.UgcPackHelper
import app.collection.CollectionRepository
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkAdapter
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkNewPackDialog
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
import app.dialog2.ProgressDialog
import ads.events.NoOpListener
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.setGone
import app.feed.ValueExtras
import sticker.helper.LocalStickerHelper
import sticker.helper.PackBoxHelper
import sticker.helper.PackHelper
import sticker.helper.WhatsAppHelper
import app.ui.item.OnlineStickerItemBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding.ActivityBookmarkMineDetailBinding
import app.sticker3.ObservableHelper
import app.util2.Logger
import okhttp3.Request
import okio.buffer
import okio.sink
import app.sticker2.StoreNavigator
import app.util.GridSpacingDecoration
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import app.util.ViewUtils
import java.io.File

class MineBookmarkDetailActivity : PageActivity() {
    private lateinit var binding: ActivityBookmarkMineDetailBinding
    private lateinit var adapter: BookmarkAdapter
    /**
     * Bookmark name from the "name" extra. It is the key for every CollectionRepository lookup, so
     * while it is null the page loads nothing and onResume skips syncing.
     */
    private var title: String? = null
    /**
     * Sticker ids this page treats as the bookmark's contents. It starts from the "ids" extra and
     * onResume replaces it with a new list, so a reference taken earlier keeps pointing at the old
     * list.
     */
    private var selectedIds = ArrayList<String>()
    private var bookmarkId = ""
    private val pageName2 = "BookmarkDetail"
    /**
     * Evaluated once, on first access through IsMineBookmark. Every later call returns the same
     * cached value.
     */
    private val isMineLazy = lazy(IsVipAction)

    private val adListener: NoOpListener = object : NoOpListener() {
        override fun onLoadResult(adInfo: AdInfo, b: Boolean, e: AdLoadException) {}
        override fun onAdReady(adInfo: AdInfo, wrapper: AdWrapper, cached: Boolean) {
            // Rendering waits until the activity is resumed, so an ad that is ready while the page
            // is in the background is drawn only when the page comes back.
            lifecycleScope.launchWhenResumed {
                AdManager.getInstance().render(this@MineBookmarkDetailActivity, binding.adContainer, wrapper)
            }
        }
    }

    /**
     * Registered while the activity is being constructed, which the Activity Result API needs to
     * happen before the activity starts.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onResultReturn(this, result)
    }

    /**
     * Both entry points use this: the WhatsApp add button calls it with all defaults, and the
     * action classes call it through addStickers. With checkMinCount false, every sticker item
     * goes into the pack; with it true, only the adapter's selected ids are used, and fewer than 3
     * selected ends the call silently.
     */
    private fun addStickersToPack(checkMinCount: Boolean = false, upload: Boolean = false, packName: String? = null) {
        val selected = adapter.selectedIds
        if (checkMinCount) {
            if (selected.size < 3) return
        }
        // A null item list or one with no sticker-backed items returns before any dialog is shown.
        val stickers = adapter.items2?.filterIsInstance<OnlineStickerItemBase>()
            ?.filter { it.sticker != null }
            ?.map { it.sticker!! }
            ?: return
        if (stickers.isEmpty()) return
        lifecycleScope.launch {
            // The dialog is shown before the slow work starts, and its button callbacks are wired
            // at once, so it can respond while the pack is still being built.
            val dialog = SimulateDownloadDialog.create(SimulateDownloadDialog.Type2.PACK)
            dialog.show(supportFragmentManager, "Bookmark")
            dialog.setOnPrimaryClick(DismissAndRunAction(dialog, this@MineBookmarkDetailActivity, checkMinCount, upload, packName))
            dialog.setOnCloseCallback(EmptyAction)
            dialog.setOnLaterClick(FinishActivityAction(this@MineBookmarkDetailActivity))
            val startTime = SystemClock.elapsedRealtime()
            // buildPack does blocking file copies and OkHttp execute calls, so it must stay off
            // the main thread.
            val pack = withContext(Dispatchers.IO) {
                buildPack(OnlineBookmark(name = title.orEmpty()), stickers, selected, packName, checkMinCount)
            }
            if (upload) {
                UgcPackHelper.exportPack(pack, false, StickerPackListener())
            }

            // Keep the simulated progress visible for at least the configured time
            val workTime = SystemClock.elapsedRealtime() - startTime
            // With a configured time of 3000 ms and a build that took 1200 ms, the coroutine waits
            // another 1800 ms. A build that took 3500 ms gives a negative value and no wait.
            val remainingTime = ConfigLoader.getInstance().bookmarkSimulateTime - workTime
            if (remainingTime > 0) delay(remainingTime)
            // buildPack returns null for any thrown error, so this covers a failed download of the
            // first sticker, a shortfall below 3 stickers and any other exception.
            if (pack == null) {
                dialog.showFail()
                return@launch
            }
            dialog.setOnSecondaryClick(PackSelectAction(this@MineBookmarkDetailActivity, pack, dialog, checkMinCount))
            // The checkMinCount value is passed on here as the upload argument.
            savePack(pack, dialog, checkMinCount)
        }
    }

    /**
     * Switches the dialog to its connecting state, then hands the pack to ObservableHelper with a
     * listener that reports progress into the same dialog. The upload flag is not read here.
     */
    private fun savePack(pack: StickerPack, dialog: SimulateDownloadDialog, upload: Boolean) {
        dialog.showConnecting()
        ObservableHelper.requestEditStickerPack(this, pack, DownloadProgressListener(dialog))
    }

    /**
     * Runs on a background thread. Every failure is caught at the end and turned into null, so
     * callers check only for null.
     */
    private fun buildPack(
        bookmark: OnlineBookmark, stickers: List<OnlineSticker>,
        selectedIds: List<String>, packName: String?, checkSelected: Boolean
    ): StickerPack? {
        try {
            // The first candidate decides the pack type. Stickers whose anim differs are skipped,
            // so a mixed list can fall below 3.
            val anim = stickers.first { !checkSelected || selectedIds.contains(it.getId()) }.anim
            var trayImagePath: String? = null
            val stickerList = ArrayList<Sticker>()
            // A single client is shared by every download in this loop.
            val client = HttpApiHelper.newClientBuilder().build()
            val candidates = stickers.filter { !checkSelected || selectedIds.contains(it.getId()) }
            for (item in candidates) {
                // A pack holds at most 30 stickers. Candidates past that point are ignored, even
                // if some earlier ones were skipped.
                if (stickerList.size >= 30) break
                if (item.anim != anim) continue
                // Files are cached under filesDir as "<id>.webp". A file already present is reused
                // without checking its contents.
                val path = File(AppContext.getContext().filesDir, item.getId() + ".webp")
                if (!path.exists()) {
                    // A sticker with no usable original URL is skipped.
                    val url = item.original?.takeIf { it.isNotBlank() } ?: continue
                    val cached = ImageLoader.getCachedFileFromUrl(url)
                    if (cached != null) {
                        // Data from the image loader's cache is copied in, which avoids a network
                        // request.
                        cached.copyTo(path, overwrite = true)
                    } else {
                        // A failed download only skips this sticker
                        runCatching {
                            val request = Request.Builder().url(url).get().build()
                            val response = client.newCall(request).execute()
                            if (!response.isSuccessful) {
                                response.close()
                                // The response is closed before error() throws. runCatching
                                // catches the exception, and onFailure deletes any partial file.
                                error("unexpected status ${response.code}")
                            }
                            response.body!!.use { body ->
                                path.sink().buffer().use { output ->
                                    output.writeAll(body.source())
                                }
                            }
                            // This non-null result is what lets a successful download fall
                            // through. Any failure yields null and continues with the next
                            // candidate.
                            true
                        }.onFailure { path.delete() }.getOrNull() ?: continue
                    }
                }
                // The first sticker that is collected becomes the tray icon.
                if (trayImagePath == null) trayImagePath = path.name
                val s = Sticker(path.name, emptyList())
                s.size = path.length()
                stickerList.add(s)
            }
            // Fill up with default stickers when fewer than 3 could be collected
            if (stickerList.size < 3) {
                val title = this.title ?: ""
                val collection = CollectionRepository.instance.findCollectionByName(title)
                val isAnim = collection?.anim == 1
                for (url in PackBoxHelper.getDefaultStickers(isAnim)) {
                    stickerList.add(Sticker(url))
                }
                // The exception is caught below, so too few stickers produces a null result rather
                // than a crash.
                if (stickerList.size < 3) throw RuntimeException("pack stickers size < 3")
            }
            val identifier = packName ?: bookmark.name
            val user = UserCenter.getInstance().currentUser
            // The current user's name is used only when building from a selection. Otherwise, or
            // when the user or name is null, the bookmark's author name is used, and failing that
            // an empty string.
            val author = user?.name?.takeIf { checkSelected }
                ?: bookmark.authorInfo?.name
                ?: ""
            // The pack is marked animated only when the first candidate's anim value is 1.
            val pack = PackHelper.createLocalPack(identifier, author, anim == 1)
            pack.stickers = stickerList
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(trayImagePath!!)
            StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
            return pack
        } catch (e: Throwable) {
            Logger.e("MineBookmark", e)
            return null
        }
    }

    /**
     * An "ids" extra replaces selectedIds entirely. Without it, the list stays empty. bookmarkId
     * defaults to an empty string.
     */
    private fun readIntentExtras() {
        intent?.let {
            val ids = it.getStringArrayListExtra("ids")
            title = it.getStringExtra("name")
            bookmarkId = it.getStringExtra("bookmarkId") ?: ""
            ids?.let { list ->
                selectedIds.clear()
                selectedIds.addAll(list)
            }
        }
    }

    private fun initListeners() {
        binding.backBtn.setOnClickListener { onBackClick(this@MineBookmarkDetailActivity, it) }
        binding.moreBtn.setOnClickListener { onMoreClick(this@MineBookmarkDetailActivity, it) }
        // Runs after readIntentExtras, so the title from the intent is already set.
        updateTitle()
    }

    /**
     * Creates the adapter that loadData, onDataLoadSuccess and onResume use, so it must run before
     * any of them.
     */
    private fun initViews() {
        binding.shareBtn.setOnClickListener { onShareClick(this@MineBookmarkDetailActivity, it) }
        binding.rightBtn.setOnClickListener { onAddPackClick(this@MineBookmarkDetailActivity, it) }
        binding.addBtn.setOnClickListener { onWhatsAppAddClick(this@MineBookmarkDetailActivity, it) }
        val offset = dpToPx(20f).toInt()
        binding.detailBookmarkList.addOnScrollListener(
            BiddingScrollListener(offset, this@MineBookmarkDetailActivity, 0.05f)
        )
        adapter = BookmarkAdapter(LayoutInflater.from(this)) { view, item ->
            onItemClick(this@MineBookmarkDetailActivity, view, item)
        }
        adapter.selectionChangedCallback = {
            EventTracker.logEvent("BookmarkPicker_Item_Select")
            updateMakePackButton()
        }
        // makeBtn is visible only in select mode, which is how this picks the event name and the
        // dialog tag. The dialog gets the current selectedIds list and reports picked stickers
        // back through AddStickersCallback.
        adapter.setSelectionCallback {
            val showMake = binding.makeBtn.visibility == View.VISIBLE
            if (showMake) {
                EventTracker.logEvent("BookmarkPicker_AddMore_Click")
            } else {
                EventTracker.logEvent("${pageName2}_AddMore_Click")
            }
            val isAnim = title?.let {
                CollectionRepository.instance.findCollectionByName(it)?.anim == 1
            } ?: false
            val tag = if (showMake) "BookmarkPicker" else "BookmarkDetail"
            val dialog = MineDialog.show(isAnim, title ?: "", tag, this@MineBookmarkDetailActivity.supportFragmentManager)
            dialog.setBookmarkIds(selectedIds)
            dialog.onStickerSelected = AddStickersCallback(this@MineBookmarkDetailActivity)
        }
        adapter.setListener(object : BindableViewHolder.Listener {
            override fun onAction(event: Int) {
                // Footer event 1 opens the store page and logs the click. Event 3 logs only that
                // the footer was shown. Other events are ignored.
                if (event == 1) {
                    StoreNavigator.openStore(this@MineBookmarkDetailActivity, StoreNavigator.storeUrl(), true)
                    EventTracker.sendEvent("Footer_GP", EventParams.of("site", "BookmarkDetail"))
                } else if (event == 3) {
                    EventTracker.sendEvent("Footer_GP_Show", EventParams.of("site", "BookmarkDetail"))
                }
            }

            override fun onLoadMore() {}
        })
        // Footer state 2 is set before any data exists. loadData sets it again on each refresh,
        // and onDataLoadSuccess changes it to 5.
        adapter.setFooterState(2)
        binding.detailBookmarkList.setAdapter(adapter)
        // The span count 3 is passed to both the layout manager and the spacing decoration, so the
        // two must stay equal.
        binding.detailBookmarkList.layoutManager = SafeStaggeredGridLayoutManager(3, 1)
        val spacing = resources.getDimensionPixelSize(R.dimen.common_20)
        binding.detailBookmarkList.addItemDecoration(
            GridSpacingDecoration(spacing, 3)
        )
        binding.swipeContainer.setOnRefreshListener { onRefresh(this@MineBookmarkDetailActivity) }
        ViewUtils.setColorScheme(binding.swipeContainer)
    }

    /**
     * A null or empty title leaves the text from the layout unchanged.
     */
    private fun updateTitle() {
        title?.let {
            if (it.isNotEmpty()) binding.title.text = it
        }
    }

    /**
     * Called on every selection change and on entering select mode. With 2 selected, the button is
     * grey and its click does nothing. At 3 or more, it turns to the gradient and opens the
     * new-pack dialog.
     */
    private fun updateMakePackButton() {
        val count = adapter.selectedIds.size
        binding.makeTv.text = AppContext.getContext().getString(R.string.make_pack, count.toString())
        if (count < 3) {
            binding.makeBtnBg.setBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.makeBtn.setOnClickListener { onMakePackDisabledClick(it) }
        } else {
            binding.makeBtnBg.setBackgroundResource(R.drawable.gradient_bookmark_ad_button)
            binding.makeBtn.setOnClickListener { onMakePackClick(this@MineBookmarkDetailActivity, it) }
        }
    }

    /**
     * Hides every normal control and disables pull-to-refresh, so a reload cannot replace items
     * while the user is picking. Tapping the title, which now reads cancel, returns to
     * showNormalMode.
     */
    private fun enterSelectMode() {
        updateMakePackButton()
        binding.makeBtn.visibility = View.VISIBLE
        binding.addBtn.visibility = View.GONE
        binding.rightBtn.visibility = View.GONE
        binding.backBtn.visibility = View.GONE
        binding.shareBtn.visibility = View.GONE
        binding.moreBtn.visibility = View.GONE
        binding.swipeContainer.isRefreshing = false
        binding.swipeContainer.isEnabled = false
        binding.title.text = AppContext.getContext().getString(R.string.cancel)
        binding.title.setOnClickListener { onSelectBackClick(this@MineBookmarkDetailActivity, it) }
        adapter.setSelectionMode(true)
    }

    /**
     * Restores the controls hidden by enterSelectMode and clears the title's click handler. A
     * blank or null title falls back to the collections string.
     */
    private fun showNormalMode() {
        binding.makeBtn.visibility = View.GONE
        binding.addBtn.visibility = View.VISIBLE
        binding.rightBtn.visibility = View.VISIBLE
        binding.backBtn.visibility = View.VISIBLE
        binding.shareBtn.visibility = View.VISIBLE
        binding.moreBtn.visibility = View.VISIBLE
        binding.title.text = title?.let { it.ifBlank { null } } ?: AppContext.getContext().getString(R.string.collections)
        binding.swipeContainer.isEnabled = true
        binding.title.setOnClickListener { }
        adapter.setSelectionMode(false)
    }

    /**
     * The coroutine runs on lifecycleScope's main dispatcher. A null title or a collection that is
     * not found gives an empty list, and onDataLoadSuccess then keeps the current items.
     */
    private fun loadData() {
        adapter.setFooterState(2)
        binding.swipeContainer.isRefreshing = true
        val list = ArrayList<ValueExtras<*>>()
        lifecycleScope.launch {
            val collection = title?.let { CollectionRepository.instance.findCollectionByName(it) }
            collection?.stickers?.forEach { item ->
                val sticker = OnlineSticker()
                sticker.id = item.id
                sticker.thumbnail = item.thumbnail
                sticker.anim = item.anim
                list.add(OnlineStickerItemBase(sticker))
            }
            onDataLoadSuccess(list)
        }
    }

    /**
     * A missing config for this ad slot hides the container. Otherwise the listener is registered
     * before show, so onAdReady can render the ad. onDestroy removes the listener.
     */
    private fun loadAd() {
        val adInfo = AdConfig.getAdInfo("bdb1")
        if (adInfo != null) {
            binding.adContainer.setGone(false)
            AdManager.getInstance().addListener(adInfo, adListener)
            AdManager.getInstance().show(adInfo)
        } else {
            binding.adContainer.setGone(true)
        }
    }

    private fun onDataLoadSuccess(list: List<ValueExtras<*>>) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.swipeContainer.isRefreshing = false
            val isMine = IsMineBookmark()
            // In select mode this block is skipped, so the button hidden by enterSelectMode stays
            // hidden.
            if (isMine && !adapter.isSelectionMode) {
                val count = list.count { it is OnlineStickerItemBase }
                binding.rightBtn.visibility = if (count >= 3) View.VISIBLE else View.GONE
            }
            // An empty result keeps the current items; only the footer state is updated.
            if (list.isEmpty()) {
                adapter.setFooterState(5)
                adapter.notifyDataChangedSafely()
                return@launch
            }
            // A non-empty result replaces all items rather than merging them.
            adapter.clearItems()
            adapter.appendItems(list)
            adapter.setFooterState(5)
            adapter.notifyDataChangedSafely()
            // For the owner's bookmark, the make-pack button needs at least 3 sticker items and
            // share stays visible. For other bookmarks, share is hidden and the right button is
            // always shown.
            if (IsMineBookmark()) {
                if (!adapter.isSelectionMode) {
                    binding.addBtn.visibility = View.VISIBLE
                    val count = list.count { it is OnlineStickerItemBase }
                    binding.rightBtn.visibility = if (count >= 3) View.VISIBLE else View.GONE
                    binding.moreBtn.visibility = View.VISIBLE
                    binding.shareBtn.visibility = View.VISIBLE
                } else {
                    binding.addBtn.visibility = View.GONE
                }
            } else {
                binding.addBtn.visibility = View.VISIBLE
                binding.rightBtn.visibility = View.VISIBLE
                binding.moreBtn.visibility = View.VISIBLE
                binding.shareBtn.visibility = View.GONE
            }
            binding.shareBtnIcon.setImageResource(
                if (IsMineBookmark()) R.drawable.icon_bookmark_make_pack else R.drawable.share_btn_icon
            )
        }
    }

    private fun IsMineBookmark(): Boolean = isMineLazy.value

    /**
     * An empty adapter ends the call before anything is logged or shown. An empty title shows a
     * toast and dismisses the progress dialog it just opened.
     */
    private fun shareBookmark() {
        if (adapter.isEmpty()) return
        EventTracker.logEventWithParams("${pageName2}_Share_Click", mapOf("portal" to "Mine"))
        ProgressDialog.builder(this).show()
        if (StringUtils.isEmpty(title)) {
            ToastUtils.showShortText(AppContext.getContext(), "Failed to share")
            ProgressDialog.dismissCurrent(this)
            return
        }
        // The loadCollection result is ignored. Once it calls back, the progress dialog is
        // dismissed on the main thread and a text share chooser opens with the title as both the
        // text and the chooser title.
        CollectionRepository.instance.loadCollection(title ?: "") { _, _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    ProgressDialog.dismissCurrent(this@MineBookmarkDetailActivity)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title)
                    startActivity(Intent.createChooser(shareIntent, title))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to WhatsAppHelper.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The order matters: binding must exist before any view access, the intent must be read before
     * the title is used, and initViews creates the adapter that loadData needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookmarkMineDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        readIntentExtras()
        initViews()
        initListeners()
        loadData()
        loadAd()
        EventTracker.logEventWithParams("${pageName2}_Open", mapOf("portal" to "Mine"))
    }

    override fun onDestroy() {
        AdManager.getInstance().removeListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first. On the first, the items are still empty, so
        // nothing is synced.
        val bookmarkName = title ?: return
        val currentItems = adapter.items2
        if (currentItems.isNullOrEmpty()) return
        val collection = CollectionRepository.instance.findCollectionByName(bookmarkName)
        val freshStickers = collection?.stickers ?: emptyList()
        val freshIds = freshStickers.map { it.id }
        // When the stored collection is missing or empty, only the sticker items are removed.
        // Other adapter items stay, and selectedIds is cleared.
        if (freshIds.isEmpty()) {
            selectedIds.clear()
            val toRemove = adapter.items2.filterIsInstance<OnlineStickerItemBase>()
            if (IsMineBookmark()) {
                binding.rightBtn.visibility = View.GONE
            }
            adapter.items2.removeAll(toRemove)
            adapter.notifyDataChangedSafely()
            return
        }
        // Sync the shown stickers with the locally stored collection
        val removedIds = selectedIds.filter { it !in freshIds }
        val addedIds = freshIds.filter { it !in selectedIds }
        if (removedIds.isEmpty() && addedIds.isEmpty()) return
        selectedIds = ArrayList(selectedIds.filter { it !in removedIds } + addedIds)
        val removedItems = adapter.items2
            .filterIsInstance<OnlineStickerItemBase>()
            .filter { it.getId() in removedIds }
        val addedItems = freshStickers.filter { it.id in addedIds }.map {
            OnlineSticker().also { dest ->
                dest.id = it.id
                dest.thumbnail = it.thumbnail
                dest.anim = it.anim
            }
        }.map { OnlineStickerItemBase(it) }
        if (removedItems.isEmpty() && addedItems.isEmpty()) return
        adapter.items2.removeAll(removedItems)
        adapter.items2.addAll(addedItems)
        if (IsMineBookmark()) {
            val total = adapter.items2.filterIsInstance<OnlineStickerItemBase>().size
            // The right button is shown only when at least 3 stickers remain and the page is not
            // in select mode.
            binding.rightBtn.visibility = if (total >= 3 && !adapter.isSelectionMode) View.VISIBLE else View.GONE
        }
        adapter.notifyDataChangedSafely()
    }

    companion object {

        /**
         * The handlers take a nullable activity and do nothing when it is null.
         */
        private fun onBackClick(activity: MineBookmarkDetailActivity?, view: View?) {
            activity?.finish()
        }

        private fun onMoreClick(activity: MineBookmarkDetailActivity?, view: View?) {
            activity?.let {
                val dialog = ActionDialog()
                // The primary action gets this dialog as well as the activity. The secondary
                // action gets only the activity.
                dialog.setOnPrimaryAction(EditBookmarkAction(it, dialog))
                dialog.setOnSecondaryAction(DeleteBookmarkAction(it))
                dialog.show(it.getSupportFragmentManager(), "Bookmark")
                EventTracker.logEvent("${it.pageName2}_More_Click")
            }
        }

        private fun onShareClick(activity: MineBookmarkDetailActivity?, view: View?) {
            // The click is ignored when view?.isViewShown() == true returns true or the activity is null.
            if (view?.isViewShown() == true || activity == null) return
            activity.shareBookmark()
        }

        private fun onAddPackClick(activity: MineBookmarkDetailActivity?, view: View?) {
            if (view?.isViewShown() == true || activity == null) return
            // For the owner's bookmark, this button enters select mode. For any other bookmark, it
            // shares instead.
            if (activity.IsMineBookmark()) {
                EventTracker.logEvent("BookmarkDetail_Pack_Click")
                EventTracker.logEvent("BookmarkPicker_Open")
                activity.enterSelectMode()
            } else {
                activity.shareBookmark()
            }
        }

        private fun onWhatsAppAddClick(activity: MineBookmarkDetailActivity?, view: View?) {
            if (view?.isViewShown() == true || activity == null) return
            // The handler continues only when isWaToDownloadEnabled(false) returns false.
            // Otherwise it shows the toast and returns.
            val enable = !WhatsAppHelper.isWaToDownloadEnabled(false)
            Logger.d("MineBookmark", "mine bookmark detail waEnable = $enable")
            if (!enable) {
                ToastUtils.showShortText(AppContext.getContext(), "WhatsApp is not installed")
                return
            }
            EventTracker.logEvent("BookmarkDetail_Add_Click")
            // Called with all defaults: no minimum check, no upload, no pack name, so every
            // sticker item in the adapter is a candidate.
            activity.addStickersToPack()
        }

        private fun onItemClick(activity: MineBookmarkDetailActivity?, view: View, item: OnlineStickerItemBase) {
            activity ?: return
            val sticker = item.sticker ?: return
            // The sticker's URL and large thumbnail are passed along as preload data for the
            // detail page.
            val preload = StickerDetailPreLoadData(sticker.url, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
            ContentOpener.openStickerWithPreload(activity, sticker.id, null, null, preload, false, "BookmarkDetail")
        }

        private fun onResultReturn(activity: MineBookmarkDetailActivity?, result: ActivityResult) {
            // Only the result code 222 finishes this page. Any other result is ignored.
            if (result.resultCode != 222 || ViewUtils.isContextInvalid(activity)) return
            activity!!.finish()
        }

        private fun onRefresh(activity: MineBookmarkDetailActivity?) {
            activity?.loadData()
        }

        private fun onMakePackDisabledClick(view: View?) {
            view?.isViewShown() == true
        }

        /**
         * Reached only when 3 or more stickers are selected, because updateMakePackButton wires
         * this handler only then. The chosen pack is handed to PackChosenCallback.
         */
        private fun onMakePackClick(activity: MineBookmarkDetailActivity?, view: View?) {
            if (view?.isViewShown() == true || activity == null) return
            EventTracker.logEvent("BookmarkPicker_MakePack_Click")
            val dialog = BookmarkNewPackDialog.create()
            dialog.setOnConfirm(PackChosenCallback(activity))
            dialog.show(activity.getSupportFragmentManager(), "bookmark")
        }

        private fun onSelectBackClick(activity: MineBookmarkDetailActivity?, view: View?) {
            EventTracker.logEvent("BookmarkPicker_Back_Click")
            activity?.showNormalMode()
        }

        // The page state and steps that the action classes of this package read and run.
        internal fun getAdapter(activity: MineBookmarkDetailActivity) = activity.adapter
        internal fun getBinding(activity: MineBookmarkDetailActivity) = activity.binding
        /**
         * setTitle below changes only the field. The title view changes only after refreshTitle.
         */
        internal fun getTitle(activity: MineBookmarkDetailActivity) = activity.title
        internal fun setTitle(activity: MineBookmarkDetailActivity, title: String) {
            activity.title = title
        }
        internal fun refreshTitle(activity: MineBookmarkDetailActivity) = activity.updateTitle()
        /**
         * Returns the list object currently held. After onResume replaces selectedIds, an earlier
         * reference no longer sees updates.
         */
        internal fun getSelectedIds(activity: MineBookmarkDetailActivity) = activity.selectedIds
        internal fun getPageName(activity: MineBookmarkDetailActivity) = activity.pageName2
        internal fun addStickers(activity: MineBookmarkDetailActivity, checkMinCount: Boolean, upload: Boolean, packName: String?) =
            activity.addStickersToPack(checkMinCount, upload, packName)
        /**
         * Forwards to savePack, which does not read the upload flag.
         */
        internal fun exportPack(activity: MineBookmarkDetailActivity, pack: StickerPack, dialog: SimulateDownloadDialog, upload: Boolean) =
            activity.savePack(pack, dialog, upload)
        internal fun buildStickerPack(
            activity: MineBookmarkDetailActivity, bookmark: OnlineBookmark, stickers: List<OnlineSticker>,
            selectedIds: List<String>, packName: String?, checkSelected: Boolean
        ) = activity.buildPack(bookmark, stickers, selectedIds, packName, checkSelected)
        /**
         * Runs the same path as a refresh, including the rule that an empty list keeps the current
         * items.
         */
        internal fun notifyDataLoaded(activity: MineBookmarkDetailActivity, list: List<ValueExtras<*>>) =
            activity.onDataLoadSuccess(list)
    }
}
