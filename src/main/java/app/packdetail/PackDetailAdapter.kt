/*
 * Shows local sticker packs (PackInfo) and online ones (OnlineStickerPack) in one FeedAdapter
 * list, each wrapped in LocalPackItem or OnlinePackItem, with an optional header and footer view.
 * Each wrapper's getCode gives its view type, which createItemViewHolder turns into a
 * PackViewHolder using one of two row layouts chosen by StickerStyle. bindItem then picks the
 * binder for that same style. The set methods replace one kind of pack item in the shared items
 * list and then call notifyDataSetChanged. The header and footer views must be set before their
 * holders are created, because those holders use the stored views with !!.
 */
package app.packdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.PackRelatedItemBinding
import app.binding.StickerCountBinding
import app.config.StickerStyle
import app.extensions.formatCompactNumber
import app.extensions.isViewShown
import app.extensions.setGone
import app.feed.ModeExtras
import app.feed.ValueExtras
import app.sticker.detail.FeatureFlags
import app.util.ImageLoader
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.HeaderFooterAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import wapack.PackInfo
import prefs.Preferences
import sticker.helper.UserFollowHelper

class PackDetailAdapter(layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {

    /** 表头视图 */
    private var headerView: View? = null

    /** 表尾视图 */
    private var footerView: View? = null

    /**
     * Read from FeatureFlags.maxCount once, on first use, and kept for the life of this adapter.
     * Only bindOnlinePack reads it, through getSpanCount.
     */
    private val spanCountLazy: Int by lazy {
        FeatureFlags.maxCount
    }

    /**
     * The row click lambdas read these fields when a click happens, not when the row is bound, so
     * a listener set after binding still takes effect, and null makes clicks do nothing.
     */
    private var localPackClickListener: ((PackInfo) -> Unit)? = null
    private var onlinePackClickListener: ((OnlineStickerPack) -> Unit)? = null

    override fun createFooterViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup
    ): RecyclerView.ViewHolder {
        // Throws if the footer holder is created before setFooterView has stored a view; full span
        // makes the footer cover every column.
        return BindableViewHolder(footerView!!).apply {
            setFullSpan(this)
        }
    }

    override fun createHeaderViewHolder(
        inflater: LayoutInflater,
        group: ViewGroup
    ): RecyclerView.ViewHolder {
        // Same as the footer: setHeaderView must come first, or the !! throws.
        return BindableViewHolder(headerView!!).apply {
            setFullSpan(this)
        }
    }

    fun setHeaderView(view: View) {
        headerView = view
        // Stores the view that createHeaderViewHolder later wraps, and sets the base adapter's
        // header to a marker that carries HEADER_VIEW_TYPE.
        header = ModeExtras(HeaderFooterAdapter.HEADER_VIEW_TYPE)
    }

    fun setFooterView(view: View) {
        footerView = view
        footer = ModeExtras(HeaderFooterAdapter.FOOTER_VIEW_TYPE)
    }

    /**
     * 创建一个新的选项/项/项目视图，并将其包装在视图包装器中，以通过绑定到项目给定位置的内容来显示项目。
     */
    override fun createItemViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Both pack kinds inflate the same layout from PackViewHolder.getLayoutRes and take full
        // span; any other view type goes to FeedAdapter.
        return when {
            OnlinePackItem.matchesViewType(viewType) -> {
                PackViewHolder(LayoutInflater.from(parent.context).inflate(PackViewHolder.getLayoutRes(), parent, false)).apply {
                    setFullSpan(this)
                }
            }
            LocalPackItem.matchesViewType(viewType) -> {
                PackViewHolder(LayoutInflater.from(parent.context).inflate(PackViewHolder.getLayoutRes(), parent, false)).apply {
                    setFullSpan(this)
                }
            }
            else -> super.createItemViewHolder(inflater, parent, viewType)
        }
    }

    /**
     * 绑定/绑定/附加数据到给定位置的项目视图/项目/项目
     */
    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        item: ValueExtras<*>
    ) {
        // The style check here is the same one PackViewHolder used to pick its binding, so each
        // binder normally gets the binding it expects; each binder also returns early if the
        // binding is of the other type.
        when {
            holder is PackViewHolder && item is OnlinePackItem -> {
                if (PackViewHolder.isRelatedStyle()) {
                    bindOnlinePack(holder, item)
                } else {
                    bindOnlinePackDownload(holder, item)
                }
            }
            holder is PackViewHolder && item is LocalPackItem -> {
                if (PackViewHolder.isRelatedStyle()) {
                    bindLocalPack(holder, item)
                } else {
                    bindLocalPackDownload(holder, item)
                }
            }
            else -> super.bindItem(holder, item)
        }
    }

    private fun getSpanCount(): Int {
        return spanCountLazy
    }

    /**
     * Removes online items whose pack identifier is in the stored report_pack_ids array, or whose
     * author id is among the reported user ids; local items are never touched. Example: identifier
     * "p1" stored in the array removes that pack even if its author is not reported.
     */
    fun filterReportedPacks() {
        val packItems = items.filterIsInstance<OnlinePackItem>()
        val reportedUids = UserFollowHelper.getReportedUserIds()
        val reportedPackIds =
            listOf(*Preferences.getInstance().getArray("report_pack_ids"))
        val itemsFilter = mutableListOf<ValueExtras<*>>()
            .apply {
                packItems.forEach {
                    val onlineStickerPack = it.pack
                    val packIdentifier = onlineStickerPack.identifier

                    // A blank or null identifier, or a blank author id, never matches. A null
                    // authorInfo makes run yield null, which is not == true, so that pack is kept.
                    when {
                        !packIdentifier.isNullOrBlank() && reportedPackIds.contains(onlineStickerPack.identifier) -> {
                            add(it)
                        }
                        onlineStickerPack.authorInfo?.run {
                            !id.isNullOrBlank() && reportedUids.contains(id)
                        } == true -> {
                            add(it)
                        }
                    }
                }
            }
        removeItems(itemsFilter)
        notifyDataSetChanged()
    }


    fun setLocalPacks(localPacks: List<PackInfo>) {
        Logger.d("PackDetail2Adapter","setLocalPacks: ")
        // 先移除旧的 localPack
        val packItems = items.filterIsInstance<LocalPackItem>()
        // Removes the old local items straight from items; the new ones are then appended after
        // every item that remains.
        items.removeAll(packItems)

        // 将新的 LocalPacks 插入
        val itemsNew = mutableListOf<ValueExtras<*>>()
            .apply {
                localPacks.forEach {
                    add(LocalPackItem(it))
                }
            }

        appendItems(itemsNew)
        notifyDataSetChanged()
        Logger.d("PackDetail2Adapter","setLocalPacks: localPack")
    }

    fun setOnlinePacks(onlinePacks: List<OnlineStickerPack>) {
        val packItems = items.filterIsInstance<OnlinePackItem>()
        // Online items are replaced and inserted at position 0, so they come before any local
        // items, and that order decides which rows get the fire flag.
        removeItems(packItems)

        // 将新的 OnlinePack 插入
        val itemsNew = mutableListOf<ValueExtras<*>>()
            .apply {
                onlinePacks.forEach {
                    add(OnlinePackItem(it))
                }
            }

        addItems(0, itemsNew)
        notifyDataSetChanged()
    }

    // 在线列表为空时，使用预览列表数据。
    fun setPreviewPacks(previewPacks: List<OnlineStickerPack>) {
        // Only adds previews when there are no online items yet. Previews are OnlinePackItem too,
        // so a later setOnlinePacks removes them along with the rest.
        if (items.filterIsInstance<OnlinePackItem>().isEmpty()) {
            appendItems(previewPacks.map {OnlinePackItem(it)})
            notifyDataSetChanged()
        }
    }

    fun setLocalPackClickListener(listener: ((PackInfo) -> Unit)?) {
        localPackClickListener = listener
    }

    fun setOnlinePackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        onlinePackClickListener = listener
    }

    // OnlinePack 和 PackInfo 共用 PackViewHolder。
    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 这里有一个样式切换。
        private val binding: ViewBinding = if (isRelatedStyle()) {
            // Each holder picks its binding once, at construction, with the same check as
            // getLayoutRes, so the binding matches the inflated layout as long as the style has
            // not changed in between.
            PackRelatedItemBinding.bind(itemView)
        } else {
            StickerCountBinding.bind(itemView)
        }

        fun getBinding() = binding

        companion object {
            fun getLayoutRes() =
                if (isRelatedStyle()) {
                    // Layout a goes with PackRelatedItemBinding and is used when isRelatedStyle is
                    // true; layout b goes with StickerCountBinding.
                    R.layout.item_pack_related_a
                } else {
                    R.layout.item_pack_related_b
                }

            /**
             * Worked out again on every call, not cached, so holder creation and binding each ask
             * StickerStyle.
             */
            fun isRelatedStyle() = StickerStyle.PACKDETAIL_RELATED_STYLE.isClose()
        }
    }

    // -------------------------------------------- 绑定 item_pack_related_a 样式 --------------------------------------------

    /** 绑定本地 pack */
    private fun bindLocalPack(holder: PackViewHolder, item: LocalPackItem) {
        // With a StickerCountBinding the row is left unbound.
        if (holder.getBinding() !is PackRelatedItemBinding) return

        val packInfo = item.pack
        val binding = holder.getBinding() as PackRelatedItemBinding
        holder.itemView.setOnClickListener {
            // The click is ignored whenever isViewShown returns true for the clicked view.
            if (it.isViewShown()) return@setOnClickListener
            localPackClickListener?.invoke(packInfo)
        }

        // 下标不在 0..2 时隐藏 fire flag
        val index = indexOfItem(item)
        // Only the first three pack items (index 0, 1 or 2) show the flag. indexOfItem counts only
        // pack items, so a header does not shift it: the fourth pack gets 3 and is hidden, and an
        // item not found gets -1 and is hidden too.
        binding.fireFlag.setGone(index !in 0..2)

        binding.title.text = packInfo.name
        binding.author.text = packInfo.publisher
        binding.stickerCount.text = "${packInfo.stickers.size} stickers"
        if (!packInfo.stickers.isNullOrEmpty() && packInfo.stickers.first() != null) {
            // 预览第一张贴纸
            val firstSticker = packInfo.stickers.first().path
            ImageLoader.loadUrlIntoFresco(binding.trayIcon, "file://$firstSticker")
        }
    }

    private fun bindOnlinePack(holder: PackViewHolder, item: OnlinePackItem) {
        if (holder.getBinding() !is PackRelatedItemBinding) return

        val onlineStickerPack: OnlineStickerPack = item.pack
        val binding = holder.getBinding() as PackRelatedItemBinding

        // 下标不在 0..2 时隐藏 fire flag
        val index = indexOfItem(item)
        binding.fireFlag.setGone(index !in 0..2)

        binding.title.text = onlineStickerPack.name
        binding.author.text = onlineStickerPack.authorInfo.name
        binding.stickerCount.text = "${onlineStickerPack.stickers.size} stickers"
        // With one column, shows the first sticker's thumbnail and falls back to the tray image
        // when there are no stickers or the thumbnail is null. With any other span count, shows
        // the tray image.
        if (getSpanCount() == 1) {
            // 单列时预览第一张贴纸，没有则显示 tray image
            val imageUri: String? = onlineStickerPack.stickers.firstOrNull()?.thumbnail  ?: onlineStickerPack.trayImageFile
            ImageLoader.loadUrlIntoFresco(binding.trayIcon, imageUri)
        } else {
            // 显示 tray image
            ImageLoader.loadUrlIntoFresco(binding.trayIcon, onlineStickerPack.trayImageFile)
        }

        holder.itemView.setOnClickListener {
            if (it.isViewShown()) return@setOnClickListener
            onlinePackClickListener?.invoke(onlineStickerPack)
        }
    }

    // -------------------------------------------- 绑定 item_pack_related_b 样式 --------------------------------------------
    private fun bindLocalPackDownload(holder: PackViewHolder, item: LocalPackItem) {
        if (holder.getBinding() !is StickerCountBinding) return

        val packInfo = item.pack
        val binding = holder.getBinding() as StickerCountBinding
        // 本地 pack 不显示下载数
        binding.numDownload.isInvisible = true
        binding.icDownload.isInvisible = true

        holder.itemView.setOnClickListener {
            if (it.isViewShown()) return@setOnClickListener
            localPackClickListener?.invoke(packInfo)
        }

        binding.title.text = packInfo.name
        val count = packInfo.stickers.size
        // Fills the "N+" label for stickers beyond the first four.
        bindGroupCount(count,binding)
        // A slot with no sticker is hidden, so a reused row shows none of the previous pack's images.
        listOf(binding.img1, binding.img2, binding.img3).forEachIndexed { index, img -> img.isInvisible = index >= count }
        // Only indices 0 to 2 fill a slot, and later stickers are skipped. Example: with 2
        // stickers, img1 and img2 load and img3 was already hidden above.
        if (!packInfo.stickers.isNullOrEmpty() && packInfo.stickers.first() != null) {
            packInfo.stickers.forEachIndexed { index, sticker ->
                when(index) {
                    0 -> ImageLoader.loadUrlIntoFresco(binding.img1, "file://${sticker.path}")
                    1 -> ImageLoader.loadUrlIntoFresco(binding.img2, "file://${sticker.path}")
                    2 -> ImageLoader.loadUrlIntoFresco(binding.img3, "file://${sticker.path}")
                }
            }
        }
    }

    private fun bindOnlinePackDownload(holder: PackViewHolder, item: OnlinePackItem) {
        if (holder.getBinding() !is StickerCountBinding) return

        val onlineStickerPack: OnlineStickerPack = item.pack
        val binding = holder.getBinding() as StickerCountBinding
        binding.title.text = onlineStickerPack.name
        val stickers = onlineStickerPack.stickers
        bindGroupCount(stickers.size,binding)
        // Set visible again because this reused holder may last have been bound as a local pack,
        // which hid them.
        binding.numDownload.isVisible = true
        binding.icDownload.isVisible = true
        // The download count is turned into a String before formatCompactNumber shortens it.
        val dCount: String = onlineStickerPack.getdCount().toString()
        binding.numDownload.text = dCount.formatCompactNumber()

        holder.itemView.setOnClickListener {
            if (it.isViewShown()) return@setOnClickListener
            onlinePackClickListener?.invoke(onlineStickerPack)
        }

        // A slot with no sticker is hidden, so a reused row shows none of the previous pack's images.
        listOf(binding.img1, binding.img2, binding.img3).forEachIndexed { index, img -> img.isInvisible = index >= stickers.size }
        // Loads each sticker's original URL into the first three slots; stickers past index 2 are
        // ignored.
        stickers.forEachIndexed { index, onlineSticker ->
            when(index) {
                0 -> ImageLoader.loadUrlIntoFresco(binding.img1, onlineSticker.original)
                1 -> ImageLoader.loadUrlIntoFresco(binding.img2, onlineSticker.original)
                2 -> ImageLoader.loadUrlIntoFresco(binding.img3, onlineSticker.original)
            }
        }
    }

    // item_pack_related_b 中显示前 4 张之外的贴纸数
    private fun bindGroupCount(count: Int, binding: StickerCountBinding) {
        // Example: 7 stickers gives group 3 and shows "3+". 4 stickers gives 0 and hides the
        // group. The text is set even when the group is hidden.
        val group = count - 4
        binding.groupStickerCount.isGone = group <= 0
        binding.stickerCount.text = "$group+"
    }

    // 按列表顺序，在本地和在线 pack 项目中的下标
    private fun indexOfItem(item: ValueExtras<*>): Int {
        // Builds a new filtered list on every call, so each bind costs time linear in the item
        // count; indexOf returns the first entry equal to item.
        val indxList = items.filter { it is LocalPackItem || it is OnlinePackItem }
        return indxList.indexOf(item)
    }

    // -------------------------------------------- Item --------------------------------------------
    class LocalPackItem(val pack: PackInfo) : ValueExtras<PackInfo>(pack) {
        companion object{
            /**
             * matchesViewType and getCode use the same constant, which is how createItemViewHolder
             * maps a view type back to local packs; OnlinePackItem uses a different one.
             */
            fun matchesViewType(viewType: Int) = -1627348488 == viewType
        }

        override fun getCode(): Int {
            return -1627348488
        }
    }


    class OnlinePackItem(val pack: OnlineStickerPack) : ValueExtras<OnlineStickerPack>(pack) {
        companion object {
            /**
             * Must match getCode below so online items get their own view holder type and do not
             * fall through to FeedAdapter.
             */
            fun matchesViewType(viewType: Int) = 2103874663 == viewType
        }

        override fun getCode(): Int {
            return 2103874663
        }
    }
}
