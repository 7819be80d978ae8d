/*
 * Lists the stickers that MineDataSource.getMineCreateStickers returns, both online and
 * local-only, in a three-column staggered grid with pull-to-refresh, paging, an empty state and a
 * per-item more menu. Every reload goes through loadData: it queries the data source on the IO
 * dispatcher, then returns to Main to set the footer and refresh state and to either append feed
 * items or show the empty state. The fragment registers as a MineDataSource.Marked.CreateSticker
 * listener for its whole lifetime, not just its view's lifetime, and reloads whenever onChanged
 * fires. The more menu changes a sticker's visibility or deletes it through OnlineStickerApi,
 * StickerHelper and LocalStickerStore. Both publish paths open the login dialog first when no user
 * is signed in and call themselves again after a successful login.
 */
package app.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics2.EventTracker
import app.sticker.api.OnlineStickerApi
import app.AppContext
import app.base.BaseFragment
import app.binding.CreatedTabBinding
import sticker.cloud.StickerHelper
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import com.bratelio.sticker.pojo.OnlineSticker
import app.content.ContentOpener
import app.content.EmptyActionListener
import event.EventBus
import event.RefreshEvent
import app.extensions.dpToPx
import app.extensions.setInsetsListener
import app.feed.ValueExtras
import sticker.helper.RedDotHelper
import app.ui.item.MineStickerFeedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.localdb.LocalStickerStore
import app.localdb.MineDataSource
import app.util2.Logger
import menu.more.DeleteConfirmDialog
import menu.more.MoreMenuBottomSheetDialog
import menu.more.MoreMenuItem
import app.sticker.mine.MineV3ViewModel
import app.util.createDecoration
import app.util.ToastUtils

