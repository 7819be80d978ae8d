/*
 * Shows combined search results for one keyword: a grid of up to six stickers sits as the header
 * of a paged list of sticker packs. onCreate reads the keyword and resets the shared sticker
 * results, and onViewCreated builds both adapters, subscribes to the two view models, then starts
 * the first pack and sticker searches. Every result batch is filtered against locally stored
 * reported pack, sticker and author ids, and onResume reruns that filter on an IO thread to drop
 * items reported meanwhile. Text-based mix stickers are drawn by textStickerRenderer through a
 * hidden editor view and cached in the activity-scoped view model. A six-character keyword is also
 * matched against short ids to open content directly.
 */
package com.bratelio.sticker.moudle.search

import app.search.MixStickerAdapter
import app.search.SearchPackAdapter
import app.search.SearchPackItem
import app.search.SearchStickerItem
import analytics2.EventParams
import analytics2.EventTracker
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.AppContext
import app.base.BaseFragment
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.feed.CommonFooterView
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import prefs.Preferences
import app.binding.HeaderSearchAllBinding
import app.binding.SearchAllFragmentBinding
import app.extensions.isViewShown
import app.extensions.setGone
import sticker.helper.LocalStickerHelper
import sticker.helper.UserFollowHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.content.ContentOpener
import app.sticker2.StoreNavigator
import app.maker.styles.StyleListRepository

class SearchAllFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; setupRecyclerViews and createEditor
     * dereference it with !!, so they must only run inside that window.
     */
    private var binding: SearchAllFragmentBinding? = null
    /**
     * Set in setupRecyclerViews and cleared in onDestroyView; the observers reach it through ?. so
     * an update arriving without a view simply does nothing.
     */
    private var headerBinding: HeaderSearchAllBinding? = null
    /**
     * Activity-scoped, so results and bitmapCache are shared with other fragments of the same
     * activity and outlive this fragment's view.
     */
    private val searchViewModel by activityViewModels<SearchStickerViewModel>()
    private val suggestViewModel by viewModels<SearchPackViewModel>()

    private var packAdapter: SearchPackAdapter? = null
    private var mixStickerAdapter: MixStickerAdapter? = null

    /**
     * Set only from the "keyword" argument in onCreate; searchSuggest, searchStickers and the
     * short-id matchers use keyword!!, so a fragment created without newInstance throws on its
     * first search.
     */
    private var keyword: String? = null

    /**
     * Supplied by the host through the setters below and invoked from the header's "more" buttons.
     */
    private var onPackMoreClick: (() -> Unit)? = null
    private var onStickerMoreClick: (() -> Unit)? = null

    // Renders the text in an off-screen editor into a 512x512 bitmap, cached per material
    private val textStickerRenderer: (String, Material, (Material, Bitmap) -> Unit) -> Unit =
        render@{ text, material, callback ->
            val splitScale: Float =
                IoUtils.getScreenWidth(AppContext.getContext()) * 1.0f / 512
            // The lookup is synchronized because the same map is written at the end of the delayed
            // render; a hit counts only when the stored text equals the requested one, so a
            // material cached for "hi" is rendered again when asked for "hey", and the new pair
            // replaces the old.
            synchronized(searchViewModel.bitmapCache) {
                if (searchViewModel.bitmapCache.containsKey(material)) {
                    val cache = searchViewModel.bitmapCache[material]!!
                    if (TextUtils.equals(cache.first, text)) {
                        callback.invoke(material, cache.second)
                        return@render
                    }
                }
            }
            // Each cache miss adds a fresh editor layout to textCreatorContainer; it is removed
            // again only after a screenshot has been captured.
            val editor = createEditor()
            IoUtils.getScreenWidth(context)
            // The material must carry a text style; one without it throws here before anything is
            // rendered.
            val style: TextStyle = material.textStyle!!
            editor.setFontResId(
                style.getFontResId(
                    AppContext.getContext()
                )
            )
            editor.setStyles(
                style.getStyleTextColor(),
                style.getStyleTextStrokeColor(),
                style.getStyleTextBgColor(),
                style.getStyleTextShadow()
            )
            editor.setText(text)
            // The style's font size is held in 512-px web units and converted to phone sp so the
            // on-screen text matches the 512 canvas after scaling.
            editor.setFontSize(TextStyle.web512PxToPhoneSp(style.fontSize))
            editor.setStyles(
                style.getStyleTextColor(),
                style.getStyleTextStrokeColor(),
                style.getStyleTextBgColor(),
                style.getStyleTextShadow()
            )
            editor.setText(text)
            // The capture is deferred 50 ms so the editor can lay out with its text and styles
            // first; the runnable runs on the main thread, so the callback is called there too.
            editor.postDelayed(Runnable {
                editor.setStyles(
                    style.getStyleTextColor(),
                    style.getStyleTextStrokeColor(),
                    style.getStyleTextBgColor(),
                    style.getStyleTextShadow()
                )
                val screenshot = editor.scrollScreenShot
                // With no screenshot, nothing is cached, the callback never fires and the editor
                // view stays in the container.
                if (screenshot != null) {
                    // Any exception while scaling or drawing ends the render without caching and
                    // without calling the callback.
                    try {
                        // splitScale is screen width divided by 512, so on a 1080-px screen it is
                        // about 2.11 and a 1080x300 capture shrinks to about 512x142, bringing
                        // screen pixels into 512-canvas units.
                        val bitmap = Bitmap.createScaledBitmap(
                            screenshot,
                            (screenshot.width / splitScale)
                                .toInt(),
                            (screenshot.height / splitScale)
                                .toInt(), true
                        )
                        // clip screenshot bitmap
                        val outputBitmap = Bitmap.createBitmap(
                            512, 512,
                            Bitmap.Config.ARGB_8888
                        )
                        // The 512x512 ARGB canvas starts transparent; fitBitmapToRegion fills the
                        // matrix so the scaled text is placed into the material's region before it
                        // is drawn.
                        val canvas = Canvas(outputBitmap)
                        val region = material.region
                        val matrix = Matrix()
                        StyleEditText.fitBitmapToRegion(
                            matrix, bitmap, 512f, region,
                            true
                        )
                        canvas.drawBitmap(bitmap, matrix, null)
                        removeEditorView(editor)
                        // The text is stored next to the bitmap so the lookup at the top can tell
                        // whether the cached image still matches.
                        synchronized(searchViewModel.bitmapCache) {
                            searchViewModel.bitmapCache[material] =
                                Pair(text, outputBitmap)
                        }
                        callback.invoke(material, outputBitmap)
                    } catch (e: Exception) {
                    }
                }
            }, 50L)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("keyword")
        }

        // Publishing an empty Success before any search means the sticker observer first sees an
        // empty list instead of whatever the activity-scoped model last held.
        searchViewModel.results.value =
            SearchStickerViewModel.SearchState.Success(ArrayList(), true)
        StyleListRepository.preloadStyleList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = SearchAllFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both bindings are dropped with the view; the adapters are kept and rebuilt in the next
        // setupRecyclerViews.
        this.binding = null
        this.headerBinding = null
    }

    override fun onResume() {
        super.onResume()

        // Drop items whose pack, sticker or author has been reported since they were shown
        viewLifecycleOwner.lifecycleScope.launch {
            packAdapter?.let { adapter ->
                if (adapter.items.isNotEmpty()) {
                    val items = adapter.items
                    // Reported ids are read off the main thread; runCatching turns any failure,
                    // including a null id list hitting !!, into null so that nothing is removed.
                    val itemsToRemove = withContext(Dispatchers.IO) {
                        runCatching {
                            val reportedPackIds = listOf(
                                *Preferences.getInstance().getArray("report_pack_ids")
                            )
                            val reportedUserIds = UserFollowHelper.getReportedUserIds()
                            // Items without a pack, such as the empty-result placeholder, map to
                            // false and are kept.
                            items.filterIsInstance<SearchPackItem>()
                                .filter { item ->
                                    item.pack?.let { pack ->
                                        isPackValid(
                                            pack,
                                            reportedPackIds,
                                            reportedUserIds!!
                                        ).not()
                                    } ?: false
                                }
                        }.getOrNull()
                    }
                    // Back on the main thread after withContext, so the adapter is changed on the
                    // UI thread.
                    itemsToRemove?.let {
                        adapter.removeItems(it)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            // Unlike the pack branch this runs even on an empty list, where the filter just yields
            // nothing to remove.
            mixStickerAdapter?.let { adapter ->
                val items = adapter.items
                val itemsToRemove = withContext(Dispatchers.IO) {
                    runCatching {
                        val reportedUserIds = UserFollowHelper.getReportedUserIds()
                        val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                        // Because the validity check is negated, a sticker with a blank authorId
                        // is removed as well as reported ones.
                        items.filterIsInstance<SearchStickerItem>()
                            .filter { item ->
                                isStickerValid(
                                    item.sticker,
                                    reportedStickerIds!!,
                                    reportedUserIds!!
                                ).not()
                            }
                    }.getOrNull()
                }
                itemsToRemove?.let {
                    adapter.removeItems(it)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerViews()
        observeViewModels()
    }

    private fun setupRecyclerViews() {
        // A missing keyword is passed as an empty string here, although the search calls require
        // it to be present.
        mixStickerAdapter = MixStickerAdapter(
            keyword ?: "", viewLifecycleOwner,
            textStickerRenderer, layoutInflater
        )
        mixStickerAdapter?.onStickerClick = { sticker ->
            EventTracker.logEventWithParams(
                "Search_Sticker_Item_Click",
                mapOf("portal" to "Search")
            )
            ContentOpener.openStickerWithPosition(
                AppContext.getContext(), sticker.id, null, null,
                StickerDetailPreLoadData(
                    sticker.url,
                    sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                ),
                false, "search_all", null, sticker.isHD, sticker.anim, sticker.authorTypeName
            )
        }
        mixStickerAdapter?.setMixStickerCallback { mixSticker ->
            EventTracker.logEventWithParams(
                "Search_Sticker_Item_Click",
                mapOf("portal" to "MixSticker")
            )
            ContentOpener.openMixSticker(context, mixSticker, "MixSticker")
        }

        packAdapter = SearchPackAdapter(layoutInflater)
        packAdapter?.setFooterHasMore(false)
        // Footer action codes lead to different work: 2 loads more like onLoadMore, 1 opens the
        // store and logs a click, 3 only logs a show event.
        packAdapter?.setListener(object : CommonFooterView.Listener {
            override fun onLoadMore() {
                // append is false and the loading indicator is shown for follow-up pages.
                searchSuggest("OnMoreClick", false, true)
            }

            override fun onAction(type: Int) {
                if (type == 2) {
                    searchSuggest("onMoreShow", false, true)
                } else if (type == 1) {
                    StoreNavigator.openStore(
                        activity, StoreNavigator.getSource(),
                        true
                    )
                    EventTracker.sendEvent(
                        "Footer_GP_Click",
                        EventParams.of("portal", "SearchAll")
                    )
                } else if (type == 3) {
                    EventTracker.sendEvent(
                        "Footer_GP_Show",
                        EventParams.of("portal", "SearchAll")
                    )
                }
            }
        })
        packAdapter?.setOnPackClickListener { item ->
            ContentOpener.openPack(activity, item, "online_list")
            EventTracker.logEvent("Search_Pack_Item_Click")
        }

        val packRv = binding!!.packList
        packRv.adapter = packAdapter
        packRv.layoutManager = LinearLayoutManager(requireContext())

        // Header
        val headerView = HeaderSearchAllBinding.inflate(
            layoutInflater, binding!!.packList, false
        )
        // Three columns; the grid's height is not fixed here but set by the results observer from
        // the item count.
        val stickerRv = headerView.stickerRv
        stickerRv.layoutManager = GridLayoutManager(
            requireContext(), 3
        )
        stickerRv.adapter = mixStickerAdapter
        headerView.packMore.setOnClickListener { v -> onPackMoreClicked(v) }
        headerView.stickerMore.setOnClickListener { v -> onStickerMoreClicked(v) }
        this.headerBinding = headerView
        // The sticker grid's header view is handed to the pack adapter, so both lists scroll as
        // one.
        packAdapter?.let {
            it.init(headerView.root)
            it.setFooterState(0)
            it.setFooterState(1)
        }
    }

    private fun observeViewModels() {
        // Observed on the view lifecycle, so updates stop with the view and resume with the latest
        // value when it is recreated.
        searchViewModel.results.observe(viewLifecycleOwner) { state ->
            if (state is SearchStickerViewModel.SearchState.Success) {
                mixStickerAdapter?.let { adapter ->
                    val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                    val reportedUserIds = UserFollowHelper.getReportedUserIds()
                    // A null stickers list throws here; null entries are dropped and reported or
                    // authorless stickers filtered out.
                    val stickers = state.stickers!!.filterNotNull().filter { sticker ->
                        isStickerValid(sticker, reportedStickerIds!!, reportedUserIds!!)
                    }
                    val allStickerItems = stickers.map { SearchStickerItem(it) }
                    // At most six items are shown, which is two rows of three.
                    val stickerItems =
                        allStickerItems.subList(0, Math.min(6, allStickerItems.size))
                    // Row height is a third of the screen width so cells are square; on a 1080-px
                    // screen one row is 360 px and four to six items give 720 px.
                    var stickerRowSize = IoUtils.getScreenWidth(requireContext()) / 3f
                    if (stickerItems.count() > 3) {
                        stickerRowSize *= 2f
                    }
                    // The "more" button is hidden when no sticker survives filtering.
                    headerBinding?.stickerMore?.setGone(stickerItems.isEmpty())
                    headerBinding?.stickerRv?.run {
                        layoutParams = layoutParams?.apply {
                            height = stickerRowSize.toInt()
                        }
                    }
                    // On append the grid is replaced with the current batch; the short-id match
                    // uses the unfiltered list, so a reported sticker can still be opened by its
                    // short id.
                    if (state.append) {
                        matchStickerShortId(state.stickers.filterNotNull())
                        adapter.clearItems()
                        adapter.addItems(stickerItems)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.addItems(stickerItems)
                        adapter.addItemsAndRefresh(stickerItems)
                    }
                }
            } else if (state is SearchStickerViewModel.SearchState.Error) {
            }
        }

        suggestViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is SearchPackViewModel.SearchState.Success) {
                packAdapter?.let { adapter ->
                    val hasReportPackIds = Preferences.getInstance().getArray("report_pack_ids")
                    val reportPackIds = listOf(*hasReportPackIds)
                    val reportedUserIds = UserFollowHelper.getReportedUserIds()
                    // A null packs list leaves packItems null, which the replace branch turns into
                    // the empty placeholder.
                    val packItems = state.packs?.filter { pack ->
                        isPackValid(pack, reportPackIds, reportedUserIds!!)
                    }?.map {
                        SearchPackItem(it)
                    }
                    // The footer is set from endOfList: 1 at the end of the list, 4 otherwise.
                    adapter.setFooterState(
                        if (state.endOfList) 1
                        else 4
                    )
                    // When hasMore is set the list is replaced, and an empty result shows a single
                    // placeholder item built with a null pack.
                    if (state.hasMore) {
                        matchPackShortId(state.packs!!)
                        adapter.clearItems()
                        if (packItems.isNullOrEmpty()) {
                            val emptyVisitList = listOf(SearchPackItem(null, true))
                            adapter.addItems(emptyVisitList)
                        } else adapter.addItems(packItems)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.addItems(packItems)
                        adapter.addItemsAndRefresh(packItems)
                    }
                }
            } else if (state is SearchPackViewModel.SearchState.Failed) {
                // On failure the footer shows state 0 when nothing is listed yet and state 3 when
                // earlier pages remain visible.
                packAdapter?.apply {
                    if (this.items.isNullOrEmpty()) {
                        setFooterState(0)
                    } else {
                        setFooterState(3)
                    }
                }
            }
        }

        // The initial loads start only after both observers are attached, so their first results
        // are not missed.
        searchSuggest("FirstIn", true, true)

        searchStickers(true)
    }

    /**
     * Valid means the author id is present and neither the sticker id nor the author id is
     * reported; for example a sticker with a blank authorId is rejected even if nothing is
     * reported.
     */
    private fun isStickerValid(
        it: OnlineSticker,
        reportedStickerIds: Set<String>,
        reportedUserIds: List<String>
    ) = it.authorId.isNullOrBlank().not() &&
        reportedStickerIds.contains(it.id).not() &&
        reportedUserIds.contains(it.authorId).not()

    /**
     * Same rule for packs, using the pack identifier and the author info id; a pack with no author
     * info is rejected.
     */
    private fun isPackValid(
        pack: OnlineStickerPack,
        reportPackIds: List<String>,
        reportedUserIds: List<String>
    ) = (pack.authorInfo?.id.isNullOrBlank().not() &&
        reportPackIds.contains(pack.identifier).not() &&
        reportedUserIds.contains(pack.authorInfo.id).not()
        )

    /**
     * Removes the view two levels above the editor from its own parent; this matches createEditor
     * only while the editor sits exactly two levels below the inflated layout's root, and a
     * non-ViewGroup ancestor throws on the cast.
     */
    private fun removeEditorView(editor: StyleEditText) {
        val content =
            editor.parent.parent.parent as ViewGroup
        content.removeView(
            editor.parent.parent as View
        )
    }

    // A six-character keyword may be a short id: open the matching pack directly
    private fun matchPackShortId(packs: List<OnlineStickerPack>) {
        // keyword!! throws when no keyword was given; the first pack whose shortId equals the
        // keyword is the one opened.
        if (keyword!!.length != 6) return
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val find = packs.firstOrNull { pack ->
                    TextUtils.equals(pack.shortId, keyword)
                }
                if (find != null) {
                    ContentOpener.openPack(requireContext(), find, "search")
                }
            }
        }
    }

    private fun createEditor(): StyleEditText {
        val inflater = LayoutInflater.from(context)
        // Inflated into textCreatorContainer at full size so the editor lays out with real
        // dimensions before the screenshot is taken.
        val view = inflater.inflate(
            R.layout.fragment_mix_tool_editor_creator,
            binding!!.textCreatorContainer, false
        )
        binding!!.textCreatorContainer.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val editor: StyleEditText =
            view.findViewById(R.id.text)
        // Asks for a layout pass so the editor can measure before the delayed capture in the
        // renderer.
        editor.requestLayout()
        return editor
    }

    // A six-character keyword may be a short id: open the matching sticker directly
    private fun matchStickerShortId(stickers: List<OnlineSticker>) {
        // Same rule as for packs: without a keyword this throws, and the first sticker whose
        // shortId equals the keyword is opened.
        if (keyword!!.length != 6) return
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val find = stickers.firstOrNull { sticker ->
                    TextUtils.equals(sticker.shortId, keyword)
                }
                if (find != null) {
                    ContentOpener.openSticker(requireContext(), find.id, "search")
                }
            }
        }
    }

    private fun searchSuggest(type: String, append: Boolean, showLoading: Boolean) {
        // The footer belongs to the pack list, so it is switched to state 2 before every request,
        // pack or sticker.
        packAdapter?.setFooterState(2)
        suggestViewModel.search(keyword!!, type, append, showLoading)
    }

    private fun searchStickers(append: Boolean) {
        packAdapter?.setFooterState(2)
        searchViewModel.search(
            append,
            this.keyword!!
        )
    }

    /**
     * Replaces any earlier callback; null disables the header's pack "more" action.
     */
    fun setOnPackMoreClick(onPackMoreClick: (() -> Unit)?) {
        this.onPackMoreClick = onPackMoreClick
    }

    fun setOnStickerMoreClick(onStickerMoreClick: (() -> Unit)?) {
        this.onStickerMoreClick = onStickerMoreClick
    }

    private fun onPackMoreClicked(view: View) {
        // The callback is not invoked while isViewShown is true for the clicked view.
        if (view.isViewShown) return
        this.onPackMoreClick?.invoke()
    }

    private fun onStickerMoreClicked(view: View) {
        if (view.isViewShown) return
        this.onStickerMoreClick?.invoke()
    }

    companion object {
        /**
         * The only place the keyword argument is set, so instances should come from here.
         */
        fun newInstance(keyword: String): SearchAllFragment {
            val fragment = SearchAllFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }
}
