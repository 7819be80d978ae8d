/*
 * Runs a four-panel emotion sticker editor: every panel shows the same source image (a random
 * online sticker, a bundled asset, or one picked in the template dialog) with a random styled
 * caption for one emotion. Each panel's position in the items list is the key shared with the
 * activity-scoped EmotionViewModel, whose textState and panelState LiveData push text, styles and
 * visibility back into the matching panel. Tapping a panel flies a copy of it onto the ring
 * preview and saves its caption; the ring preview is rebuilt from paths stored in preferences.
 * bindItems must run before setupListeners and the observers. Callbacks that can fire late read
 * _binding, which is null after onDestroyView.
 */
package com.bratelio.sticker.moudle.maker.emotion

import analytics2.EventTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.sticker.api.RandomTextApi
import app.AppContext
import app.binding.EmotionEditorBinding
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.calrolin.common.utils.RandomUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import app.config.ConfigLoader
import emotion.CurrentEmotionData
import emotion.EmotionStickerChooseDialogFragment
import emotion.EmotionTemplateDialogFragment
import app.extensions.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.Preferences
import app.maker.styles.StyleListRepository
import sticker.style.BackgroundColor
import sticker.style.StrokeStyle
import sticker.style.TextColor
import app.util.StatusBarUtil
import app.util.ToastUtils
import app.util.UriUtils
import app.util.ViewUtils
import java.io.File
import java.util.Collections

class EmotionEditorFragment : Fragment() {

    /**
     * One editor panel's views plus its emotion key, which picks caption texts and is passed along
     * when the sticker text is saved. Data-class equality over these fields lets
     * items.indexOf(item) recover the panel's position.
     */
    private data class Item(
        val preview: SimpleDraweeView,
        val text: StyleEditText,
        val edit: TextView,
        val maskView: View,
        val memeContainer: FrameLayout,
        val memeBtn: ImageView,
        val memeShadow: ImageView,
        val emotion: String,
    )

    private var _binding: EmotionEditorBinding? = null
    /**
     * Throws once the view is destroyed, so posted runnables and animator callbacks read _binding
     * and stop on null instead.
     */
    private val binding get() = _binding!!
    private val viewModel: EmotionViewModel by activityViewModels()
    /**
     * Image uri and id rendered by all four panels; null until randomAssetUri or the template
     * dialog sets it, and most tap handlers ignore taps while it is null.
     */
    internal var selectedSource: CurrentEmotionData? = null
    /**
     * Set when the sticker chooser dialog is dismissed and consumed once in onResume to reload the
     * panels without the spin.
     */
    private var shouldRefresh = false
    /**
     * True when no saved stickers were found, which makes showRingDialog show a toast instead of
     * the dialog. A save sets it false at once, so the dialog opens before loadRingPreview has
     * finished.
     */
    private var ringEmpty = false
    private var portal = "Unknown"
    private var makerProcess: ToolsMakerProcess? = null
    /**
     * Limits the hint to one showing per fragment instance, on top of the persisted show count.
     */
    private var bubbleShown = false

    private val items = ArrayList<Item>()

    private val placeholderColor = Color.parseColor("#F2F3F4")