class MineStickerCreateFragment : BaseFragment(), MineDataSource.MarkedListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every later access goes through ?. so
     * callbacks that arrive after the view is gone skip their UI work.
     */
    private var binding: CreatedTabBinding? = null
    /**
     * Scoped to the host activity rather than to this fragment, so fetchUserInfo after a login
     * acts on the activity's shared model.
     */
    private val viewModel: MineV3ViewModel by activityViewModels()
    /**
     * Lazy, so layoutInflater is read only once the fragment is attached; the adapter outlives the
     * view, so its items survive view recreation.
     */
    private val feedAdapter by lazy { MineFeedAdapter(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, not tied to the view, so onChanged can run
        // while no view exists; loadData tolerates a null binding.
        MineDataSource.Marked.CreateSticker.addListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CreatedTabBinding.inflate(inflater, container, false)
        // The !! holds because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        MineDataSource.Marked.CreateSticker.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Clears the paging listener; onViewCreated installs a new one when the view is recreated.
        feedAdapter.setListener(null)
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume")
        // Loads only when the adapter holds nothing, so coming back to the tab keeps the existing
        // items; other reloads come from pull, onChanged or publishing.
        if (feedAdapter.isEmpty) {
            loadData(isLoadMore = false, isRefresh = true)
        }
        val hasRed = RedDotHelper.instance.hasTabMineRedDot()
        // The dot is visible exactly when RedDotHelper reports the tab red dot; onCreatePackClick
        // clears that flag.
        binding?.emptyCreateButtonDot?.visibility = if (!hasRed) View.GONE else View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log(TAG, "onViewCreated")
        binding?.apply {
            createHeader.setOnClickListener { v -> onCreatePackClick(v) }
            setInsetsListener {
                rv.setPadding(0, 0, 0, dpToPx(56f))
            }
            val decoration = createDecoration()
            rv.addItemDecoration(decoration)
            // Three columns, scrolling vertically.
            rv.layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
            feedAdapter.setOnItemClickListener { item ->
                val value = item.value
                // The online sticker takes precedence: if both are set, the detail opens by the
                // online id; if neither is set, the click does nothing.
                val onlineSticker = value.onlineSticker
                if (onlineSticker != null) {
                    ContentOpener.openStickerNoPreload(
                        context, onlineSticker.id, "Created"
                    )
                } else {
                    value.localSticker?.let { sticker ->
                        ContentOpener.openStickerPreload(
                            context, sticker.id, StickerDetailPreLoadData(sticker.name),
                            "mineLocalSticker", null
                        )
                    }
                }
            }
            feedAdapter.setOnMoreClickListener { item ->
                showStickerMenu(item)
                EventTracker.logEvent("MineStickers_Item_More_Click")
            }

            feedAdapter.setListener(object : BindableViewHolder.Listener {
                override fun onLoadMore() {
                    loadData(isLoadMore = true, isRefresh = false)
                }

                // Action 2 triggers the same paged load as onLoadMore; any other action value is
                // ignored.
                override fun onAction(action: Int) {
                    if (action == 2) {
                        loadData(isLoadMore = true, isRefresh = false)
                    }
                }
            })
            rv.adapter = feedAdapter
            refreshLayout.setOnRefreshListener { onRefresh() }
            emptyCreateButton.setOnClickListener { v ->
                onCreateStickerClick(v)
            }
        }
    }

    private fun onRefresh() {
        loadData(isLoadMore = false, isRefresh = true)
    }

    /**
     * Logs the click with portal MineStickers, opens MakePackActivity, clears the tab red dot and
     * posts a RefreshEvent tagged "MineRed" so subscribers can update.
     */
    private fun onCreatePackClick(view: View) {
        val parameters = mutableMapOf<String, String>()
        parameters["portal"] = "MineStickers"
        EventTracker.logEventWithParams("Mine_CreatePack_Click", parameters)

        MakePackActivity.start(requireContext(), "MineStickers")
        RedDotHelper.instance.clearTabMineRedDot()
        EventBus.getDefault().post(RefreshEvent(640000, "MineRed"))
    }

    private fun onCreateStickerClick(view: View) {
        EventTracker.logEvent("Mine_CreateSticker_Click")
        ToolsMakerProcess.create().openNGallery(requireActivity().supportFragmentManager, "MineStickers")
    }

    /**
     * finishRefresh runs first, so a refresh shows the spinner and the footer goes to 2 before the
     * query starts. The query key is this fragment's hashCode, and the source is "onLoadMore" or
     * "onPull". For example, a refresh that returns 12 stickers with canLoadMore true clears the
     * adapter, sets footer 1 and appends 12 items, replacing the list instead of duplicating it.
     */
    private fun loadData(isLoadMore: Boolean, isRefresh: Boolean) {
        finishRefresh(isRefresh)
        lifecycleScope.launch(Dispatchers.IO) {
            // Blocking work stays on the IO dispatcher; all adapter and view changes are made
            // inside the withContext(Main) block below.
            val (canLoadMore, list) = MineDataSource.getMineCreateStickers(
                this@MineStickerCreateFragment.hashCode().toString(),
                if (isLoadMore) "onLoadMore" else "onPull", isRefresh, false
            )
            Logger.log(TAG, "loadData: userEraseLogic ${list.size}")
            withContext(Dispatchers.Main) {
                binding?.refreshLayout?.isRefreshing = false
                // This covers the empty-result branch; showEmptyOrFailState may then override it,
                // and for a non-empty result the footer is set again below.
                if (!canLoadMore) {
                    feedAdapter.setFooterState(5)
                }
                if (list.isEmpty()) {
                    showEmptyOrFailState()
                } else {
                    // Clearing happens only when the new page is non-empty, so an empty refresh
                    // result leaves the old items in place.
                    if (isRefresh) {
                        feedAdapter.clearItems()
                    }
                    feedAdapter.setFooterState(
                        if (canLoadMore) 1
                        else 5
                    )
                    showStickers(list)
                }
            }
        }
    }

    /**
     * An empty result with nothing loaded shows the empty container and footer 0; an empty result
     * after earlier pages keeps those items and sets footer 3.
     */
    private fun showEmptyOrFailState() {
        if (feedAdapter.isEmpty) {
            binding?.emptyStickerContainer?.visibility = View.VISIBLE
            feedAdapter.setFooterState(0)
            Logger.log(TAG, "fail isEmpty = true")
        } else {
            feedAdapter.setFooterState(3)
            Logger.log(TAG, "fail isEmpty = false")
        }
    }

    /**
     * Despite its name, this is called before loading: true turns the spinner on and false turns
     * it off, while the footer always moves to 2.
     */
    private fun finishRefresh(isRefresh: Boolean) {
        binding?.refreshLayout?.isRefreshing = isRefresh
        feedAdapter.setFooterStateAndRefresh(2, true)
    }

    /**
     * Appends only; loadData does any clearing for a refresh. The empty container uses INVISIBLE
     * here rather than GONE.
     */
    private fun showStickers(stickers: List<MineSticker>) {
        val feedItems = toFeedItems(stickers)
        Logger.log(TAG, "item size = ${feedItems.size}")
        feedAdapter.appendItems(feedItems)
        feedAdapter.notifyDataChangedSafely()
        binding?.emptyStickerContainer?.visibility =
            if (feedAdapter.isEmpty) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Fills a LinkedHashMap, so the visibility entry, if any, comes before Delete in the sheet.
     * Private online stickers get TURN_PUBLIC, public online stickers get TURN_PRIVATE, local-only
     * stickers get TURN_PUBLIC, and DELETE is always added.
     */
    private fun showStickerMenu(item: ValueExtras<MineSticker>) {
        val sticker = item.value

        // 构建菜单项
        val menuItems = linkedMapOf<MoreMenuItem, () -> Unit>().apply {
            val onlineSticker = sticker.onlineSticker
            if (onlineSticker != null) {
                val isPrivate = onlineSticker.isPrivateSticker
                if (isPrivate) {
                    put(MoreMenuItem.TURN_PUBLIC) {
                        val parameters = mutableMapOf<String, String>()
                        parameters["portal"] = "TurnPublish"
                        EventTracker.logEventWithParams("More_Dlg_Click", parameters)
                        publishOnlineSticker(onlineSticker)
                    }
                } else {
                    put(MoreMenuItem.TURN_PRIVATE) {
                        val parameters = mutableMapOf<String, String>()
                        parameters["portal"] = "TurnPrivate"
                        EventTracker.logEventWithParams("More_Dlg_Click", parameters)
                        // On success, the sticker's state is set to 300 and the adapter is redrawn
                        // in place without a reload.
                        OnlineStickerApi.disableSearch(
                            onlineSticker.id,
                            object : HttpCallback<Result> {
                                override fun onSuccess(result: Result) {
                                    item.value.onlineSticker?.state = 300
                                    feedAdapter.notifyDataChangedSafely()
                                    ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
                                }

                                override fun onFailure(result: Result) {
                                }
                            }
                        )
                        // This toast is shown right after the request is sent, before any result;
                        // a successful result adds the success toast.
                        ToastUtils.showLongRes(
                            AppContext.get(), R.string.mine_sticker_or_pack_turn_private
                        )
                    }
                }
            } else {
                sticker.localSticker?.let {
                    put(MoreMenuItem.TURN_PUBLIC) {
                        val parameters = mutableMapOf<String, String>()
                        parameters["portal"] = "TurnPublish"
                        EventTracker.logEventWithParams("More_Dlg_Click", parameters)
                        publishLocalSticker(it)
                    }
                }
            }

            // 删除选项
            put(MoreMenuItem.DELETE) {
                val parameters = mutableMapOf<String, String>()
                parameters["portal"] = "Delete"
                EventTracker.logEventWithParams("More_Dlg_Click", parameters)
                // Nothing is deleted until the confirm dialog calls back. An online sticker is
                // removed from the local store and the adapter only after the server call
                // succeeds, while a local-only sticker is removed at once.
                DeleteConfirmDialog.showDialog(parentFragmentManager, 0) {
                    val itemOnlineSticker = item.value.onlineSticker
                    if (itemOnlineSticker != null) {
                        OnlineStickerApi.deleteSticker(
                            itemOnlineSticker.id,
                            object : HttpCallback<Result> {
                                override fun onSuccess(result: Result) {
                                    LocalStickerStore.deleteSticker(itemOnlineSticker.id)
                                    feedAdapter.removeItem(item)
                                    EventTracker.logEventWithParams(
                                        "More_Item_Delete_Succ",
                                        mapOf("portal" to "MineSticker")
                                    )
                                    // Posted through lifecycleScope, so it is skipped once the
                                    // lifecycle has ended, and binding?. covers a destroyed view.
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        binding?.emptyStickerContainer?.visibility =
                                            if (feedAdapter.isEmpty) View.VISIBLE else View.INVISIBLE
                                    }
                                }

                                override fun onFailure(result: Result) {
                                }
                            }
                        )
                    } else {
                        // If the item has neither an online nor a local sticker, confirming does
                        // nothing.
                        item.value.localSticker?.let { localSticker ->
                            LocalStickerStore.deleteSticker(localSticker.id)
                            feedAdapter.removeItem(item)
                            EventTracker.logEventWithParams(
                                "More_Item_Delete_Succ",
                                mapOf("portal" to "MineSticker")
                            )
                            lifecycleScope.launch(Dispatchers.Main) {
                                binding?.emptyStickerContainer?.visibility =
                                    if (feedAdapter.isEmpty) View.VISIBLE else View.INVISIBLE
                            }
                        }
                    }
                }
            }
        }

        if (menuItems.isNotEmpty()) {
            MoreMenuBottomSheetDialog.create(
                menuItems, "MineSticker"
            ).show(parentFragmentManager, "mine_sticker_menu")
        }
    }

    /**
     * When signed in, the upload runs on IO with the sticker's path, classification and ids, the
     * flag true, "download" and "Mine". Otherwise the login dialog opens, and a successful login
     * calls this method again with the same sticker and refreshes user info through the shared
     * view model.
     */
    private fun publishLocalSticker(sticker: MineLocalSticker) {
        if (UserCenter.getInstance().isLoggedIn) {
            lifecycleScope.launch(Dispatchers.IO) {
                val uploaded = StickerHelper.operateSticker(
                    sticker.path,
                    sticker.classification,
                    sticker.id,
                    sticker.templateId,
                    sticker.bgId,
                    sticker.styleTid,
                    true,
                    "download",
                    "Mine"
                )
                // A null result from operateSticker means neither the success event nor the
                // success toast is produced.
                uploaded?.let {
                    EventTracker.logEventWithParams("EditorSave_Upload_Succ", mutableMapOf("portal" to "MineSticker"))
                    ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
                }
            }

            // Shown as soon as the upload coroutine is launched, before it finishes.
            ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_public)
        } else {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 0, "MineSticker",
                object : EmptyActionListener() {
                    override fun onFlagChanged(success: Boolean) {
                        if (success) {
                            // The retry checks isLoggedIn again, so it takes the upload branch
                            // only if the login actually took effect.
                            publishLocalSticker(sticker)
                            viewModel.fetchUserInfo()
                        }
                    }
                }
            )
        }
    }

    /**
     * Same login gate as publishLocalSticker. On success, a full refresh from the first page runs
     * on Main so the grid reflects the sticker's new visibility.
     */
    private fun publishOnlineSticker(sticker: OnlineSticker) {
        if (UserCenter.getInstance().isLoggedIn) {
            OnlineStickerApi.enableSearch(
                sticker.id,
                object : HttpCallback<Result> {
                    override fun onSuccess(result: Result) {
                        ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
                        lifecycleScope.launch(Dispatchers.Main) {
                            loadData(isLoadMore = false, isRefresh = true)
                        }
                    }

                    override fun onFailure(result: Result) {
                    }
                }
            )

            ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_public)
        } else {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 0, "MineSticker",
                object : EmptyActionListener() {
                    override fun onFlagChanged(success: Boolean) {
                        if (success) {
                            publishOnlineSticker(sticker)
                            viewModel.fetchUserInfo()
                        }
                    }
                }
            )
        }
    }

    /**
     * Produces one feed item per sticker in the same order; an empty list gives an empty list.
     */
    private fun toFeedItems(list: List<MineSticker>): List<MineStickerFeedItem> {
        val items = mutableListOf<MineStickerFeedItem>()
        list.forEach { items.add(MineStickerFeedItem(it)) }
        return items
    }

    /**
     * Called by MineDataSource when its CreateSticker data is marked changed; it always reloads as
     * a refresh, replacing the current items.
     */
    override fun onChanged() {
        Logger.log(TAG, "onChange: userEraseLogic mine sticker ")
        loadData(isLoadMore = false, isRefresh = true)
    }

    companion object {
        /**
         * Log tag for every Logger call in this fragment.
         */
        private const val TAG = "MineCreate"
    }
}
