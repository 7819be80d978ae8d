/*
 * Shows the stickers found for one keyword in a three-column staggered grid, fed by the
 * activity-scoped SearchStickerViewModel through its results LiveData. newInstance packs the
 * arguments, onCreate reads them, onViewCreated builds the adapter and starts observing, and every
 * onResume calls loadStickers, which either prunes reported items from a filled list or asks the
 * view model to search. Each successful page is filtered against locally reported sticker and user
 * ids before it reaches the MixStickerAdapter. Text materials are drawn by textRenderer, which
 * lays out a StyleEditText in textCreatorContainer, captures it after 50 ms, fits it onto a
 * 512x512 bitmap and caches the result per material in the view model.
 */
package com.bratelio.sticker.moudle.search

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics2.EventParams
import analytics2.EventTracker
import app.sticker.api.SearchApi
import app.AppContext
import app.base.BaseFragment
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.pojo.OnlineSticker
import app.content.ContentOpener
import app.binding.SearchStickerFragmentBinding
import sticker.helper.LocalStickerHelper
import sticker.helper.UserFollowHelper
import app.search.MixStickerAdapter
import app.search.SearchStickerItem
import app.sticker2.StoreNavigator
import app.maker.styles.StyleListRepository

class SearchStickerFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate; initList and loadStickers dereference it with !!, so
     * the fragment must be created with a "keyword" argument, as newInstance does.
     */
    private var keyword: String? = null
    private var anim: Boolean = false
    private var _binding: SearchStickerFragmentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var adapter: MixStickerAdapter? = null

    /**
     * Scoped to the host activity, so results and bitmapCache survive this fragment's view being
     * destroyed and recreated.
     */
    private val viewModel by activityViewModels<SearchStickerViewModel>()

    companion object {
        fun newInstance(keyword: String, anim: Boolean): SearchStickerFragment {
            return SearchStickerFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                    putBoolean("anim", anim)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            keyword = args.getString("keyword")
            anim = args.getBoolean("anim")
        }
        StyleListRepository.preloadStyleList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = SearchStickerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Passes isSwipeRefresh true and force false: with an empty list this runs a full search
        // with the spinner shown, while returning to a filled list only removes items reported in
        // the meantime.
        loadStickers("FirstIn", true, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
        observeData()
    }

    private fun initList() {
        // The adapter keeps its own keyword copy, which the click handlers use when recording
        // results, and receives textRenderer to draw text materials.
        val adapter = MixStickerAdapter(keyword!!, viewLifecycleOwner, textRenderer, layoutInflater)
        adapter.setFooterHasMore(false)
        // A sticker click logs the event, opens the sticker, then records the click against the
        // adapter's keyword in both SearchApi records.
        adapter.onStickerClick = { item: OnlineSticker ->
            EventTracker.logEventWithParams("Search_Sticker_Item_Click",
                mapOf("portal" to "Search"))
            ContentOpener.openStickerDefault(
                AppContext.getContext(), item.id, false, "search"
            )
            SearchApi.recordTopResult(item.id, adapter.keyword)
            SearchApi.recordTopSearch(item.id, adapter.keyword)
        }

        adapter.setMixStickerCallback {
            EventTracker.logEventWithParams("Search_Sticker_Item_Click",
                mapOf("portal" to "MixSticker")
            )
            ContentOpener.openMixSticker(context, it, "MixSticker")
        }

        adapter.setListener(object : BindableViewHolder.Listener {

            override fun onAction(action: Int) {
                when (action) {
                    // launchWhenResumed defers the page load until the fragment is resumed; action
                    // 2 and onLoadMore trigger the same load.
                    2 -> lifecycleScope.launchWhenResumed {
                        loadStickers("onLoadMore", false, false)
                    }

                    1 -> {
                        StoreNavigator.openStore(activity, StoreNavigator.getStorePackage(), true)
                        EventTracker.sendEvent("Footer_GP_Click",
                            EventParams.of("portal", "SearchSticker")
                        )
                    }

                    3 -> {
                        EventTracker.sendEvent("Footer_GP_Show",
                            EventParams.of("portal", "SearchSticker")
                        )
                    }
                }
            }

            override fun onLoadMore() {
                lifecycleScope.launchWhenResumed {
                    loadStickers("onLoadMore", false, false)
                }
            }
        })
        // Stored in the field so loadStickers and observeData can reach it; both of them handle it
        // being null.
        this.adapter = adapter
        binding.contentRecycler.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.contentRecycler.adapter = adapter
        // Pull-to-refresh passes force true, so it skips the pruning shortcut in loadStickers and
        // always queries again.
        binding.swipeContainer.setOnRefreshListener {
            loadStickers("onPull", true, true)
        }
        // Called twice in a row, so the footer ends in state 1 after setup.
        adapter.setFooterState(0)
        adapter.setFooterState(1)
    }

    /**
     * With an adapter that already has items and no force, it only filters locally and returns
     * without a request; otherwise it sets footer state 2 and asks the view model to search. If
     * adapter is null, the footer step is skipped and the search still runs.
     */
    private fun loadStickers(source: String?, isSwipeRefresh: Boolean, force: Boolean) {
        val adapter = adapter
        if (adapter != null) {
            // Re-entering with items already loaded only drops reported stickers and authors
            if (isSwipeRefresh && !force && !adapter.items.isEmpty()) {
                val items = adapter.items
                val reportedStickers = LocalStickerHelper.getReportedStickerIds()
                val reportedUsers = UserFollowHelper.getReportedUserIds()
                // Selects items whose author is reported or whose sticker id is reported; an item
                // with a null or blank authorId can only match through its sticker id.
                val adHoles = items.filterIsInstance<SearchStickerItem>().filter {
                    val authorId = it.sticker.authorId
                    val banFromUser = authorId != null
                            && !authorId.isBlank()
                            && reportedUsers.contains(authorId)

                    val banFromSticker = reportedStickers.contains(it.sticker.id)
                    banFromUser || banFromSticker
                }.toList()
                adapter.removeItems(adHoles)
                adapter.notifyDataSetChanged()
                return
            }
            adapter.setFooterState(2)
        }

        EventTracker.logEvent("Search_Sticker_Request_Start")
        // The spinner is shown only for the first load and pull-to-refresh; load-more passes false
        // and clears it.
        binding.swipeContainer.isRefreshing = isSwipeRefresh
        viewModel.search(isSwipeRefresh, keyword!!, null)
    }

    private fun observeData() {
        // Bound to viewLifecycleOwner, so updates stop after onDestroyView and binding is never
        // read once it is null.
        viewModel.results.observe(viewLifecycleOwner) { result ->
            when (result) {
                is SearchStickerViewModel.SearchState.Success -> {
                    binding.swipeContainer.isRefreshing = false
                    adapter?.let { adapter ->
                        val footerProgress = if (result.stickers.isNullOrEmpty()) {
                            4
                        } else {
                            1
                        }
                        adapter.setFooterState(footerProgress)

                        val userIds = UserFollowHelper.getReportedUserIds()
                        val stickerIds = LocalStickerHelper.getReportedStickerIds()
                        // Drops null entries, stickers with a null authorId, stickers by reported
                        // users and reported sticker ids. For example, three stickers with one
                        // null author and one reported id leave one item.
                        val items = ArrayList(result.stickers.orEmpty().asSequence().filterNotNull()
                            .filter { it.authorId != null && !userIds.contains(it.authorId) && !stickerIds.contains(it.id) }
                            .map { SearchStickerItem(it) }.toList())

                        // When append is true the list is replaced: it is cleared, then filtered
                        // items are added only if the raw list was non-empty; when false the page
                        // is added to the existing items.
                        if (result.append) {
                            adapter.clearItems()
                            if (result.stickers.isNullOrEmpty()) {
                                EventTracker.logEvent("Search_Sticker_Request_Result_Empty")
                            } else {
                                EventTracker.logEvent("Search_Sticker_Request_Result_Succ")
                                adapter.appendItems(items)
                            }
                            adapter.notifyDataSetChanged()
                        } else {
                            EventTracker.logEvent("Search_Sticker_Request_Result_Succ")
                            adapter.appendItems(items)
                            adapter.addItemsAndRefresh(items)
                        }
                    }
                }

                is SearchStickerViewModel.SearchState.Error -> {
                    binding.swipeContainer.isRefreshing = false
                    EventTracker.logEvent("Search_Sticker_Request_Result_Failed")
                    adapter?.let { adapter ->
                        if (adapter.isEmpty.not()) {
                            adapter.setFooterState(3)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    // Renders the text in the material's style into a 512x512 bitmap, cached per material
    private val textRenderer =
        textRenderer@{ text: String, material: Material, callback: (Material, Bitmap) -> Unit ->
            val density = IoUtils.getScreenWidth(AppContext.getContext()) * 1f / 512

            // A cache hit needs both the material key and the same text, so the same material with
            // new text is drawn again. Hits call back at once on the caller's thread; misses call
            // back later from postDelayed.
            synchronized(viewModel.bitmapCache) {
                if (viewModel.bitmapCache.containsKey(material)) {
                    val cache = viewModel.bitmapCache[material]!!
                    if (TextUtils.equals(cache.first, text)) {
                        callback(material, cache.second)
                        return@textRenderer
                    }
                }
            }

            // Each call adds a fresh editor to textCreatorContainer, so overlapping renders do not
            // share one view.
            val editor = createEditor()
            IoUtils.getScreenWidth(context)
            // Throws for any material without a text style, so only text materials may be passed
            // here.
            val textStyle = material.textStyle!!

            editor.setFontResId(textStyle.getFontResId(AppContext.getContext()))
            editor.setStyles(
                textStyle.getStyleTextColor(),
                textStyle.getStyleTextStrokeColor(),
                textStyle.getStyleTextBgColor(),
                textStyle.getStyleTextShadow()
            )
            editor.setText(text)
            editor.setFontSize(TextStyle.web512PxToPhoneSp(textStyle.fontSize))
            editor.setStyles(
                textStyle.getStyleTextColor(),
                textStyle.getStyleTextStrokeColor(),
                textStyle.getStyleTextBgColor(),
                textStyle.getStyleTextShadow()
            )
            editor.setText(text)
            // The capture runs 50 ms later on the view's UI thread, after the layout requested in
            // createEditor has had a chance to run.
            editor.postDelayed({
                editor.setStyles(
                    textStyle.getStyleTextColor(),
                    textStyle.getStyleTextStrokeColor(),
                    textStyle.getStyleTextBgColor(),
                    textStyle.getStyleTextShadow()
                )
                // Without a capture the editor is removed and the callback is never invoked for
                // this request.
                val shot = editor.scrollScreenShot ?: run {
                    removeEditor(editor)
                    return@postDelayed
                }
                try {
                    // Dividing by density maps the screen-sized capture into 512 space. For
                    // example, on a 1080-pixel-wide screen density is about 2.11, so a 1080x300
                    // shot becomes about 512x142.
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        shot, (shot.width / density).toInt(), (shot.height / density).toInt(), true
                    )
                    val finalBitmap =
                        Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(finalBitmap)
                    val targetRect = material.region
                    val matrix = Matrix()
                    // Fills the matrix that places the scaled capture into material.region on the
                    // 512-unit canvas.
                    StyleEditText.fitBitmapToRegion(
                        matrix, scaledBitmap, 512f, targetRect, true
                    )
                    canvas.drawBitmap(scaledBitmap, matrix, null)
                    removeEditor(editor)
                    // Written under the same lock as the lookup, with the text stored next to the
                    // bitmap so later calls can compare it.
                    synchronized(viewModel.bitmapCache) {
                        viewModel.bitmapCache[material] = Pair(text, finalBitmap)
                    }
                    callback(material, finalBitmap)
                } catch (ignored: Exception) {

                }
            }, 50)
        }

    // Removes the inflated editor layout (the editor's grandparent) from its container
    private fun removeEditor(editor: StyleEditText) {
        // The editor sits two levels below the inflated root from createEditor; the casts throw if
        // the layout nests it differently.
        val parent: ViewParent = editor.parent.parent
        (parent.parent as ViewGroup).removeView(parent as View)
    }

    private fun createEditor(): StyleEditText {
        // Inflated with attachToRoot false and then added explicitly with MATCH_PARENT on both
        // sides, so the editor gets the container's full size for layout.
        val view = LayoutInflater.from(context).inflate(
            R.layout.fragment_mix_tool_editor_creator, binding.textCreatorContainer, false
        )
        binding.textCreatorContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val editor = view.findViewById<StyleEditText>(R.id.text)
        editor.requestLayout()
        return editor
    }

}