    /**
     * Runs on the next global layout after registration and then unregisters itself, so the panel
     * margin is set once per resume.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val previewAreaRect = Rect()
        val bottomRect = Rect()
        val rootRect = Rect()
        binding.previewArea.getGlobalVisibleRect(previewAreaRect)
        binding.bottomContainer.getGlobalVisibleRect(bottomRect)
        binding.rootFrame.getGlobalVisibleRect(rootRect)
        val layoutParams = (binding.actionPanel.layoutParams as FrameLayout.LayoutParams)

        // Hide the bottom container and center the panel when there is not enough room below it
        layoutParams.bottomMargin = if (rootRect.bottom - bottomRect.bottom < binding.actionPanel.measuredHeight + dpToPx(70f)) {
            // Example: root bottom 2000, bottom container bottom 1700, panel height 200 and 70dp =
            // 210px gives 300 < 410, so the container is hidden; with the preview bottom at 1200
            // the margin is (2000 - 1200 - 200) / 2 = 300, centring the panel between the preview
            // and the root bottom.
            binding.bottomContainer.visibility = View.GONE
            (rootRect.bottom - previewAreaRect.bottom - binding.actionPanel.measuredHeight) / 2
        } else {
            dpToPx(70f)
        }
        binding.actionPanel.layoutParams = layoutParams
        unregisterLayoutListener()
    }

    companion object

    /**
     * Texts from RandomTextApi, shared by every emotion; each access locks on the list because the
     * fetch fills it from an IO coroutine.
     */
    private val memeTexts = mutableListOf<String>()

    /**
     * Per-emotion lists from ConfigLoader; a synchronized map because loadRandomText reads it on
     * Dispatchers.IO while fillEmptyTexts writes it on the main thread.
     */
    private val emotionTextCache: MutableMap<String, List<String>> = Collections.synchronizedMap(mutableMapOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        portal = arguments?.getString("portal") ?: "Unknown"
        makerProcess = arguments?.getParcelable("process")
        // Starts loading the style list that applyTextStyle later picks random styles from.
        StyleListRepository.preloadStyleList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EmotionEditorBinding.inflate(inflater, container, false)

        // The root frame is the fragment's view, and its tree is where layoutListener is attached.
        return binding.rootFrame
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Coroutines on viewLifecycleOwner.lifecycleScope stop with the view, but animators do
        // not, so their listeners must check _binding.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with registerLayoutListener in onResume, so the margin logic runs again after
        // each resume.
        unregisterLayoutListener()
    }

