/*
 * A bottom-sheet dialog shows the user's own online stickers in a three-column staggered grid so
 * one can be picked. Picking a sticker logs an event, passes it to onStickerSelected and dismisses
 * the dialog. The stickers come from a list cached in AppContext, or from the view model's
 * onlineStickers flow after a fetch when the cached list is absent, empty or does not start with
 * an OnlineSticker. Each list passes through applyBookmarkFilter and then submitStickers, which
 * replace the adapter's contents. The arguments are built by show(); the callback and the bookmark
 * ids are held only in fields, not in the arguments.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics2.EventTracker
import app.binding.DlgMineStickerBinding
import app.collection.CollectionRepository
import app.feed.ValueExtras
import app.mine.page.StyleMinePageViewModel
import app.profile.edit.ExpandedBottomSheetFragment
import app.ui.item.OnlineStickerItemBase
import app.util.CollectionUtils
import app.util.GridSpacingDecoration
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.style.bookmark.BookmarkAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.AppContext

/**
 * Instances are created through show(), which always supplies the arguments. The fragment
 * manager restores them with the saved arguments.
 */
class MineDialog : ExpandedBottomSheetFragment() {
    private val binding by lazy { DlgMineStickerBinding.inflate(layoutInflater) }
    private val logTag = "BookmarkDetail"
    /**
     * This value is sent with every analytics event and falls back to logTag when no "portal"
     * argument is given.
     */
    private var portal = logTag

    private val viewModel by viewModels<StyleMinePageViewModel>()

    /**
     * A null value skips this part of the filter; it is read each time a list is filtered.
     */
    private var bookmarkIds: List<String>? = null


    private val adapter: BookmarkAdapter by lazy {
        BookmarkAdapter(layoutInflater) { view, item ->
            EventTracker.logEventWithParams("MineSticker_Dlg_Item_Click", hashMapOf("portal" to portal))
            // The callback runs before the dismiss, so it receives the item while the dialog is
            // still attached.
            onStickerSelected?.invoke(item)
            dismissAllowingStateLoss()
        }
    }

    var onStickerSelected: ((OnlineStickerItemBase) -> Unit)? = null

    /**
     * The filter drops nulls, stickers already in the collection named by the "name" argument and
     * stickers in bookmarkIds. For example, with collection ids [a, b], bookmarkIds [c] and a list
     * [a, null, c, d], only d is submitted.
     */
    private fun applyBookmarkFilter(list: List<OnlineSticker?>) {
        try {
            val colllectionName = arguments?.getString("name") ?: ""
            val collection = CollectionRepository.instance.findCollectionByName(colllectionName)
            val stickersId = collection?.stickers?.map { it.id } ?: emptyList()

            val list1 = list.filterNotNull().filter {
                !(stickersId.contains(it.id)) && !(bookmarkIds?.contains(it.id) ?: false)
            }
            submitStickers(list1.map { OnlineStickerItemBase(it) })
        } catch (e: Exception) {
            Logger.e("MineBookmark", "发生异常：", e)
        }
    }

    fun setBookmarkIds(ids: List<String>?) {
        bookmarkIds = ids
        Logger.i("MineBookmark", "ids size = ${bookmarkIds?.size ?: -1}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The portal is read here so that the open event in onCreateView already carries it.
        portal = arguments?.getString("portal") ?: logTag
    }


    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        EventTracker.logEventWithParams("MineSticker_Dlg_Open", hashMapOf("portal" to portal))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        bindCloseButton()

        // 初始化 RecyclerView
        binding.recyclerView.apply {
            this.adapter = this@MineDialog.adapter
            layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(
                GridSpacingDecoration(
                    resources.getDimensionPixelSize(R.dimen.common_20), 3
                )
            )
        }

        // Only the first element's type is checked before the unchecked cast.
        val stickers = AppContext.get("MINE_STICKER_LIST_KEY") as? List<*>
        Logger.i("MineBookmark", "sticker minee list size = ${stickers?.size}")
        if (!CollectionUtils.isNullOrEmpty(stickers) && stickers?.firstOrNull() is OnlineSticker) {
            @Suppress("UNCHECKED_CAST")
            applyBookmarkFilter(stickers as List<OnlineSticker>)
        } else {
            // 监听数据
            lifecycleScope.launch {
                viewModel.onlineStickers.collect {
                    Logger.i("MineBookmark", "mine stickers = ${it}")
                    applyBookmarkFilter(it)
                }
            }
            // 拉取数据
            viewModel.fetchMineStickersData()
            adapter.setFooterState(2)
        }

    }

    /** 初始化关闭按钮点击事件 */
    private fun bindCloseButton() {
        binding.newBack.setOnClickListener {
            onCloseClicked()
        }
    }

    private fun onCloseClicked() {
        dismissAllowingStateLoss()
    }


    private fun submitStickers(list: List<ValueExtras<*>>) {
        lifecycleScope.launch(Dispatchers.Main) {
            // An empty list leaves the current items in place, and the empty view appears only if
            // the adapter holds no items.
            if (list.isEmpty()) {
                binding.emptyView.visibility = if (adapter.items2.isNullOrEmpty()) View.VISIBLE else View.GONE
                Logger.i("MineBookmark", "gone empty start")
                adapter.notifyDataChangedSafely()
                return@launch
            }
            // A true flag keeps only stickers with anim == 1; otherwise only the others are kept.
            // For example, with false and anim values [1, 0, 2], the stickers with 0 and 2 remain.
            val isAnim = arguments?.get("isAnim") ?: false
            // The items are cleared first, so each non-empty submission replaces the grid rather
            // than adding to it.
            adapter.clearItems()
            val items = list.filterIsInstance<OnlineStickerItemBase>().filter { item ->
                val onlineSticker = item.value
                val issAnim = if (isAnim == true) onlineSticker.anim == 1 else onlineSticker.anim != 1
                issAnim
            }
            adapter.appendItems(items)

            binding.emptyView.visibility = if (adapter.items2.isNullOrEmpty()) View.VISIBLE else View.GONE
            Logger.i("MineBookmark", "gone empty end")
            adapter.setFooterState(5)
            adapter.notifyDataChangedSafely()
        }
    }

    companion object {

        /**
         * The dialog is returned so the caller can set onStickerSelected and call setBookmarkIds.
         */
        fun show(isAnim: Boolean, name: String, portal: String, fm: FragmentManager): MineDialog {
            val bundle = Bundle().apply {
                putBoolean("isAnim", isAnim)
                putString("name", name)
                putString("portal", portal)
            }
            return MineDialog().apply {
                arguments = bundle
            }.also {
                it.show(fm, "Bookmark")
            }
        }

    }
}
