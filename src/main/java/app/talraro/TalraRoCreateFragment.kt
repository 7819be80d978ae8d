/*
 * Shows the user's created sticker packs in a paged, pull-to-refresh list, and lets each row be
 * opened, made public or private, or deleted. loadData fetches a page from MineDataSource on the
 * IO dispatcher. Back on the main thread, it either appends rows through showPacks or falls back
 * to showFailState, which chooses between the empty container and a footer state. The adapter is
 * created lazily and lives as long as the fragment, but the view binding exists only between
 * onCreateView and onDestroyView, so each view access after an asynchronous step goes through a
 * nullable binding. Row menus built in showMenu lead to the publish helpers, which ask for login
 * first and call themselves again once login is reported, and to deletion, which removes the row
 * on the main thread.
 */
package app.talraro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventTracker
import app.base.BaseFragment
import app.binding.FragmentTalraRoCreatedBinding
import app.content.ContentOpener
import app.content.EmptyActionListener
import app.AppContext
import app.extensions.dpToPx
import app.extensions.setInsetsListener
import app.feed.ValueExtras
import app.localdb.LocalStickerStore
import app.localdb.MineDataSource
import app.sticker.api.OnlinePackApi
import app.sticker.mine.MineV3ViewModel
import app.ui.item.TalraRoFeedItem
import app.util.createDecoration
import app.util.ToastUtils
import app.util2.Logger
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.countCustomStickers
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import menu.more.DeleteConfirmDialog
import menu.more.MoreMenuBottomSheetDialog
import menu.more.MoreMenuItem
import sticker.cloud.UgcPackHelper
import sticker.helper.RedDotHelper

private const val TAG = "TalraRoCreateFragment"

class TalraRoCreateFragment : BaseFragment(), MineDataSource.MarkedListener {
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that finish after the view
     * is gone see null and skip their view updates.
     */
    private var binding: FragmentTalraRoCreatedBinding? = null
    /**
     * Scoped to the host activity, so the same instance is shared with other fragments of that
     * activity; here it is only asked to refetch user info after a login.
     */
    private val viewModel by activityViewModels<MineV3ViewModel>()
    /**
     * Lazy and held by the fragment, so the rows survive view recreation; onResume relies on this
     * to skip reloading when rows are already present.
     */
    private val adapter by lazy { TalraRoAdapter(layoutInflater) }

    /**
     * isLoadMore only picks the label passed to the data source, while isRefresh drives the
     * spinner, decides whether old rows are cleared and is passed on as well. The coroutine is
     * tied to the fragment's lifecycle, not the view's, so the result block reaches the binding
     * only through safe calls.
     */
    private fun loadData(isLoadMore: Boolean, isRefresh: Boolean) {
        updateRefreshState(isRefresh)
        lifecycleScope.launch(Dispatchers.IO) {
            // Returns a pair: the first value picks the footer state (1 when true, 5 when false)
            // and the second holds this page's packs. The fragment's hash code, as a string, is
            // the first argument.
            val result = MineDataSource.getMineCreatePacks(
                this@TalraRoCreateFragment.hashCode().toString(),
                if (isLoadMore) "onLoadMore" else "onPull",
                isRefresh,
                false
            )
            withContext(Dispatchers.Main) {
                binding?.refreshLayout?.isRefreshing = false
                if (!result.first) {
                    // Set early so that a false flag leaves footer state 5 unless the empty-page
                    // path below replaces it with 0 or 3.
                    adapter.setFooterState(5)
                }
                val packs = result.second
                // An empty page is handled as a failure. A refresh drops the old rows first. With
                // no rows the empty container is shown; otherwise the existing rows stay and only
                // the footer changes.
                if (packs.isEmpty()) {
                    if (isRefresh) {
                        adapter.clearItems()
                        adapter.notifyDataChangedSafely()
                    }
                    showFailState()
                } else {
                    // A refresh that returns packs replaces the previous rows.
                    if (isRefresh) {
                        adapter.clearItems()
                    }
                    adapter.setFooterState(if (result.first) 1 else 5)
                    showPacks(packs)
                }
            }
        }

    }