    /**
     * Removing a listener that is not registered does nothing, so onPause and the listener itself
     * can both call this.
     */
    fun unregisterLayoutListener() {
        binding.rootFrame.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun registerLayoutListener() {
        binding.rootFrame.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onResume() {
        super.onResume()
        // Reads the saved paths again on every resume.
        loadRingPreview()
        if (shouldRefresh) {
            shouldRefresh = false
            refresh(false)
        }
        registerLayoutListener()
    }

    /**
     * Picks a new source image, reloads all previews and rolls new texts; withSpin only adds the
     * refresh icon rotation.
     */
    private fun refresh(withSpin: Boolean) {
        if (withSpin) {
            startSpin()
        }
        reset()
        loadData()
    }

    private fun reset() {
        items.forEach {
            resetItem(it)
        }
    }

    /**
     * Undoes what animateSaveToPreview sets after a save (disabled tap, visible mask), so the
     * panel can be saved again.
     */
    private fun resetItem(item: Item) {
        item.preview.isClickable = true
        item.text.isClickable = true
        item.maskView.visibility = View.GONE
    }

    private fun showBubbleHint() {
        // The persisted count stops the hint after five showings in total: the check passes for 0
        // through 4 and each showing stores count + 1.
        var count = Preferences.getInstance().getInt("emotion_bubble_show_count", 0)
        if (count > 4 || bubbleShown) return
        bubbleShown = true
        // Posted so the bubble and panel views have been measured before their sizes are used.
        binding.bubbleTip.post {
            val binding = _binding ?: return@post
            // Counted only when the post runs, so a hint dropped because the view was destroyed is
            // not counted.
            count++
            Preferences.getInstance().putInt("emotion_bubble_show_count", count)
            // Example at density 3: preview1 300px wide, bubble 200px wide gives x = 150 + 60 -
            // 100 = 110, centring the bubble on a point 20dp right of preview1's middle.
            val x = binding.preview1.width / 2f + dpToPx(20f) - binding.bubbleTip.width / 2f
            val y = (dpToPx(80f) + binding.nextBtn.height + binding.preview1.height - binding.text1.height -
                binding.bubbleTip.height - dpToPx(2f)).toFloat()
            binding.bubbleTip.x = x
            binding.bubbleTip.y = y
            // Nineteen keyframes over 4600ms make 18 segments of about 256ms, so the bubble fades
            // in during the first segment, stays opaque and fades out during the last.
            val alphaAnim = ValueAnimator.ofFloat(
                0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f,
                1f, 1f, 1f, 1f, 1f,
                1f, 1f,1f, 1f, 0f
            ).apply {
                duration = 4600L
            }
            alphaAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.bubbleTip.visibility = View.VISIBLE
                }

                // The bubble is hidden again only when the fade ends.
                override fun onAnimationEnd(animation: Animator) {
                    val current = _binding ?: return
                    current.bubbleTip.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            alphaAnim.addUpdateListener { _binding?.bubbleTip?.alpha = it.animatedValue as Float }

            // Twenty-one keyframes make 20 segments of 230ms; value times 20dp puts the bubble up
            // to 20dp below y, bobbing between 14dp and 20dp three times before returning to y.
            val moveAnim = ValueAnimator.ofFloat(
                0f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f,
                0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f,
                0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0f
            ).apply {
                duration = 4600L
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Chains the fade after the bob, so the two run back to back for 9200ms in
                        // total.
                        alphaAnim.start()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                addUpdateListener {
                    val value = it.animatedValue as Float
                    _binding?.bubbleTip?.y = y + value * dpToPx(20f)
                }
            }
            moveAnim.start()
        }
    }

    private fun randomizeAllTexts() {
        items.forEach {
            randomSingleText(it.text, it.emotion)
        }
    }

    /**
     * Copies the panel's image and styled caption into flyContainer, then shrinks and moves that
     * copy from the panel's screen position to the ring container.
     */
    private fun animateSaveToPreview(view: SimpleDraweeView, editText: StyleEditText, maskView: View) {
        view.isClickable = false
        // The panel stays disabled and masked until resetItem runs (text or colour edited, meme
        // tap, refresh, new template).
        maskView.visibility = View.VISIBLE
        binding.flyContainer.visibility = View.VISIBLE
        binding.flyPreview.setImageURI(selectedSource?.uri, null)
        binding.flyText.setText(editText.text)
        binding.flyText.setStyles(editText.textColor, editText.textStrokeColor, editText.textBgColor, null)
        val startWidth = view.width
        val targetWidth = binding.ringContainer.width - dpToPx(5f)
        val startLocation = IntArray(2)
        view.getLocationOnScreen(startLocation)
        val startX = startLocation[0]
        // Both y values have the status bar height taken off before they are used as the
        // container's y.
        val startY = startLocation[1] - StatusBarUtil.getStatusBarHeight(requireContext())
        val endLocation = IntArray(2)
        binding.ringContainer.getLocationOnScreen(endLocation)
        val endX = endLocation[0]
        val endY = endLocation[1] - StatusBarUtil.getStatusBarHeight(requireContext())

        // Shrink and move the copied sticker onto the ring preview
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                _binding?.flyContainer?.apply {
                    layoutParams = layoutParams.apply {
                        // Example: start 300px, target 150px, at value 0.5 the width is 225px; the
                        // height copies it, so the copy stays square.
                        width = (startWidth - (startWidth - targetWidth) * value).toInt()
                        height = width
                    }
                    x = startX + (endX - startX) * value
                    y = startY + (endY - startY) * value
                }
            }
            addListener(object : Animator.AnimatorListener {
                // Once landed, the ring preview is reloaded from the saved paths and the copy is
                // hidden.
                override fun onAnimationEnd(animation: Animator) {
                    _binding?.let {
                        loadRingPreview()
                        it.flyContainer.visibility = View.INVISIBLE
                    }
                }

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun startShake(img: ImageView) {
        // Reset first so a shake started during another one begins from rest.
        img.translationY = 0f
        // Moves up by 8.4dp, down to 1.2dp, up by 7.2dp, then back to rest over one second.
        ValueAnimator.ofFloat(0f, 1.4f, 0.2f, 1.2f, 0.0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                img.translationY = -value * dpToPx(6f)
            }
            duration = 1000
            start()
        }
    }

    /**
     * The running spin is kept in refreshIcon's tag so a second tap can cancel it before starting
     * anew.
     */
    private fun startSpin() {
        val animator = binding.refreshIcon.tag
        if (animator is ValueAnimator) {
            // Cancelling also calls the old listener's onAnimationEnd, which clears the tag before
            // the new animator sets it on start.
            animator.cancel()
        }
        // Three 200ms segments: one turn forward, one turn back, one turn forward again.
        val spinAnimator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f).apply {
            duration = 600
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.refreshIcon.tag = this@apply
                }

                override fun onAnimationEnd(animation: Animator) {
                    _binding?.refreshIcon?.tag = null
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener {
                val value = it.animatedValue as Float
                _binding?.refreshIcon?.rotation = value * 360f

            }
        }
        spinAnimator.start()
    }

    fun finishActivity() {
        if (ViewUtils.isActivityDestroyed(activity)) return
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindItems fills items, which setupListeners and both observers iterate.
        bindItems()
        setupListeners()

        // Posted so preview1 is measured; the fly copy gets preview1's size and the panels' font
        // size and stroke width, in a different font.
        binding.flyContainer.post {
            val binding = _binding ?: return@post
            binding.flyText.apply {
                setFontSize(28f)
                setFontResId(R.font.roboto_black)
                setStrokeWidth(10)
            }
            binding.flyContainer.layoutParams.apply {
                width = binding.preview1.width
                height = binding.preview1.height
                binding.flyContainer.layoutParams = this
            }
        }
        // Applies an edited caption and its styles to the panel at textState.position; if the
        // colour or text differs from what the panel shows, the panel is unmasked so it can be
        // saved again.
        viewModel.textState.observe(viewLifecycleOwner) { textState ->
            items.forEachIndexed { index, item ->
                if (textState.position == index) {
                    if (!item.text.textColor.sameColorsAs(textState.color)
                        || textState.text != item.text.text) {
                        resetItem(item)
                    }
                    item.text.apply {
                        text = textState.text
                        setStyles(
                            textState.color,
                            textState.strokeColor,
                            textState.bgColor,
                            null,
                        )
                    }
                    // Ends only this index's lambda; the loop still visits the remaining items,
                    // which do not match.
                    return@forEachIndexed
                }
            }
        }
        // loadPreviewImage posts visible = false for its index, hiding that caption while the
        // image loads; panel 0 turning visible also triggers the bubble hint.
        viewModel.panelState.observe(viewLifecycleOwner) { panelState ->
            items.forEachIndexed { index, item ->
                if (panelState.index == index) {
                    if (panelState.index == 0 && panelState.visible) {
                        showBubbleHint()
                    }
                    item.text.visibility = if (panelState.visible) View.VISIBLE else View.INVISIBLE
                }
            }
        }
        // The template dialog opens at once; dismissing it without a choice leads to refresh with
        // a random source.
        prefetchOnlineList()
        showTemplateDialog()
    }

    private fun bindItems() {
        // This order fixes the indexes 0 to 3 used in the view-model states and pairs each panel
        // with its emotion key.
        items.add(Item(binding.preview1, binding.text1, binding.edit1, binding.mask1, binding.memeContainer1, binding.memeBtn1, binding.memeShadow1, "sad"))
        items.add(Item(binding.preview2, binding.text2, binding.edit2, binding.mask2, binding.memeContainer2, binding.memeBtn2, binding.memeShadow2, "happy"))
        items.add(Item(binding.preview3, binding.text3, binding.edit3, binding.mask3, binding.memeContainer3, binding.memeBtn3, binding.memeShadow3, "angry"))
        items.add(Item(binding.preview4, binding.text4, binding.edit4, binding.mask4, binding.memeContainer4, binding.memeBtn4, binding.memeShadow4, "love"))
    }

    private fun setupListeners() {
        items.forEach {
            // Default style shown until a random text and style arrive.
            val editText = it.text.apply {
                setFontSize(28f)
                setFontResId(R.font.anton)
                setStrokeWidth(10)
                setStyles(
                    TextColor.WHITE3,
                    StrokeStyle.BLACK_OUTLINE,
                    BackgroundColor.NONE,
                    null,
                )
            }
            // Sends the panel's current text and styles to the view model at its index before
            // handing the caption to the activity's editor; does nothing if the field is disabled,
            // no source is set, or the host is not EmotionEditorActivity.
            it.edit.setOnClickListener { v ->
                if (!editText.isEnabled || selectedSource == null) return@setOnClickListener
                if (ViewUtils.isFastDoubleClick(v)) return@setOnClickListener
                val parentActivity = activity as? EmotionEditorActivity ?: return@setOnClickListener
                val index = items.indexOf(it)
                viewModel.updateTextState(
                    index,
                    editText.text.toString(),
                    editText.textColor,
                    editText.textStrokeColor,
                    editText.textBgColor
                )
                parentActivity.startEdit(editText, editText.text.toString(), selectedSource!!.uri.toString(), items.indexOf(it), it.preview)
            }
            // Tapping a panel saves it, but only once its image has loaded (loadPreviewImage
            // clears the tag) and its caption is not blank.
            it.preview.setOnClickListener { v ->
                if (selectedSource == null) return@setOnClickListener
                if (ViewUtils.isFastDoubleClick(v)) return@setOnClickListener
                if (it.preview.tag == null) return@setOnClickListener // no image loaded yet
                if (it.text.text.isNullOrBlank()) return@setOnClickListener // text is blank
                // Cleared right away so the ring and next buttons open the dialog without waiting
                // for loadRingPreview.
                ringEmpty = false
                EventTracker.logEvent("EmotionEditor_Sticker_Save")
                animateSaveToPreview(it.preview, it.text, it.maskView)
                startShake(it.memeBtn)
                saveStickerText(it.text, it.emotion)
            }

            // Rolls a new text and style for this panel only and unmasks it.
            it.memeContainer.setOnClickListener { _ ->
                if (selectedSource == null) return@setOnClickListener
                EventTracker.logEvent("EmotionEditor_Meme_Click")
                startShake(it.memeBtn)
                resetItem(it)
                randomSingleText(editText, it.emotion)
            }
        }

        binding.closeBtn.setOnClickListener { v ->
            if (ViewUtils.isFastDoubleClick(v)) return@setOnClickListener
            requireActivity().finish()
        }

        binding.refreshButton.setOnClickListener {
            EventTracker.logEvent("EmotionEditor_Random_Click")
            refresh(true)
        }
        binding.photoButton.setOnClickListener { v ->
            if (ViewUtils.isFastDoubleClick(v)) return@setOnClickListener
            EventTracker.logEvent("EmotionEditor_Photo_Click")
            showTemplateDialog()
        }
        binding.ringButton.setOnClickListener { v ->
            if (ViewUtils.isFastDoubleClick(v)) return@setOnClickListener
            EventTracker.logEvent("EmotionEditor_Ring_Click")
            showRingDialog()
        }

        // Example: 1080x1920 gives 1.78, so extraSpace is hidden; 1080x2340 gives 2.17, so it
        // stays.
        val dm: DisplayMetrics = resources.displayMetrics
        val ratio = dm.heightPixels.toFloat() / dm.widthPixels
        if (ratio < 1.8) {
            binding.extraSpace.visibility = View.GONE
        }

        binding.nextBtn.setOnClickListener { v ->
            if (ViewUtils.isFastDoubleClick(v)) return@setOnClickListener
            EventTracker.logEvent("EmotionEditor_NextBtn_Click")
            showRingDialog()
        }
    }

    private fun saveStickerText(editText: StyleEditText, emotion: String) {
        // Runs on the view lifecycle scope, so the save is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            StickerTextSaveAction.saveText(editText, this@EmotionEditorFragment, emotion)
        }
    }

    private fun loadData() {
        // The order matters: randomAssetUri suspends until selectedSource is set, and only then do
        // the previews load from it.
        viewLifecycleOwner.lifecycleScope.launch {
            randomAssetUri()
            loadPreviewImages()
            randomizeAllTexts()
        }
    }

    private fun loadPreviewImages() {
        items.map { it.preview }.forEach { preview ->
            val index = items.indexOfLast { item -> item.preview == preview }
            selectedSource?.uri?.let {
                loadPreviewImage(preview, index, it)
            }
        }
    }

    private suspend fun randomAssetUri() {
        // Prefers a random online sticker's medium thumbnail; an empty list or a blank thumbnail
        // falls back to a random bundled asset.
        val nextSticker = viewModel.stickerRepository.stickers.randomOrNull()

        nextSticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)?.takeIf { !it.isBlank() }?.let {
            selectedSource = CurrentEmotionData(UriUtils.parse(it), nextSticker!!.id)
        } ?: run {
            val assets = viewModel.loadEmotionStickers()
            val asset = assets[RandomUtils.nextInt(0, assets.size)]
            // The asset's id is its file name up to the first dot, for example "cry.webp" gives
            // "cry".
            selectedSource = CurrentEmotionData(
                UriUtils.parse("asset:///emotion/$asset"),
                asset.split(".")[0],
            )
        }
    }

