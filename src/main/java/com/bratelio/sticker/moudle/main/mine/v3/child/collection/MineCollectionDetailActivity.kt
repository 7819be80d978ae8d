/*
 * Shows one saved sticker collection as a three-column grid and builds sticker packs from it.
 * onCreate reads the ids and name from the intent and builds the adapter. refreshData then hands
 * an empty list to loadStickerData, which reports back through onDataLoadSuccess, and onResume
 * later diffs selectedIds against CollectionRepository to add or drop tiles without a full reload.
 * addStickersToPack keeps a SimulateDownloadDialog sheet up while the pack is created on IO, then
 * passes it to openStickerPack. The internal top-level functions at the end let the split-out
 * action classes read and change this page's state.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.ad2.AdConfig
import ads2.AdInfo
import ads2.AdWrapper
import app.ads.callback.AdLoadException
import ads.events.NoOpListener
import ad.manager.AdManager
import analytics2.EventParams
import analytics2.EventTracker
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.collection.CollectionRepository
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config.ConfigLoader
import app.AppContext
import app.binding.ActivityBookmarkMineDetailBinding
import app.sticker.mine2.ConfirmActionDialog
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.setGone
import sticker.helper.LocalStickerHelper
import sticker.helper.PackBoxHelper
import sticker.helper.PackHelper
import sticker.helper.WhatsAppHelper
import app.ui.item.OnlineStickerItemBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.Logger
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkNewPackDialog
import app.feed.ValueExtras
import okhttp3.Request
import okio.buffer
import okio.sink
import app.sticker3.ObservableHelper
import sticker.cloud.PackListener
import app.content.ContentOpener
import app.content.PageActivity
import app.dialog2.ProgressDialog
import app.sticker2.StoreNavigator
import sticker.cloud.UgcPackHelper
import app.util.GridSpacingDecoration
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import app.util.ViewUtils
import java.io.File
import kotlin.math.abs

class MineCollectionDetailActivity : PageActivity() {
    companion object {

        /**
         * Callers pass only ids and name, so bookmarkId read in readIntentExtras stays empty for
         * pages opened here. FLAG_ACTIVITY_NEW_TASK is added for an Application context because
         * Android requires it when an activity is started from outside an activity.
         */
        fun start(context: Context, ids: List<String>, name: String) {
            val intent = Intent()
            intent.putStringArrayListExtra("ids", ArrayList(ids))
            intent.putExtra("name", name)
            intent.setClass(context, MineCollectionDetailActivity::class.java)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Lets the split-out action classes run the make-pack flow, since addStickersToPack is not
         * reachable through the public API.
         */
        internal fun callAddStickersToPack(activity: MineCollectionDetailActivity, uploaded: Boolean, isAutoSave: Boolean, name: String?) =
            activity.addStickersToPack(uploaded, isAutoSave, name)
    }

    /**
     * Set in onCreate before any other method reads it, so onResume and the click handlers can use
     * it without a check.
     */
    internal lateinit var binding: ActivityBookmarkMineDetailBinding

    internal lateinit var adapter: CollectionAdapter

    /**
     * Drives the title, every CollectionRepository lookup and the share flow, and may be replaced
     * after a rename through setCollectionName.
     */
    internal var collectionName: String? = null

    private var isDeleted = false

    private val logTag = "MineCollection"
    /**
     * The sticker ids the page believes the collection holds; onResume replaces it with a new list
     * whenever the repository's ids differ.
     */
    internal var selectedIds = arrayListOf<String>()
    private var bookmarkId = ""
    internal val sourceSite = "BookmarkDetail"

    /**
     * Read once per activity, so a config change while the page is open does not switch the page
     * between editable and share modes.
     */
    private val editableFlag by lazy { ConfigLoader.getInstance().isBookmarkPackEnabled }

    private val downloadListener = object : NoOpListener() {

        override fun onLoadResult(adInfo: AdInfo, retry: Boolean, error: AdLoadException?) {
        }

        // launchWhenResumed holds the show call until the page is resumed, so an ad that arrives
        // while the page is in the background is shown on return.
        override fun onAdReady(adInfo: AdInfo, ad: AdWrapper, retry: Boolean) {
            lifecycleScope.launchWhenResumed {
                AdManager.getInstance().showAd(this@MineCollectionDetailActivity, binding.adContainer, ad)
            }
        }
    }

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 222) {
            if (!ViewUtils.isContextInvalid(this@MineCollectionDetailActivity)) {
                finish()
            }
        }
    }

    /**
     * The order matters: extras must be read before setupViews and refreshData, because the
     * adapter, title and first load all use collectionName and selectedIds.
     */
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        binding = ActivityBookmarkMineDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        readIntentExtras()
        setupViews()
        bindTopBarClicks()
        refreshData()

        loadBannerAd()
        EventTracker.logEventWithParams("${sourceSite}_Open", mapOf("portal" to "Mine"))
    }

    override fun onDestroy() {
        // The listener is registered in loadBannerAd; removing it here stops ad callbacks from
        // reaching a destroyed page.
        AdManager.getInstance().removeListener(downloadListener)
        super.onDestroy()
    }

    /**
     * Syncs the grid with edits made on other pages, such as stickers removed from the collection
     * while a detail page was open.
     */
    override fun onResume() {
        super.onResume()
        val name = collectionName ?: return
        // Before the first load finishes the list is empty, so there is nothing to diff and
        // refreshData will bring in the current data instead.
        if (adapter.items.isNullOrEmpty()) {
            return
        }
        val collectionStickers = CollectionRepository.instance.findCollectionByName(name)?.stickers ?: emptyList()
        val currentIds = collectionStickers.map { it.id }
        // A collection with no stickers left drops every sticker tile and keeps only the
        // non-sticker items, such as the add tile and footer.
        if (currentIds.isEmpty()) {
            selectedIds.clear()
            val stickerItems = adapter.items.filterIsInstance<OnlineStickerItemBase>()
            if (isEditable()) {
                binding.rightBtn.isVisible = false
            }
            adapter.items.removeAll(stickerItems)
            adapter.notifyDataChangedSafely()
            return
        }
        // Example: selectedIds [a, b, c] and repository ids [b, c, d] give removedIds [a] and
        // addedIds [d], so selectedIds becomes [b, c, d].
        val removedIds = selectedIds.filter { !currentIds.contains(it) }
        val addedIds = currentIds.filter { !selectedIds.contains(it) }
        if (removedIds.isEmpty() && addedIds.isEmpty()) {
            return
        }
        selectedIds = ArrayList(selectedIds.filter { !removedIds.contains(it) } + addedIds)
        val removedItems = adapter.items.filterIsInstance<OnlineStickerItemBase>()
            .filter { removedIds.contains(it.id) }
        // Only id, thumbnail and anim are copied from the repository entry, which is all the grid
        // tile needs to draw.
        val addedItems = collectionStickers.filter { addedIds.contains(it.id) }.map { info ->
            val sticker = OnlineSticker()
            sticker.id = info.id
            sticker.thumbnail = info.thumbnail
            sticker.anim = info.anim
            OnlineStickerItemBase(sticker)
        }
        if (removedItems.isEmpty() && addedItems.isEmpty()) {
            return
        }
        adapter.items.removeAll(removedItems)
        adapter.items.addAll(addedItems)
        if (isEditable()) {
            // Same three-sticker threshold as updateMakePackButton, but the right button stays
            // hidden while selection mode is on.
            binding.rightBtn.isVisible =
                adapter.items.filterIsInstance<OnlineStickerItemBase>().size >= 3 && !adapter.isSelectMode()
            binding.addBtn.isEnabled = adapter.items.filterIsInstance<OnlineStickerItemBase>().size >= 3
            if (binding.addBtn.isEnabled) {
                binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            } else {
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
            }
        } else {
            updateMakePackButton()
        }
        adapter.notifyDataChangedSafely()
    }

    private fun loadBannerAd() {
        // When no ad config exists for this slot, the container is hidden so no empty space is
        // left above the list.
        val adInfo = AdConfig.getAdInfo("bdb1")
        if (adInfo != null) {
            binding.adContainer.setGone(false)
            AdManager.getInstance().addListener(adInfo, downloadListener)

            AdManager.getInstance().load(adInfo)
        } else {
            binding.adContainer.setGone(true)
        }
    }


    private fun readIntentExtras() {
        // A missing ids extra leaves selectedIds empty rather than failing.
        intent?.let { intent ->
            val stickers = intent.getStringArrayListExtra("ids")
            collectionName = intent.getStringExtra("name")
            bookmarkId = intent.getStringExtra("bookmarkId") ?: ""
            stickers?.let {
                selectedIds.clear()
                selectedIds.addAll(it)
            }
        }
    }

    private fun bindTopBarClicks() {
        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.moreBtn.setOnClickListener { _ ->
            val confirmActionDialog = ConfirmActionDialog()
            // Edit renames the collection; delete asks again before the collection goes.
            confirmActionDialog.setOnConfirm(EditClickAction(this, confirmActionDialog))
            confirmActionDialog.setOnCancel(DeleteClickAction(this))

            confirmActionDialog.show(
                supportFragmentManager,
                "Bookmark"

            )
            EventTracker.logEvent("${sourceSite}_More_Click")
        }
        // Sets the title from the collection name right after the intent has been read.
        updateTitle()
    }

    private fun setupViews() {
        binding.shareBtn.setOnClickListener {
            // Each button click returns early when isViewShown() reports true on the clicked view.
            if (it.isViewShown()) return@setOnClickListener
            shareBookmark()
        }
        binding.rightBtn.setOnClickListener {
            if (it.isViewShown()) return@setOnClickListener
            // In editable mode the right button opens the picker; otherwise it acts as a second
            // share button.
            if (isEditable()) {
                EventTracker.logEvent("BookmarkDetail_Pack_Click")
                EventTracker.logEvent("BookmarkPicker_Open")
                enterSelectionMode()
            } else {
                shareBookmark()
            }
        }
        binding.addBtn.setOnClickListener {
            if (it.isViewShown()) return@setOnClickListener
            // The add flow runs only when isWaToDownloadEnabled(false) returns false; in the other
            // case a toast is shown instead.
            val waEnable = !WhatsAppHelper.isWaToDownloadEnabled(false)
            Logger.d(logTag, "mine bookmark detail waEnable = $waEnable")
            if (!waEnable) {
                ToastUtils.showShortText(AppContext.get(), "WhatsApp is not installed")
            } else {
                EventTracker.logEvent("BookmarkDetail_Add_Click")
                addStickersToPack(false, false, null)
            }

        }

        // Scroll events smaller than 20dp are ignored. Each larger event moves the add button's
        // alpha by 0.05, so after three downward events it goes from 1.0 to 0.85. Scrolling up
        // brings it back, and coerceIn keeps it within 0 to 1.
        val minVisibleDistance = dpToPx(20f)
        val alphaStep = 0.05f
        binding.detailBookmarkList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (abs(dy) < minVisibleDistance) return
                val alpha = binding.addBtn.alpha + if (dy > 0) -alphaStep else alphaStep
                binding.addBtn.alpha = alpha.coerceIn(0f, 1f)
            }
        })

        val inflater = LayoutInflater.from(this)

        adapter = CollectionAdapter(inflater, object : CollectionAdapter.OnItemClickListener {
            override fun onItemClick(v: View, item: OnlineStickerItemBase) {
                if (item != null && item.value != null) {
                    val onlineSticker = item.value!!
                    // The sticker url and large thumbnail are passed ahead, so the detail page can
                    // draw at once before it loads its own data.
                    val stickerPreloaded = StickerDetailPreLoadData(
                        onlineSticker.url,
                        onlineSticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
                    )
                    ContentOpener.openStickerWithPreload(
                        this@MineCollectionDetailActivity,
                        onlineSticker.id,
                        null,
                        null,
                        stickerPreloaded,
                        false,
                        sourceSite
                    )
                }
            }
        })
        // Each toggle of a tile in selection mode recounts the selected ids and rebuilds the
        // make-pack label and its click handler.
        adapter.setSelectionChangedAction {
            EventTracker.logEvent("BookmarkPicker_Item_Select")
            updateMakePackLabel()
        }
        adapter.setAddClickAction {
            // makeBtn is only visible in selection mode, so its visibility tells which event name
            // and which source string to use.
            val isSelectMode = binding.makeBtn.isVisible
            if (isSelectMode) {
                EventTracker.logEvent("BookmarkPicker_AddMore_Click")
            } else {
                EventTracker.logEvent("${sourceSite}_AddMore_Click")
            }
            MineDialog
                .showDialog(
                    collectionName?.let { CollectionRepository.instance.findCollectionByName(it)?.anim == 1 } ?: false,
                    collectionName.orEmpty(),
                    if (isSelectMode) "BookmarkPicker" else "BookmarkDetail",
                    supportFragmentManager,
                ) {
                    // The picked sticker is stored in the collection and appended to the list.
                    StickerUpdateAction(this@MineCollectionDetailActivity)(it)
                }.stickerIds = selectedIds
        }

        adapter.setListener(object : BindableViewHolder.Listener {
            override fun onAction(action: Int) {
                // Action 1 opens the store link and logs a footer click; action 3 only logs that
                // the footer was shown.
                when (action) {
                    1 -> {
                        StoreNavigator.open(this@MineCollectionDetailActivity, StoreNavigator.defaultLink(), true)
                        EventTracker.sendEvent(
                            "Footer_GP",
                            EventParams.of("site", "BookmarkDetail")
                        )
                    }
                    3 -> {
                        EventTracker.sendEvent(
                            "Footer_GP_Show",
                            EventParams.of("site", "BookmarkDetail")
                        )
                    }
                }
            }

            override fun onLoadMore() {

            }

        })
        adapter.setFooterState(2)
        binding.detailBookmarkList.adapter = adapter
        // Three columns, matched by the span count passed to GridSpacingDecoration so the gaps
        // line up with the grid.
        val layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.detailBookmarkList.layoutManager = layoutManager

        val space = resources.getDimensionPixelSize(R.dimen.common_20)
        binding.detailBookmarkList.addItemDecoration(GridSpacingDecoration(space, 3))
        // Pull-to-refresh rebuilds the whole list through the same path as the first load.
        binding.swipeContainer.setOnRefreshListener {
            refreshData()
        }
        ViewUtils.setColorScheme(binding.swipeContainer)
    }

    private fun refreshData() {
        adapter.setFooterState(2)
        // The spinner is cleared only in onDataLoadSuccess, so a load that never reports back
        // leaves it spinning.
        binding.swipeContainer.isRefreshing = true
        val stickerList = ArrayList<ValueExtras<*>>()
        // The add tile leads; each sticker's info is loaded on IO, the items are built on the main thread.
        lifecycleScope.launch {
            loadStickerData(stickerList, this@MineCollectionDetailActivity)
        }
    }

    internal fun onDataLoadSuccess(list: List<ValueExtras<*>>) {
        // Always switches to Main, because the loader may call back from another thread before
        // views are touched.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.swipeContainer.isRefreshing = false

            if (isEditable()) {
                if (!adapter.isSelectMode()) {
                    binding.rightBtn.isVisible = list.filterIsInstance<OnlineStickerItemBase>().size >= 3
                }
            }
            // An empty result keeps the adapter's current items and only refreshes the button
            // state.
            if (list.isEmpty()) {
                adapter.notifyDataChangedSafely()
                updateMakePackButton()
                return@launch
            }
            // The list is replaced, not merged, so any tiles that onResume added are rebuilt from
            // the fresh result.
            adapter.clearItems()
            adapter.appendItems(list)
            adapter.setFooterState(5)
            adapter.notifyDataChangedSafely()
            // In selection mode the add button stays hidden, so the list can reload without
            // breaking the picker layout.
            if (isEditable()) {
                if (!adapter.isSelectMode()) {
                    binding.addBtn.isVisible = true
                    updateMakePackButton()
                    binding.moreBtn.isVisible = true
                    binding.shareBtn.isVisible = true
                } else {
                    binding.addBtn.isVisible = false
                }
            } else {
                binding.addBtn.isVisible = true
                binding.moreBtn.isVisible = true
                binding.shareBtn.isVisible = isEditable()
                updateMakePackButton()
            }
            // Editable pages show the make-pack icon on the share button; the others show the
            // plain share icon.
            binding.shareBtnIcon.setImageResource(
                if (isEditable()) R.drawable.icon_bookmark_make_pack
                else R.drawable.share_btn_icon
            )
        }

    }

    /**
     * Undoes enterSelectionMode. The title falls back to the collections string when the name is
     * blank, goes back to a 9dp margin and gets an empty click listener, so tapping it no longer
     * leaves selection mode.
     */
    private fun showNormalToolbar() {
        binding.makeBtn.isVisible = false
        binding.addBtn.isVisible = true
        binding.rightBtn.isVisible = true
        binding.backBtn.isVisible = true
        binding.shareBtn.isVisible = true
        binding.moreBtn.isVisible = true
        var title = AppContext.get().getString(R.string.collections)
        if (!collectionName.isNullOrBlank()) {
            title = collectionName!!
        }
        binding.title.text = title
        binding.title.updateLayoutParams<LinearLayout.LayoutParams> {
            setMargins(dpToPx(9f), topMargin, rightMargin, bottomMargin)
        }
        binding.swipeContainer.isEnabled = true
        binding.title.setOnClickListener { }
        adapter.setSelectMode(false)
    }

    /**
     * The label is updated first so the count is right as soon as makeBtn appears. Swipe refresh
     * is turned off so a reload cannot replace the list while tiles are being picked.
     */
    private fun enterSelectionMode() {
        updateMakePackLabel()
        binding.makeBtn.isVisible = true
        binding.addBtn.isVisible = false
        binding.rightBtn.isVisible = false
        binding.backBtn.isVisible = false
        binding.shareBtn.isVisible = false
        binding.moreBtn.isVisible = false
        binding.swipeContainer.isRefreshing = false
        binding.swipeContainer.isEnabled = false
        // The title becomes a cancel control; tapping it calls showNormalToolbar.
        binding.title.text = AppContext.get().getString(R.string.cancel)
        binding.title.updateLayoutParams<LinearLayout.LayoutParams> {
            setMargins(dpToPx(15f), topMargin, rightMargin, bottomMargin)
        }
        binding.title.setOnClickListener {
            EventTracker.logEvent("BookmarkPicker_Back_Click")
            showNormalToolbar()
        }
        adapter.setSelectMode(true)
    }

    internal fun updateTitle() {
        // A null or empty name leaves whatever title is already shown.
        collectionName?.takeIf { it.isNotEmpty() }?.let {
            binding.title.text = it
        }
    }

    //更新入pack按钮
    internal fun updateMakePackButton() {
        // A pack needs at least three stickers. With two, the add button is disabled and grey and
        // the right button is hidden; with three or more, both are active.
        val size = adapter.items!!.filterIsInstance<OnlineStickerItemBase>().size
        binding.addBtn.isEnabled = size >= 3
        if (binding.addBtn.isEnabled) {
            binding.addBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
        } else {
            binding.addBtn.setCardBackgroundColor(Color.parseColor("#999999"))
        }
        binding.rightBtn.isVisible = size >= 3
    }

    private fun updateMakePackLabel() {
        //更新入pack按钮
        val size = adapter.getSelectedIds().size
        val text = String.format(AppContext.get().getString(R.string.make_pack), size.toString())
        binding.makeTv.text = text
        if (size < 3) {
            binding.makeBtn.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.makeBtn.setOnClickListener {
                if (it.isViewShown()) return@setOnClickListener
            }
        } else {
            binding.makeBtn.setCardBackgroundColor(resources.getColor(R.color.colorAccent))
            binding.makeBtn.setOnClickListener {
                if (it.isViewShown()) return@setOnClickListener
                EventTracker.logEvent("BookmarkPicker_MakePack_Click")
                val dialog = BookmarkNewPackDialog.create()
                // PackNameCallback gets the name typed into the dialog and continues the make-pack
                // flow from there.
                dialog.setOnConfirm(PackNameCallback(this@MineCollectionDetailActivity))
                dialog.show(supportFragmentManager, "BookmarkDetail")
            }
        }
    }

    private fun shareBookmark() {
        // An empty adapter means there is nothing to share, so no event is logged and no dialog is
        // shown.
        if (adapter.isEmpty()) {
            return
        }
        EventTracker.logEventWithParams(
            "${sourceSite}_Share_Click",
            mapOf("portal" to "Mine")
        )
        // The progress dialog opens before the name check, so both branches must close it: the
        // empty-name branch here, and the other branch through the later share call.
        ProgressDialog.builder(this@MineCollectionDetailActivity).show()
        if (StringUtils.isEmpty(collectionName)) {
            ToastUtils.showShortText(
                AppContext.get(),
                "Failed to share"
            )

            ProgressDialog.dismissCurrent(this@MineCollectionDetailActivity)
        } else {
            // The collection is loaded into the repository first; the callback's arguments are
            // ignored, and sharing then runs on Main through the overload that takes the activity.
            CollectionRepository.instance.loadCollection(collectionName.orEmpty()) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        shareBookmark(this@MineCollectionDetailActivity)
                    }
                }

            }
        }
    }

    private fun isEditable(): Boolean = editableFlag

    internal fun addStickersToPack(
        uploaded: Boolean,
        isAutoSave: Boolean,
        name: String?
    ) {
        // The selected ids only matter when uploaded is true. Then fewer than three selections
        // stop the flow, and buildStickerPack keeps only the stickers whose ids were picked.
        val selectedStickerIds = adapter.getSelectedIds()
        if (uploaded && selectedStickerIds.size < 3) {
            return
        }
        // Every sticker tile is collected here, not just the selected ones; non-sticker items are
        // filtered out first.
        val selectedStickers = adapter.items
            ?.filter { it is OnlineStickerItemBase && it.value != null }
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.value as OnlineSticker }
            ?: return
        if (selectedStickers.isEmpty()) {
            return
        }

        lifecycleScope.launch {
            // The sheet is shown before the pack is built, so loading is visible at once. Its
            // "later" button closes the whole page, and its close callback reloads the list on
            // editable pages.
            val bottomSheet =
                SimulateDownloadDialog.newInstance(SimulateDownloadDialog.Type2.BOOKMARK)

            bottomSheet.setOnLaterClick {
                finish()
            }
            bottomSheet.show(
                supportFragmentManager,
                "Bookmark"
            )
            bottomSheet.setOnPrimaryClick(DismissAndSaveAction(bottomSheet, this@MineCollectionDetailActivity, uploaded, isAutoSave, name))
            bottomSheet.setOnCloseCallback {
                if (isEditable()) {
                    refreshData()
                }
            }

            val startTime = SystemClock.elapsedRealtime()
            val stickerPack = withContext(Dispatchers.IO) {
                createBookmarkPack(this@MineCollectionDetailActivity, selectedStickers, selectedStickerIds, name, uploaded)
            }
            if (isAutoSave) {
                UgcPackHelper.exportPack(stickerPack, false, PackUploadCallback())
            }
            val showLoadingTime = ConfigLoader.getInstance().getBookmarkSimulateTime()
            // The sheet stays up for at least the configured time. For example, with 2000 ms
            // configured and a 700 ms build, the code waits another 1300 ms. A build slower than
            // the configured time adds no wait.
            val remainTime = showLoadingTime - (SystemClock.elapsedRealtime() - startTime)
            if (remainTime > 0) {
                delay(remainTime) // 保证Loading最少显示配置的时长
            }
            // A failed build shows the sheet's fail state, and the secondary and open steps below
            // are skipped.
            if (stickerPack == null) {
                bottomSheet.showFail()
                return@launch
            }
            bottomSheet.setOnSecondaryClick(PackUploadAction(this@MineCollectionDetailActivity, stickerPack, bottomSheet, uploaded))
            openStickerPack(stickerPack, bottomSheet, uploaded)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to WhatsAppHelper, which checks the request code itself.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    internal fun openStickerPack(
        stickerPack: StickerPack?,
        it: SimulateDownloadDialog,
        uploaded: Boolean
    ) {
        // The sheet moves to its connecting state before the pack request is sent.
        it.showConnecting()
        // The sheet closes once WhatsApp has answered the add request, whatever the answer.
        ObservableHelper.requestEditStickerPack(
            this,
            stickerPack
        , object : PackListener.TransferListener {
            override fun onSuccess() = it.dismissAllowingStateLoss()
            override fun onError(code: Int, message: String?) = it.dismissAllowingStateLoss()
            override fun onCancel() = it.dismissAllowingStateLoss()
            override fun onComplete() {}
            override fun onProgress(progress: Long, total: Long) {}
            override fun onStart() {}
        })

    }

    //构建Pack
    internal fun buildStickerPack(
        bookmark: OnlineBookmark,
        infoList: List<OnlineSticker>,
        stickerIds: List<String>,
        packName: String?,
        uploaded: Boolean
    ): StickerPack? {
        return try {
            // The first candidate decides whether the pack is animated, and stickers of the other
            // kind are skipped below. No candidate throws here, which the catch turns into null.
            val isAnim = infoList.first { !uploaded || stickerIds.contains(it.id) }.anim
            // At most 30 stickers go into a pack; candidates past that are not looked at.
            val stickerList = ArrayList<Sticker>()
            // One client is built per call and used for every download in the loop.
            val okHttpClient = HttpApiHelper.newClientBuilder().build()
            // When uploaded is false, every sticker is a candidate; when true, only those whose id
            // is in stickerIds.
            val candidates = infoList.filter {
                !uploaded || stickerIds.contains(it.id)
            }
            var firstTrayIcon: String? = null
            for (onlineSticker in candidates) {

                if (stickerList.size >= 30) {
                    break
                }
                if (onlineSticker.anim != isAnim) {
                    continue
                }

                // Files are stored as <id>.webp in the app's files folder, so a sticker downloaded
                // once is reused by later packs.
                val filepath = File(AppContext.get().filesDir, "${onlineSticker.id}.webp")
                if (!filepath.exists()) {
                    // A sticker without a non-blank original url cannot be fetched and is skipped.
                    val url = onlineSticker.original?.takeIf { !it.isBlank() } ?: continue
                    val existFile = ImageLoader.getCachedFileFromUrl(url)
                    if (existFile != null) {
                        existFile.copyTo(filepath, true)
                    } else {
                        // A failed or non-2xx download deletes any partial file and skips that
                        // sticker, so one bad url does not fail the whole pack.
                        runCatching {
                            val request = Request.Builder().url(url).get().build()
                            okHttpClient.newCall(request).execute().use { response ->
                                if (!response.isSuccessful) {
                                    throw RuntimeException("sticker download failed")
                                }
                                response.body!!.use { body ->
                                    filepath.sink().buffer()
                                        .use { file -> file.writeAll(body.source()) }
                                }
                            }
                            true
                        }.onFailure { filepath.delete() }.getOrNull() ?: continue
                    }
                }

                // The first sticker that makes it into the list becomes the tray icon, converted
                // to PNG below.
                if (firstTrayIcon == null) {
                    firstTrayIcon = filepath.name
                }
                val value = Sticker(filepath.name, emptyList())
                value.size = filepath.length()
                stickerList.add(value)
            }

            //如果小于3个 需要强制补齐
            if (stickerList.size < 3) {
                // Padding follows the collection's own anim flag from the repository, not the
                // isAnim value taken from the first candidate.
                val isAnim1 = collectionName?.let {
                    CollectionRepository.instance.findCollectionByName(it)
                }?.anim == 1

                val paddingIds = PackBoxHelper.getDefaultStickers(isAnim1)
                paddingIds.forEach {
                    val sticker = Sticker(it)
                    stickerList.add(sticker)
                }
                // Even after the default stickers are added, fewer than three still fails, and the
                // catch returns null.
                if (stickerList.size < 3) {
                    throw RuntimeException("pack stickers size < 3")
                }
            }
            val packTitle = packName ?: bookmark.name

            // The signed-in user's name is used only for uploaded packs; otherwise the bookmark
            // author is used, and an empty string when neither is set.
            val packAuthor = UserCenter.getInstance().currentUser?.name?.takeIf { uploaded }
                ?: bookmark.authorInfo?.name
                ?: ""

            val stickerPack =
                PackHelper.createLocalPack(packTitle, packAuthor, isAnim == 1)
            stickerPack.stickers = stickerList
            stickerPack.trayImageFile = LocalStickerHelper.convertWebpToPng(firstTrayIcon!!)
            // The pack is saved through StickerPackLoader before it is returned, so it exists
            // locally before openStickerPack sends it.
            StickerPackLoader.updateStickerPack(AppContext.get(), stickerPack)
            stickerPack
        } catch (e: Throwable) {
            Logger.e(logTag, e)
            null
        }
    }


}