    /**
     * The outcome depends on whether rows are already shown. Example: a load-more that returns
     * nothing with ten rows on screen keeps those rows and sets footer state 3. A refresh that
     * returns nothing has already cleared the adapter, so the empty container appears with footer
     * state 0.
     */
    private fun showFailState() {
        if (adapter.isEmpty()) {
            binding?.emptyPackContainer?.isVisible = true
            adapter.setFooterState(0)
            Logger.d(TAG, "fail isEmpty = true")
        } else {
            adapter.setFooterState(3)
            Logger.d(TAG, "fail isEmpty = false")
        }
    }

    private fun updateRefreshState(isRefresh: Boolean) {
        // The spinner shows only for refreshes; a load-more changes only the footer.
        binding?.refreshLayout?.isRefreshing = isRefresh
        // Footer state 2 is applied with its refresh flag before the request starts, and loadData
        // replaces it once the result arrives.
        adapter.setFooterStateAndRefresh(2, true)
    }

    private fun showPacks(packs: List<TalraRo>) {
        val items = toItems(packs)
        Logger.d(TAG, "item size = ${items.size}")
        // Rows are appended; for a refresh, the clearItems call in loadData has already emptied
        // the adapter before this runs.
        adapter.appendItems(items)
        adapter.notifyDataChangedSafely()
        // Made invisible rather than gone, so the container keeps its layout space.
        binding?.emptyPackContainer?.isInvisible = !adapter.isEmpty()
    }