    private fun randomSingleText(editText: StyleEditText, emotion: String) {
        // The text is picked on an IO thread, then set and styled back on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val text = loadRandomText(emotion)
            editText.text = text
            applyTextStyle(editText)
        }

    }

    private fun applyTextStyle(editText: StyleEditText) {
        val textStyle = StyleListRepository.pickRandomMaterial().textStyle!!
        editText.setStyles(
            textStyle.getStyleTextColor(),
            textStyle.getStyleTextStrokeColor(),
            textStyle.getStyleTextBgColor(),
            textStyle.getStyleTextShadow(),
        )
        editText.setFontResId(textStyle.getFontResId(AppContext.getContext()))
    }

    private fun loadPreviewImage(image: SimpleDraweeView, index: Int, uri: Uri) {
        // Clearing the tag makes the preview click handler ignore taps until the tag is set again.
        viewModel.updatePanelState(index, false)
        image.tag = null
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setControllerListener(PreviewControllerListener(image, uri, index, this@EmotionEditorFragment))
            .build()
        image.controller = controller
    }

    private suspend fun loadRandomText(emotion: String): String {
        // Picks a random entry from loadMemeTextsData, or "Hi" when the list is empty.
        return withContext(Dispatchers.IO) {
            val text = loadMemeTextsData(emotion)
                .ifEmpty { listOf("Hi") }
                .random()
            return@withContext text
        }
    }

    /**
     * Once the API texts are present they are returned for every emotion. Until then each call
     * starts a fetch without waiting for it and returns the emotion's config list, cached after
     * the first read. Any throw, including the !! checks on a null or empty config list, gives
     * ["Hi"].
     */
    private suspend fun loadMemeTextsData(emotion: String): List<String> {
        synchronized(memeTexts) {
            if (memeTexts.isNotEmpty()) return memeTexts.toList()
        }
        try {
            // Fire-and-forget on the fragment's own lifecycleScope, not the view's; later calls
            // see the texts once this fills memeTexts.
            lifecycleScope.launch(Dispatchers.IO) {
                val texts = RandomTextApi.allRandomText()
                synchronized(memeTexts) {
                    if (!texts.isNullOrEmpty()) {
                        memeTexts.clear()
                        memeTexts.addAll(texts)
                        memeTexts.toList()
                    }
                }
            }
            // Empty lists are not cached; they fall through to the fallback below
            if (!emotionTextCache.containsKey(emotion)) {
                val texts = ConfigLoader.getInstance().getPickEmotionList(emotion)!!.takeIf { it.isNotEmpty() }!!
                emotionTextCache[emotion] = texts
                return texts.toList()
            }
            return emotionTextCache[emotion]!!.takeIf { it.isNotEmpty() }!!
        } catch (t: Throwable) {
            return listOf("Hi")
        }
    }

    private fun loadRingPreview() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Reads the preferences off the main thread.
            val paths = withContext(Dispatchers.IO) {
                loadRingPreviewPaths()
            }
            if (paths.isEmpty()) {
                ringEmpty = true
                // No saved stickers: the ring shows a transparent image and showRingDialog will
                // only toast.
                binding.ringPreview.setImageURI(UriUtil.getUriForResourceId(android.R.color.transparent))
            } else {
                ringEmpty = false
                val path = paths.first()
                // Absolute storage paths become file URIs; other paths are resolved by
                // StickerPackLoader.
                val uri = if (UriUtils.isSdcardPath(path)) Uri.fromFile(File(path)) else StickerPackLoader.getStickerFileUri(path)
                binding.ringPreview.setImageURI(uri.toString())
            }
        }
    }

    private fun loadRingPreviewPaths(): List<String> {
        val uris = loadRingPreviewUris()
        return uris
    }

    /**
     * The emotion stickers saved so far (the list the sticker chooser offers), newest first: their
     * names end in the save time.
     */
    private fun loadRingPreviewUris(): List<String> {
        return Preferences.getInstance().getStringArray("EmotionStickerKey").sortedDescending()
    }

    private fun prefetchOnlineList() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                // Only the first emission is taken; runCatching swallows failures, and
                // randomAssetUri then uses bundled assets while the sticker list is empty.
                viewModel.stickerRepository.loadStickers().first()
            }
        }
    }

    private fun showTemplateDialog() {
        EmotionTemplateDialogFragment().apply {
            // Choosing a template replaces the source and rolls new texts and styles for all
            // panels.
            stickerCallback = { uri, id ->
                val imgUri = Uri.parse(uri)
                selectedSource = CurrentEmotionData(imgUri, id)
                reset()
                loadPreviewImages()
                randomizeAllTexts()
            }
            // Dismissing with no source ever chosen picks a random one; blank captions are then
            // filled at once from config, and refresh's random texts replace them when they
            // arrive.
            dismissCallback = {
                if (selectedSource == null) refresh(false)
                fillEmptyTexts()
            }
        }.show(childFragmentManager, "emotion_dialog")
        EventTracker.logEvent("EmotionEditor_Template_Dlg_Show")
    }

    private fun showRingDialog() {
        // Without saved stickers the chooser is not opened; the toast asks the user to tap a text
        // sticker instead.
        if (ringEmpty) {
            ToastUtils.showShortRes(AppContext.getContext(), R.string.tap_text_sticker)
            return
        }
        val dialog = EmotionStickerChooseDialogFragment()
        dialog.makerProcess = makerProcess
        // Closing the chooser finishes the activity; shouldRefresh makes the panels reload if this
        // fragment is resumed again.
        dialog.dismissCallback = {
            shouldRefresh = true
            finishActivity()
        }
        dialog.show(childFragmentManager, "emotion_sticker")
    }

    /**
     * Fills only blank captions, straight from the config list for each emotion (read again if
     * cached empty), or "Hi" when no list is available.
     */
    private fun fillEmptyTexts() {
        items.forEach {
            if (it.text.text.isNullOrBlank()) {
                if (emotionTextCache[it.emotion].isNullOrEmpty()) {
                    emotionTextCache[it.emotion] = ConfigLoader.getInstance().getPickEmotionList(it.emotion)
                }
                it.text.text = emotionTextCache[it.emotion]?.randomOrNull() ?: "Hi"
            }
        }
    }
}