// The page state the split-out actions (StickerUpdateAction, LoadStickerData, ...) read and update.
internal const val TAG = "MineCollection"
internal fun getAdapter(activity: MineCollectionDetailActivity) = activity.adapter
internal fun getBinding(activity: MineCollectionDetailActivity) = activity.binding
internal fun getCollectionName(activity: MineCollectionDetailActivity) = activity.collectionName
internal fun getSelectedIds(activity: MineCollectionDetailActivity) = activity.selectedIds
internal fun callUpdateMakePackButton(activity: MineCollectionDetailActivity) = activity.updateMakePackButton()
internal fun getSourceSite(activity: MineCollectionDetailActivity) = activity.sourceSite
/**
 * Only the field changes; the title view is updated separately by callUpdateTitle.
 */
internal fun setCollectionName(activity: MineCollectionDetailActivity, name: String) {
    activity.collectionName = name
}
internal fun callUpdateTitle(activity: MineCollectionDetailActivity) = activity.updateTitle()
/**
 * Called by the loader when the list is ready; onDataLoadSuccess switches to Main itself, so any
 * thread can call it.
 */
internal fun callOnDataLoadSuccess(activity: MineCollectionDetailActivity, list: List<ValueExtras<*>>) = activity.onDataLoadSuccess(list)
/**
 * Runs buildStickerPack on the calling thread, with network and file work, so callers must be off
 * the main thread.
 */
internal fun callBuildStickerPack(
    activity: MineCollectionDetailActivity, bookmark: OnlineBookmark, stickers: List<OnlineSticker>,
    ids: List<String>, packName: String?, uploaded: Boolean
) = activity.buildStickerPack(bookmark, stickers, ids, packName, uploaded)
internal fun callOpenStickerPack(activity: MineCollectionDetailActivity, pack: StickerPack?, dialog: SimulateDownloadDialog, uploaded: Boolean) =
    activity.openStickerPack(pack, dialog, uploaded)
