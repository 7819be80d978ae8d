/*
 * Runs a screen where the user types text, picks a font and a style, and watches a live animated
 * preview, then exports the result as a webp sticker and hands it to a save editor. setupViews
 * wires everything: text watchers, buttons, a window-insets listener for the keyboard, the emoji,
 * font and style lists, and a layout listener that keeps the preview card square. Every change of
 * text, font or style ends in changeText on the preview view, using the shared style and
 * selectedFont fields. Export asks the preview view to play its animation; the bytes come back
 * through a callback and are written to an app file, registered as a local sticker and passed to
 * mProcess. A banner ad is requested in onResume and released in onPause.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.base.BaseFragment
import app.binding.AnimTextMakerBinding
import app.dialog2.LoadingDialog
import app.extensions.dpToPx
import app.maker.textchoose.EmojiPreviewAdapter
import app.superman.config.ConfigProvider
import file.FileUtils
import app.util.InputMethodUtils
import app.util.StringUtils
import app.util.ToastUtils
import app.util.UuidUtils
import app.util.ViewUtils
import app.util2.Logger
import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import ads4.AdViewUtils
import analytics2.EventParams
import analytics2.EventTracker
import app.ads.callback.AdLoadException
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.widgets.SimpleTextWatcher
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sticker.helper.LocalStickerHelper
import app.ui.animtext.AnimTextStyleAdapter
import app.AppContext
import obtenia.ObteniaViewModel
import kotlin.math.min

class ObteniaMakerFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so any method that reads it must run after that point; an earlier
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AnimTextMakerBinding
    /**
     * Assigned only inside the arguments block of setupViews, so export reaches openSaveEditor
     * only when the fragment was given arguments; a missing "process" parcelable falls back to
     * ToolsMakerProcess.create().
     */
    private lateinit var mProcess: ToolsMakerProcess

    /**
     * Fragment-scoped view model that supplies the style list collected in setupViews.
     */
    private val viewModel by viewModels<ObteniaViewModel>()
    private var keyboardVisible = false
    private var style = 0
    /**
     * True while the keyboard is shown, so the keyboard-show event is sent once per
     * hidden-to-visible change rather than on every insets pass.
     */
    private var inputActive = false
    /**
     * Starts at the first font built in the companion object, which needs at least one entry when
     * the class loads.
     */
    private var selectedFont = fonts[0]
    /**
     * Label sent with the keyboard-show event: "Init", "Delete", "Item" or "Input", depending on
     * what last asked for the keyboard.
     */
    private var inputSource = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = AnimTextMakerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each view teardown calls destroyWebView on the preview, since the next onCreateView
        // inflates a fresh one.
        binding.animTextSticker.destroyWebView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with loadAd in onResume, so the ad listener is registered only while the fragment
        // is resumed.
        unloadAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    /**
     * When the field is empty the hint text is rendered instead, so the preview never shows blank
     * text.
     */
    private fun renderPreview() {
        var inputText = binding.textInput.text.toString()
        if (TextUtils.isEmpty(inputText)) {
            inputText = binding.textInput.hint.toString()
        }
        binding.animTextSticker.changeText(
            style,
            selectedFont.label,
            selectedFont.fontName,
            inputText
        )
    }

    /**
     * Hides the keyboard before finishing; does nothing when the activity context is invalid.
     */
    private fun exitEditor() {
        if (ViewUtils.isContextInvalid(activity)) {
            return
        }
        InputMethodUtils.hideKeyboard(requireContext(), listOf(binding.textInput))
        activity?.finish()
    }

    private fun setupViews(view: View) {
        // Arguments are read first because style feeds the first renderPreview and the style
        // adapter below; getInt yields 0 when "anim_text_style" is absent.
        arguments?.let {
            style = it.getInt("anim_text_style")
            mProcess = it.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create()
        }

        // This watcher only toggles the delete button; INVISIBLE keeps its space, so the input row
        // does not shift.
        binding.textInput.addTextChangedListener(object : SimpleTextWatcher() {

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                val input = binding.textInput.text.toString()
                if (StringUtils.isEmpty(input)) {
                    binding.deleteBtn.visibility = View.INVISIBLE
                } else {
                    binding.deleteBtn.visibility = View.VISIBLE
                }
            }
        })
        // Initial render before any typing, which shows the hint text.
        renderPreview()

        // Only an explicit true from the config loads default text; null or false skips it.
        var default = ConfigProvider.getBooleanOrNull("debug_obtenia_export_text")
        // Second watcher: every edit re-renders the preview through refreshPreview.
        binding.textInput.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    refreshPreview()
                }
            }
        )
        if (default == true) {
            // setText in the callback fires both watchers, so the delete button and the preview
            // update too.
            binding.animTextSticker.superManLoadDefaultText(style) {
                binding.textInput.setText(it)
            }
        }

        val closeBtn = view.findViewById<View>(R.id.close_btn)
        closeBtn.visibility = View.VISIBLE
        closeBtn.setOnClickListener {
            exitEditor()
        }
        // Clearing the text fires the watchers, which hide the button and re-render the hint; the
        // "Delete" source travels with the next keyboard-show event.
        binding.deleteBtn.setOnClickListener {
            binding.textInput.setText("")
            EventTracker.trackEvent("Obtenia_Maker_Search_Delete_Click")
            inputSource = "Delete"
            InputMethodUtils.showSoftKeyboard(context, binding.textInput)
        }
        // Debounced. Empty text only prompts and opens the keyboard; non-empty text exports only
        // once the preview reports isPageLoaded, and is otherwise ignored.
        view.findViewById<View>(R.id.next_btn).setOnClickListener {
            if (ViewUtils.isDebouncedClick(view)) {
                return@setOnClickListener
            }
            val text = binding.textInput.text.toString()
            if (TextUtils.isEmpty(text)) {
                inputSource = "Item"
                InputMethodUtils.showSoftKeyboard(context, binding.textInput)
                ToastUtils.showShortRes(
                    requireContext(),
                    R.string.text_maker_input_text
                )

            } else {
                if (!(binding.animTextSticker.isPageLoaded)) {
                    return@setOnClickListener
                }
                EventTracker.trackEvent("Obtenia_Maker_Next_Click")
                exportText()
            }
        }
        // Focus and keyboard are requested 1000 ms after setup.
        binding.textInput.postDelayed({ focusInput() }, 1000)

        binding.textInput.setOnClickListener {
            inputSource = "Input"
        }
        val requireActivity = requireActivity()
        val rootView = requireActivity.window.decorView
        // Registered on the activity's decor view so it receives IME and navigation-bar insets.
        // The keyboard height becomes the bottom margin of adAndEmojiContainer; the navigation-bar
        // height becomes its bottom padding only while the keyboard is hidden. Example: IME 800,
        // nav 48 gives margin 800 and padding 0; after hiding, IME 0 gives margin 0 and padding
        // 48.
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView
        ) { v, insets ->
            keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val bottomHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            binding.adAndEmojiContainer.setPadding(0, 0, 0, bottomHeight)
            Logger.log("TextFragment", "initView: $keyboardHeight$keyboardVisible")
            val params = binding.adAndEmojiContainer.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = keyboardHeight
            if (keyboardVisible) {
                // Checked before inputActive is set below, so the event fires only on the
                // transition to visible.
                if (!inputActive) {
                    EventTracker.sendEvent(
                        "Obtenia_Maker_Keyboard_Show",
                        EventParams.of(inputSource)
                    )
                }
                inputActive = true
                inputSource = "Input"
                // Showing the emoji list is posted, while hiding it happens at once.
                binding.adAndEmojiContainer.post {
                    binding.emojiRv.visibility = View.VISIBLE
                }
                binding.adAndEmojiContainer.setPadding(0, 0, 0, 0)
            } else {
                inputActive = false
                inputSource = "Input"
                binding.emojiRv.visibility = View.GONE
                binding.adAndEmojiContainer.setPadding(0, 0, 0, bottomHeight)
            }
            // Reassigning the params requests a layout, so the new bottomMargin takes effect.
            binding.adAndEmojiContainer.layoutParams = params
            // Insets are returned unconsumed, so other listeners still receive them.
            insets
        }

        // 初始化表情预览 RV
        val emojiAdapter = EmojiPreviewAdapter()
        emojiAdapter.setOnEmojiClickListener { emoji: String? ->
            EventTracker.trackEvent("Obtenia_Maker_Emoji_Click")
            // Inserting at the cursor changes the text, which fires both watchers.
            InputMethodUtils.insertTextAtCursor(binding.textInput, emoji)
        }
        val emojiRv = binding.emojiRv
        emojiRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // 8 dp before the first emoji and 8 dp after the last; with a single item only the
                // first branch matches, so it gets the left gap only.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = IoUtils.dp2px(8.0f)
                    outRect.right = IoUtils.dp2px(0.0f)
                } else if (parent.getChildAdapterPosition(view) == emojiAdapter.itemCount - 1) {
                    outRect.left = IoUtils.dp2px(0.0f)
                    outRect.right = IoUtils.dp2px(8.0f)
                } else {
                    outRect.left = IoUtils.dp2px(0.0f)
                    outRect.right = IoUtils.dp2px(0.0f)
                }
            }
        })
        // Uses the fragment context, while the font and style lists below use AppContext.
        emojiRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        emojiRv.adapter = emojiAdapter

        val fontRv = view.findViewById<RecyclerView>(R.id.font_list).apply {
            layoutManager = LinearLayoutManager(
                AppContext.get(),
                RecyclerView.HORIZONTAL,
                false
            )
        }
        val fontAdapter = FontAdapter(
            fonts,
            LayoutInflater.from(requireContext())
        ) {
            // Stores the choice and re-renders; lifecycleScope runs the render on the main thread,
            // and only while the lifecycle is alive.
            selectedFont = it
            EventTracker.sendEvent("Obtenia_Maker_Font_Click",EventParams.of(it.label))
            lifecycleScope.launch {
                renderPreview()
            }
        }
        // Highlights the initial font, fonts[0].
        fontAdapter.setSelectedItem(selectedFont)
        val itemDecoration = SpacingItemDecoration()
        fontRv.addItemDecoration(itemDecoration)
        fontRv.adapter = fontAdapter

        val styleList=view.findViewById<RecyclerView>(R.id.style_list)
        val adapter= AnimTextStyleAdapter(style) {
            // A null item keeps the current style.
            style = it?.style ?: style
            EventTracker.sendEvent("Obtenia_Maker_Style_Click", EventParams.of(style.toString()))
            lifecycleScope.launch {
                renderPreview()
            }
        }
        styleList.layoutManager = LinearLayoutManager(AppContext.get(), RecyclerView.HORIZONTAL, false)
        styleList.addItemDecoration(SpacingItemDecoration())
        styleList.adapter = adapter
        // Loads styles for the current style; collectLatest cancels a still-running submitData
        // when newer data arrives.
        viewModel.loadStyles(style)
        lifecycleScope.launch {
            viewModel.stylesFlow().collectLatest {
                adapter.submitData(it)
            }
        }

        // Keeps the text card square with side min(space left under the other rows, container
        // width). Example: content 1600, input 200, choose 400, ad 300 leaves 700; with container
        // width 1080 the card becomes 700 × 700. The early return when the width already matches
        // stops each layout from triggering another one.
        binding.contentRoot.addOnLayoutChangeListener(View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            val contentHeight = binding.contentRoot.measuredHeight
            val inputHeight = binding.inputLayout.measuredHeight
            val chooseHeight = binding.chooseContainer.measuredHeight
            val adHeight = binding.adArea.measuredHeight

            val bottomH = contentHeight - inputHeight - chooseHeight - adHeight
            val containerWidth = binding.textCardContainer.measuredWidth
            var cardWidth = binding.textCard.measuredWidth
            val actualCardWidth = min(bottomH, containerWidth)
            if (actualCardWidth == cardWidth) {
                return@OnLayoutChangeListener
            }
            val params = binding.textCard.layoutParams as ConstraintLayout.LayoutParams
            params.width = actualCardWidth
            params.height = actualCardWidth
            binding.textCard.layoutParams = params
        })
    }

    private fun focusInput() {
        // Makes the field focusable first, so showSoftKeyboard can focus it, then moves the cursor
        // to the end of any text already there.
        binding.textInput.setFocusable(true)
        binding.textInput.setFocusableInTouchMode(true)
        inputSource = "Init"
        InputMethodUtils.showSoftKeyboard(context, binding.textInput)
        binding.textInput.setSelection(binding.textInput.length())
    }

    private fun exportText() {
        val view = binding.animTextSticker
        val animText = binding.textInput.text.toString()
        exportObtenia(animText, view)
    }

    /**
     * Shows the loading dialog, then returns when the preview view is missing or not visible.
     */
    fun exportObtenia(animText: String, view: CustomObteniaView?) {
        LoadingDialog.showLoading(context)
        if (view == null || view.visibility != View.VISIBLE) {
            return
        }
        view.playAnim(object : CustomObteniaView.ResultCallback {
            override fun onResult(success: Boolean, data: ByteArray?) {
                // The dialog is dismissed 300 ms after a result, whether or not it succeeded.
                LoadingDialog.dismissLoadingDelayed(300)
                if (success) {
                    // A random id makes each export a new file, so earlier stickers are not
                    // overwritten.
                    val fileName = "sticker_text_" + UuidUtils.randomId() + ".webp"
                    FileUtils.writeAppFile(fileName, data)
                    LocalStickerHelper.saveTextInputStickerInfo(
                        fileName,
                        animText,
                        null
                    )
                    LocalStickerHelper.insertNewSticker(fileName)
                    // The sticker is already saved and registered before this check, so it is kept
                    // even when the screen has gone away.
                    if (this@ObteniaMakerFragment.isDetached ||
                        ViewUtils.isContextInvalid(context)
                    ) {
                        return
                    }
                    // The save editor gets a one-item list holding the new file name and empty
                    // audio and sticker lists.
                    val stickerFiles = ArrayList<String>()
                    val audioFiles = ArrayList<String>()
                    val texts = ArrayList<String>()
                    texts.add(fileName)
                    mProcess.openSaveEditor(
                        context ?: AppContext.get(),
                        texts,
                        audioFiles,
                        stickerFiles,
                        "text",
                        "Obtenia",
                        null,
                        null,
                        null
                    )
                    // Finishes this screen and closes the list screen after handing off.
                    activity?.finish()
                    ObteniaListActivity.closeCurrent()
                }
            }
        })
    }

    /**
     * Same steps as renderPreview; this is the method the second text watcher calls.
     */
    fun refreshPreview() {
        var inputText = binding.textInput.text.toString()
        if (TextUtils.isEmpty(inputText)) {
            inputText = binding.textInput.hint.toString()
        }
        binding.animTextSticker.changeText(
            style,
            selectedFont.label,
            selectedFont.fontName,
            inputText
        )
    }

    companion object {
        /**
         * Built once, when the class loads, from TextStyle.assetsFont in the map's key order. Each
         * key goes through toInt and is looked up again; null lookups are skipped. Each item takes
         * the entry's first and third values plus that Int key.
         */
        private val fonts = ArrayList<FontAdapter.FontItem>().apply {
            val hashMap = TextStyle.assetsFont
            for (key in hashMap.keys) {
                val style = key.toInt()
                val u = hashMap[style]
                u?.let {
                    add(FontAdapter.FontItem(it.first, it.third, style))
                }
            }
        }
    }

    /**
     * Adds 20 dp before the first item and after the last; items in between get no horizontal
     * offset.
     */
    private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        private val edgeSpacing = dpToPx(20.0f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = edgeSpacing
            } else {
                outRect.left = 0
            }

            // With no adapter the count is 0, so the last index is -1 and no position matches it.
            val adapterItemCount = parent.adapter?.itemCount ?: 0
            if (position == adapterItemCount - 1) {
                // 最后一个子 View，应用右边界间距
                outRect.right = edgeSpacing
            } else {
                // 其他子 View，应用默认间距
                outRect.right = 0
            }
        }
    }

    /**
     * Keeps the last wrapper passed to showAd.
     */
    private var adWrapper: AdWrapper? = null
    private val adCallback: NoOpListener = object : NoOpListener() {
        override fun onLoadResult(adInfo: AdInfo, success: Boolean, e: AdLoadException) {
            super.onLoadResult(adInfo, success, e)
            // A failed load is requested again with a 2000 ms delay and the configured refresh
            // interval.
            if (!success) {
                Logger.log("TextFragment", "onAdLoadFailed: " + adInfo.pid)
                AdManager.getInstance()
                    .requestAd(adInfo, 2000L, AdConfig.getAdRefreshInterval())
            }
        }

        override fun onAdReady(adInfo: AdInfo, adWrapper: AdWrapper, webViewAd: Boolean) {
            super.onAdReady(adInfo, adWrapper, webViewAd)
            // Renders each ready ad into this fragment's container.
            this@ObteniaMakerFragment.showAd(adWrapper)
        }
    }

    fun loadAd() {
        // Registers the listener before requesting, so a result that arrives right away is not
        // missed.
        val adInfo = AdConfig.getAdInfo("atb1")
        AdManager.getInstance().addAdListener(adInfo, this.adCallback)
        AdManager.getInstance().requestAd(
            adInfo,
            0,
            AdConfig.getAdRefreshInterval()
        )
    }

    fun unloadAd() {
        AdManager.getInstance().removeAdListener(this.adCallback)
        AdManager.getInstance().releaseAd(
            AdConfig.getAdInfo("atb1")
        )
    }

    fun showAd(adWrapper: AdWrapper) {
        this.adWrapper = adWrapper
        // Clears old ad views first, so successive ready callbacks do not stack banners; then
        // hides the placeholder and loader and shows the container and badge.
        AdViewUtils.clearAdViews(binding.adContainer)
        binding.adPlaceholder.visibility = View.GONE
        binding.adLoading.visibility = View.GONE
        val adView = View.inflate(activity, R.layout.ads_banner_content, null)
        AdRenderer.render(activity, binding.adContainer, adView, adWrapper, "atb1")
        binding.adContainer.visibility = View.VISIBLE
        binding.adBadge.visibility = View.VISIBLE
    }
}