    /**
     * Builds an ordered map from menu entry to action. linkedMapOf keeps insertion order, so the
     * visibility toggle, when present, is listed before Delete.
     */
    private fun showMenu(item: ValueExtras<TalraRo>) {
        val talraRoItem = item.value
        val menus = linkedMapOf<MoreMenuItem, () -> Unit>().apply {
            val onlinePack = talraRoItem.onlinePack
            // For an online pack, the toggle depends on its current visibility. A pack with no
            // online copy gets Turn public only when its local sticker pack has at least 3 custom
            // stickers; for example, a local pack with 2 custom stickers gets only Delete.
            if (onlinePack != null) {
                if (onlinePack.isPrivatePack()) {
                    put(MoreMenuItem.TURN_PUBLIC) {
                        EventTracker.logEventWithParams("More_Dlg_Click", hashMapOf("portal" to "TurnPublish"))
                        publishOnlinePack(onlinePack)
                    }
                } else {
                    put(MoreMenuItem.TURN_PRIVATE) {
                        EventTracker.logEventWithParams("More_Dlg_Click", hashMapOf("portal" to "TurnPrivate"))
                        OnlinePackApi.hidePackFromSearch(onlinePack.identifier, object : HttpCallback<Result> {
                            override fun onSuccess(result: Result?) {
                                // item.value is the same object as talraRoItem, so this updates
                                // the onlinePack read above in place; the adapter redraw that
                                // follows picks up state 300.
                                item.value.onlinePack?.let {
                                    it.state = 300
                                }

                                adapter.notifyDataChangedSafely()
                                // Both toasts are shown only from the success callback.
                                ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_private)
                                ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
                            }

                            override fun onFailure(result: Result?) {}
                        })
                    }
                }
            } else {
                val localPack = talraRoItem.localPack
                val stickerPack = localPack?.stickerPack
                if (stickerPack != null && stickerPack.countCustomStickers() >= 3) {
                    put(MoreMenuItem.TURN_PUBLIC) {
                        EventTracker.logEventWithParams("More_Dlg_Click", hashMapOf("portal" to "TurnPublish"))
                        publishLocalPack(stickerPack)
                    }
                }
            }

            // Delete is added for every row.
            put(MoreMenuItem.DELETE) {
                EventTracker.logEventWithParams("More_Dlg_Click", hashMapOf("portal" to "Delete"))
                // The block is handed to the delete dialog, which also receives 1 as its second
                // argument.
                DeleteConfirmDialog.showDialog(parentFragmentManager, 1) {
                    val onlinePack = talraRoItem.onlinePack
                    if (onlinePack != null) {
                        // For a pack with an online copy, the server delete comes first. Local
                        // files and the store entry keyed by the online identifier are removed
                        // only in its success callback.
                        OnlinePackApi.deletePack(
                            onlinePack.identifier,
                            object : HttpCallback<Result> {
                                override fun onSuccess(result: Result?) {
                                    val localPack = talraRoItem.localPack
                                    if (localPack != null) {
                                        StickerPackLoader.deleteStickerPack(AppContext.get(), localPack.stickerPack)
                                    }
                                    LocalStickerStore.deletePack(onlinePack.identifier)
                                    // The row removal and empty-container update are launched on
                                    // the main dispatcher, so they run on the main thread
                                    // whichever thread delivers the callback.
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        adapter.removeItem(item)
                                        binding?.emptyPackContainer?.isInvisible = !adapter.isEmpty()
                                    }
                                    EventTracker.logEventWithParams("More_Item_Delete_Succ", hashMapOf("portal" to "TalraRo"))
                                }

                                override fun onFailure(result: Result?) {
                                }
                            }
                        )
                    } else {
                        // A pack that exists only locally is deleted without a network call, and
                        // its store entry is keyed by the local id instead of an online
                        // identifier.
                        talraRoItem.localPack?.let {
                            StickerPackLoader.deleteStickerPack(AppContext.get(), it.stickerPack)
                            LocalStickerStore.deletePack(it.id)
                            lifecycleScope.launch(Dispatchers.Main) {
                                adapter.removeItem(item)
                                binding?.emptyPackContainer?.isInvisible = !adapter.isEmpty()
                            }
                            EventTracker.logEventWithParams("More_Item_Delete_Succ", hashMapOf("portal" to "TalraRo"))
                        }
                    }
                }
            }
        }
        if (menus.isNotEmpty()) {
            MoreMenuBottomSheetDialog.create(menus, "TalraRo")
                .show(parentFragmentManager, "mine_sticker_menu")
        }
    }

    /**
     * Re-checks the 3-custom-sticker minimum that showMenu also applies, because this method also
     * runs again after login.
     */
    private fun publishLocalPack(pack: StickerPack) {
        if (pack.countCustomStickers() < 3) {
            ToastUtils.showShortRes(context, R.string.min_6_tip)
            return
        }
        // Any login type other than NOT_LOGIN counts as logged in.
        if (UserCenter.getInstance().loginType != UserCenter.LoginType.NOT_LOGIN) {
            // The export runs on IO, and the toast is shown only once it succeeds. An export
            // error shows no toast here.
            lifecycleScope.launch(Dispatchers.IO) {
                UgcPackHelper.exportPack(pack, true, object : UgcPackHelper.UploadCallback {
                    override fun onError(code: Int) {
                    }

                    override fun onSuccess(onlinePack: OnlineStickerPack?) {
                        EventTracker.logEventWithParams("Pack_Upload_Succ", hashMapOf("portal" to "TalraRo"))
                        lifecycleScope.launch(Dispatchers.Main) {
                            ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_public)
                        }
                    }
                })
            }
        } else {
            // On a reported login, either onFlagChanged with true or onIndexChanged with -2, the
            // method calls itself again, now passing the login check, and asks the view model to
            // refetch user info.
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 3, "TalraRo",
                object : EmptyActionListener() {
                    override fun onFlagChanged(isLogin: Boolean) {
                        if (isLogin) {
                            publishLocalPack(pack)
                            viewModel.fetchUserInfo()
                        }
                    }

                    override fun onIndexChanged(action: Int) {
                        super.onIndexChanged(action)
                        if (action == -2) {
                            publishLocalPack(pack)
                            viewModel.fetchUserInfo()
                        }
                    }
                }
            )
        }
    }

    /**
     * Unlike publishLocalPack, the minimum counts all stickers in the online pack rather than only
     * custom ones; for example, an online pack with 2 stickers only gets the short toast.
     */
    private fun publishOnlinePack(pack: OnlineStickerPack) {
        if (pack.stickers.size < 3) {
            ToastUtils.showShortRes(context, R.string.min_6_tip)
            return
        }
        if (UserCenter.getInstance().loginType != UserCenter.LoginType.NOT_LOGIN) {
            // Success shows two long toasts in a row and changes no list state, unlike the
            // turn-private path in showMenu.
            OnlinePackApi.showPackInSearch(pack.identifier, object : HttpCallback<Result> {
                override fun onSuccess(result: Result?) {
                    ToastUtils.showLongRes(AppContext.get(), R.string.mine_sticker_or_pack_turn_public)
                    ToastUtils.showLongRes(
                        AppContext.get(),
                        R.string.mine_sticker_or_pack_turn_success
                    )
                }

                override fun onFailure(result: Result?) {
                }
            })
        } else {
            // Same login-then-retry flow as publishLocalPack, calling this method again once login
            // is reported.
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 3, "TalraRo",
                object : EmptyActionListener() {
                    override fun onFlagChanged(isLogin: Boolean) {
                        if (isLogin) {
                            publishOnlinePack(pack)
                            viewModel.fetchUserInfo()
                        }
                    }

                    override fun onIndexChanged(action: Int) {
                        super.onIndexChanged(action)
                        if (action == -2) {
                            publishOnlinePack(pack)
                            viewModel.fetchUserInfo()
                        }
                    }
                }
            )
        }
    }

    /**
     * One feed item per pack, in the same order.
     */
    private fun toItems(packs: List<TalraRo>) = packs.map { TalraRoFeedItem(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so change notifications follow the fragment's
        // lifetime and can arrive while no view exists; loadData copes with that through the
        // nullable binding.
        MineDataSource.Marked.CreatePack.addListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTalraRoCreatedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        MineDataSource.Marked.CreatePack.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and clearing the binding and the adapter listener keeps the
        // surviving adapter from holding on to a destroyed view.
        binding?.recyclerView?.adapter = null
        binding = null
        adapter.setListener(null)
    }

    /**
     * A load starts only when the adapter has no rows, so returning to this screen keeps the rows
     * already loaded. Pull-to-refresh and change notifications are the other ways to reload.
     */
    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume")
        if (adapter.isEmpty()) {
            loadData(isLoadMore = false, isRefresh = true)
        }
        // The same red-dot flag drives both dots.
        val hasDot = RedDotHelper.hasTabMineRedDot()
        binding?.emptyCreateButtonDot?.isVisible = hasDot
        binding?.emptyCreateButtonDot2?.isVisible = hasDot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "onViewCreated")
        binding?.let {
            // The bottom padding is fixed at 56 dp, whatever insets are reported.
            setInsetsListener { _ ->
                it.recyclerView.setPadding(0, 0, 0, dpToPx(56f))
            }
            it.recyclerView.addItemDecoration(createDecoration())
            it.createHeader.setOnClickListener {
                EventTracker.logEventWithParams("Mine_CreatePack_Click", hashMapOf("portal" to "MinePacks"))
                MakePackActivity.start(requireContext(), "MinePacks")
                RedDotHelper.clearTabMineRedDot()
            }
            it.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            adapter.setOnPrimaryClickListener { item: ValueExtras<TalraRo> ->
                val targetPack = item.value.onlinePack ?: item.value.localPack?.stickerPack
                if (targetPack != null) {
                    ContentOpener.openPack(requireActivity(), targetPack, "Created")
                }
            }
            adapter.setOnLockClickListener { item: ValueExtras<TalraRo> ->
                showMenu(item)
                Logger.d(TAG, "Click More")
                EventTracker.logEvent("MinePacks_Item_More_Click")
            }
            // Both the load-more callback and action 2 request the next page without refreshing.
            adapter.setListener(object : BindableViewHolder.Listener {
                override fun onLoadMore() {
                    loadData(isLoadMore = true, isRefresh = false)
                }

                override fun onAction(action: Int) {
                    if (action == 2) {
                        loadData(isLoadMore = true, isRefresh = false)
                    }
                }
            })
            // The adapter is attached after its listeners are set, and onDestroyView detaches it
            // again.
            it.recyclerView.adapter = adapter
            it.refreshLayout.setOnRefreshListener {
                loadData(isLoadMore = false, isRefresh = true)
            }
            it.emptyCreateButton.setOnClickListener {
                EventTracker.logEventWithParams("Mine_CreatePack_Click", hashMapOf("portal" to "MinePacks"))
                MakePackActivity.start(requireContext(), "MinePacks")
                RedDotHelper.clearTabMineRedDot()
            }
        }
    }

    /**
     * Any change to the created packs starts a refresh load, which clears the current rows once
     * its result arrives, whether that result is empty or not.
     */
    override fun onChanged() {
        loadData(isLoadMore = false, isRefresh = true)
    }
}
