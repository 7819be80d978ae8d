/*
 * Shows a searchable, paged three-column grid of meme stickers and renders each sticker's keyword
 * text into a 512x512 bitmap when the adapter asks for one. Each edit to the search box restarts a
 * 500 ms debounce, after which the keyword goes to the view model; its paging flow feeds the
 * adapter, and the adapter's refresh state shows or hides the loading indicator. To render, a
 * temporary StyleEditText is inflated into a container, captured 50 ms later, then scaled and
 * fitted into the material's region. The result is cached per material and keyword, and the editor
 * is then removed. binding is set in onCreateView and must exist before setupViews or addEditor
 * run.
 */
package app.loadstate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.Region
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import meme.MemeViewModel
import app.base.BaseFragment
import app.util.createDecoration
import app.util.InputMethodUtils
import app.util2.Logger
import app.content.ContentOpener
import analytics2.EventTracker
import app.binding.StickerSearchBinding
import com.calrolin.common.utils.IoUtils
import app.AppContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.WeakHashMap

class MemeFragment : BaseFragment() {
    companion object

    private var binding: StickerSearchBinding? = null
    private val viewModel: MemeViewModel by viewModels()
    private var searchJob: Job? = null
    /**
     * Maps each material to the keyword it was rendered for and the resulting bitmap; every read
     * and write locks on the map itself. As a WeakHashMap, an entry can drop out once its Material
     * key is no longer strongly referenced elsewhere.
     */
    private val bitmapCache = WeakHashMap<Material, Pair<String?, Bitmap?>>();
    private val pagingAdapter: MemeAdapter by lazy {
        // The render callback passed to the adapter reports to callback with either a bitmap or
        // null. A cache hit reports right away; otherwise the report comes from the delayed
        // capture below.
        val adapter = MemeAdapter(lifecycleScope, viewModel) { keyword, material, callback: (Material, Bitmap?) -> Unit ->
            // Scale from the screen-wide editor down to the 512px sticker canvas
            val scale = IoUtils.getScreenWidth(AppContext.getContext()) * 1.0f / 512
            synchronized(bitmapCache) {
                if (bitmapCache.containsKey(material)) {
                    Logger.log(
                        "MEMEFragment",
                        "use cache : " + material + " -> " + bitmapCache[material]
                    )
                    val cached = bitmapCache[material]!!
                    // A hit counts only when the cached keyword matches, so a new keyword for the
                    // same material falls through and re-renders; TextUtils.equals also accepts
                    // nulls.
                    if (TextUtils.equals(cached.first, keyword)) {
                        callback(material, cached.second)
                        return@MemeAdapter
                    }
                }
            }
            Logger.log("MEMEFragment", "create cache : $material")
            // The editor is added to textCreatorContainer through binding!!, so this throws if the
            // view has been destroyed.
            val addEditor = addEditor()
            // A material without a textStyle throws here.
            val textStyle = material.textStyle!!
            addEditor.setFontResId(textStyle.getFontResId(AppContext.getContext()))
            addEditor.setStyles(
                textStyle.getStyleTextColor(),
                textStyle.getStyleTextStrokeColor(),
                textStyle.getStyleTextBgColor(),
                textStyle.getStyleTextShadow()
            )
            addEditor.setText(keyword)
            // fontSize is in 512 px canvas units and is converted to phone sp for the on-screen
            // editor.
            addEditor.setFontSize(TextStyle.web512PxToPhoneSp(textStyle.fontSize))
            addEditor.setStyles(
                textStyle.getStyleTextColor(),
                textStyle.getStyleTextStrokeColor(),
                textStyle.getStyleTextBgColor(),
                textStyle.getStyleTextShadow()
            )
            addEditor.setText(keyword)
            // The capture runs 50 ms later on the main thread, after the layout requested in
            // addEditor, and styles are applied once more just before it.
            addEditor.postDelayed({
                addEditor.setStyles(
                    textStyle.getStyleTextColor(),
                    textStyle.getStyleTextStrokeColor(),
                    textStyle.getStyleTextBgColor(),
                    textStyle.getStyleTextShadow()
                )
                val screenShot = addEditor.scrollScreenShot
                // A failed capture writes no cache entry, so the next request for this material
                // renders again.
                if (screenShot == null) {
                    removeEditor(addEditor)
                    callback(material, null)
                } else {
                    try {
                        // Dividing by scale maps screen pixels back to the 512 px canvas; the last
                        // argument turns on filtering.
                        val scaleBitmap = Bitmap.createScaledBitmap(
                            screenShot,
                            (screenShot.width / scale).toInt(),
                            (screenShot.height / scale).toInt(), true
                        )
                        val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        val region: Region = material.region
                        val matrix = Matrix();
                        // Fills the matrix so the scaled text lands inside the material's region
                        // on the 512 canvas.
                        StyleEditText.fitBitmapToRegion(matrix, scaleBitmap, 512f, region, true)
                        canvas.drawBitmap(scaleBitmap, matrix, null)
                        synchronized(bitmapCache) {
                            Logger.log(
                                "MEMEFragment",
                                "put cache : " + material + " -> " + bitmapCache[material]
                            )
                            // Replaces any entry rendered for an earlier keyword.
                            bitmapCache[material] = Pair(keyword, bitmap)
                        }
                        callback(material, bitmap)
                    } catch (e: Exception) {
                        callback(material, null)
                    } finally {
                        removeEditor(addEditor)
                    }
                }
            }, 50)
        }
        // An item with empty text means no keyword has been typed, so a tap opens the keyboard on
        // the search box and logs the event. Otherwise the sticker opens only if it has been
        // rendered.
        adapter.stickerCallback = { entity, sticker ->
            val text = entity.text
            if (text.isNullOrEmpty()) {
                binding?.input?.let {
                    InputMethodUtils.showSoftKeyboard(context, it)
                    EventTracker.logEventWithParams("MEME_Search_Click",
                        hashMapOf("portal" to "Item"))
                }
            } else {
                if (sticker != null) {
                    ContentOpener.openMixSticker(context, sticker, "MemeSticker")
                }
            }
        }
        return@lazy adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val from = LayoutInflater.from(context)
        val roots = from.inflate(R.layout.fragment_maker_meme, container, false)
        val binding = StickerSearchBinding.bind(roots)
        this.binding = binding
        binding.textCreatorContainerClick.setOnClickListener {
            onEmptyClick(it)
        }
        return roots

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending debounced search so it cannot reach the view model after the view is
        // gone.
        searchJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        val binding = binding ?: return
        lifecycleScope.launch {
            // collectLatest cancels the previous submitData when the view model emits new
            // PagingData.
            viewModel.pagingFlow.collectLatest {
                Logger.log("MEMEFragment", "request complete")
                pagingAdapter.submitData(it)
            }
        }

        lifecycleScope.launch {
            // Only the refresh state drives this indicator; append progress is shown by the
            // footer. INVISIBLE keeps the indicator's space in the layout.
            pagingAdapter.loadStateFlow.collectLatest { loadStates ->
                binding.loading.visibility =
                    if (loadStates.refresh is LoadState.Loading) View.VISIBLE else View.INVISIBLE
            }
        }
        // This goes through the TextWatcher, which hides the delete button and schedules a
        // debounced search for the empty keyword.
        binding.input.setText("")
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setupViews() {
        binding?.apply {
            val binding = this

            loading.setOnClickListener { onIgnoredClick(it) }
            back.setOnClickListener { onBackClick(binding, it) }
            deleteButton.setOnClickListener {
                clearInput(binding, it)
            }

            // Three columns per row; the lookup below widens some cells.
            val layoutManager = GridLayoutManager(context, 3)
            // The footer fills the whole row; in every block of 16 items, positions 4 and 11 take two columns
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // pagingAdapter.itemCount excludes the load-state footer, so position ==
                    // itemCount is the footer row and takes all 3 columns. For example, positions
                    // 4, 11, 20 and 27 take 2 columns.
                    val nonAdSpanCount = if (position == pagingAdapter.itemCount) {
                        3
                    } else if (position % 16 == 4 || position % 16 == 11) {
                        2
                    } else {
                        1
                    }
                    Logger.log("MEMEFragment", "Grid Span : $position -> $nonAdSpanCount")
                    return nonAdSpanCount
                }
            }

            stickerList.layoutManager = layoutManager;
            stickerList.addItemDecoration(createDecoration())
            // The footer is placed after the paged items, which is why the span lookup treats
            // position == itemCount as the footer.
            stickerList.adapter = pagingAdapter.withLoadStateFooter(
                RetryLoadStateAdapter { pagingAdapter.retry() }
            )

            input.setOnEditorActionListener { textView, i, keyEvent ->
                return@setOnEditorActionListener onEditorAction(
                    textView,
                    i,
                    keyEvent
                )
            }
            input.setOnFocusChangeListener { view, hasFocus ->
                onFocusChanged(binding, view, hasFocus)
            }
            // Caps the keyword at 28 characters.
            val lengthFilter = InputFilter.LengthFilter(28)
            input.filters = arrayOf(lengthFilter)
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Each edit toggles the delete button and restarts the search debounce.
                override fun afterTextChanged(text: Editable) {
                    if (TextUtils.isEmpty(text.toString())) {
                        deleteButton.visibility = View.INVISIBLE
                    } else {
                        deleteButton.visibility = View.VISIBLE
                    }
                    searchByKeyword(text.toString())
                }
            })
            input.setOnClickListener {
                onSearchClick(it)
            }
            stickerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When a drag starts, the keyboard is hidden only if the activity reports
                    // space for an ad. Focus is cleared either way, which switches the search bar
                    // background through onFocusChanged.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        (activity as? MEMEActivity)?.let {
                            if (it.hasSpaceForAd()) {
                                InputMethodUtils.hideKeyboard(
                                    context,
                                    listOf(
                                        input
                                    )
                                )
                            }
                        }
                        if (this@MemeFragment.binding?.input?.hasFocus() == true) {
                            input.clearFocus()
                        }
                    }
                }
            })
            InputMethodUtils.showSoftKeyboard(context, binding.input)
        }
        // Starts with an empty keyword and forces an initial load.
        searchByKeyword("")
        pagingAdapter.refresh()
    }

    private fun onSearchClick(view: View) {
        (activity as? MEMEActivity)?.let {
            // No event is logged while the activity reports ad space, or when the host is not a
            // MEMEActivity.
            if (it.hasSpaceForAd()) return
            EventTracker.logEventWithParams(
                "MEME_Search_Click",
                hashMapOf("portal" to "Input")
            )
        }

    }

    private fun onBackClick(binding: StickerSearchBinding, view: View) {
        // Does nothing once the fragment is detached.
        val activity = activity ?: return
        InputMethodUtils.hideKeyboard(activity, listOf(binding.input))
        activity.finish()
    }

    private fun onEmptyClick(view: View) {
    }

    private fun removeEditor(text: StyleEditText) {
        // Expects the editor to sit two levels below the root inflated in addEditor, so
        // textViewParent is that root and creatorViewParent is the container it was added to.
        val textViewParent = text.parent.parent
        val creatorViewParent = textViewParent.parent
        (creatorViewParent as ViewGroup).removeView(textViewParent as View)
    }

    private fun searchByKeyword(keyword: String) {
        // When nothing is loaded and nothing is loading, it refreshes at once instead of waiting
        // for the debounce.
        if(binding?.loading?.isVisible != true && pagingAdapter.itemCount == 0) {
            pagingAdapter.refresh()
        }
        // For example, typing "c", "ca" and "cat" less than 500 ms apart cancels the first two
        // jobs, and only "cat" reaches updateKeyword 500 ms after the last keystroke.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            delay(500)
            if (isActive) {
                viewModel.updateKeyword(keyword)
            }
        }
    }

    private fun addEditor(): StyleEditText {
        val view = LayoutInflater.from(context).inflate(
            R.layout.fragment_mix_tool_editor_creator,
            binding!!.textCreatorContainer, false
        )
        // The editor fills the whole container.
        binding!!.textCreatorContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val text = view.findViewById<View>(androidx.media.R.id.text) as StyleEditText
        text.requestLayout()
        return text
    }

    private fun hideKeyboard() {
        InputMethodUtils.hideKeyboard(context, listOf(binding?.input))
    }


    private fun onIgnoredClick(view: View) {
    }

    private fun clearInput(binding: StickerSearchBinding, view: View) {
        binding.input.text.clear()
    }

    private fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        // The search action only hides the keyboard and consumes the event; the TextWatcher has
        // already scheduled the search.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard()
            return true
        }
        return false
    }

    private fun onFocusChanged(binding: StickerSearchBinding, view: View, hasFocus: Boolean) {
        // Swaps the search bar background to match the input's focus state.
        binding.searchBar.setBackgroundResource(
            if (hasFocus) R.drawable.bg_search_mix_tool else R.drawable.bg_search_mix_tool_2
        )
    }
}
