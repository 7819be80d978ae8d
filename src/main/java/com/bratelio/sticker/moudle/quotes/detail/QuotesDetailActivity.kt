/*
 * Shows one quote, passed in the launching intent, as a card and lets the user restyle a second,
 * editable copy of that card. Editor panels send text and background changes to
 * QuotesDetailViewModel as small state objects. Coroutines started in onCreate collect the view
 * model's flows and apply each state to the edit card only. The Save button then copies the edit
 * card's text style, background layers and opacity onto the viewing card. The uiMode flow swaps
 * which card and panels are visible, while download and share render the viewing card into a
 * bitmap with its edit button hidden during the capture.
 */
package com.bratelio.sticker.moudle.quotes.detail

import app.analytics3.Analytics
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.AppContext as AppContextHolder
import bookmark.BookmarkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.core.BaseActivity
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.bratelio.sticker.utils.FileNameUtils
import app.util.StringUtils
import app.util.ToastUtils
import databinding.QuotesDetailBinding
import com.calrolin.common.utils.IoUtils
import event.RefreshEvent
import event.EventBus
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import helper.QuotesImageHelper
import helper.QuotesRecorder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dialog2.LoadingDialog
import app.util2.Logger
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import share.ShareLinkHelper
import unnamed.QuotesReportDialogFragment

/**
 * Needs an "entity" extra to bind anything. Without it the collectors still start, but no card
 * content or click listeners are set up.
 */
class QuotesDetailActivity : BaseActivity() {
    private val tag = "QuotesDetail"
    /**
     * Inflated on first access. onCreate touches it first through setContentView, so every later
     * view lookup uses that same inflated tree.
     */
    private val binding by lazy { QuotesDetailBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<QuotesDetailViewModel>()
    /**
     * Read once and falls back to "OnlineList". The bookmark, share and edit handlers re-read the
     * same extra with the fallback "Other", so a missing extra is reported under different portals
     * depending on the event.
     */
    private val portal: String by lazy {
        intent?.getStringExtra("portal") ?: "OnlineList"
    }
    /**
     * Both launchers are registered as property initializers, so registration happens before the
     * activity reaches STARTED, as the Activity Result API requires. The picker passes null when
     * the user backs out.
     */
    private val photoPickerLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
        onPhotoPicked(it)
    }
    /**
     * Used only on devices without the system photo picker. The returned Intent's data URI is read
     * in onPickResult.
     */
    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPickResult(it)
    }

    /**
     * In editing mode, back only returns to viewing. Unsaved edits stay on the hidden edit card,
     * and they reach the viewing card only through Save.
     */
    override fun onBackPressed() {
        if (viewModel.uiMode.value == QuotesDetailViewModel.UiMode.Editing) {
            viewModel.setUiMode(QuotesDetailViewModel.UiMode.Viewing)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackEvent("QuotesDetail_Open", Analytics.singleParam("portal", portal))
        entity?.let {
            bindEditor(it)
        }
        // Runs after bindEditor. The collectors live in lifecycleScope, so they keep running until
        // the activity is destroyed, not just while it is visible.
        startCollectors()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation, so the bookmark view is refreshed each time
        // the activity returns to the foreground.
        entity?.let {
            BookmarkHelper.refreshState(lifecycleScope, it, binding.bookmark)
        }
    }


    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Both picking paths end here. The image goes through the view model, and the backgroundState
     * collector then calls loadBackground(uri, true), so only the edit card gets the picked image.
     */
    private fun dispatchPickedImage(uri: Uri) {
        viewModel.sendBackground(QuotesDetailViewModel.BackgroundState.Image(uri))
    }

    private fun onPickImage() {
        // The bus event is posted before either picker is launched, whichever one the device
        // supports.
        EventBus
            .getDefault()
            .post(RefreshEvent(901, "skip"))
        // Decides which launcher runs. Both results converge on dispatchPickedImage, so the rest
        // of the flow does not depend on the device.
        var deviceSupportPhotoPicker = ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)
        Logger.debug(tag, "deviceSupportPhotoPicker = $deviceSupportPhotoPicker")
        if (deviceSupportPhotoPicker) {
            photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            pickLauncher.launch(pickIntent)
        }
    }

    private fun onPickResult(result: ActivityResult) {
        // A cancelled pick, or a result without a data URI, is ignored and the current background
        // stays.
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { uri ->
                dispatchPickedImage(uri)
            }
        }
    }

    private fun onPhotoPicked(uri: Uri?) {
        if (uri != null) {
            dispatchPickedImage(uri)
        }
    }

    /* ---------------- Intent helpers ---------------- */

    private val pickIntent: Intent by lazy {
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    }

    /* ---------------- Data models ---------------- */
    // Editor models are defined in QuotesDetailViewModel

    private val entity: QuotesListEntity? by lazy {
        intent?.getParcelableExtra("entity")
    }

    /* ---------------- Helpers ---------------- */
    private fun onTextSizeChanged(size: Int) {
        viewModel.sendText(QuotesDetailViewModel.TextState.Size(size))
    }

    /**
     * The value is a color resource id, not a color int, because the collector resolves it with
     * getColor.
     */
    private fun onTextColorChanged(color: Int) {
        viewModel.sendText(QuotesDetailViewModel.TextState.Color(color))
    }

    /**
     * The value is a font resource id, resolved with ResourcesCompat.getFont in the text
     * collector.
     */
    private fun onTextFontChanged(font: Int) {
        viewModel.sendText(QuotesDetailViewModel.TextState.Font(font))
    }

    /**
     * The value is a View text-alignment constant, applied as-is to both content and author.
     */
    private fun onTextAlignChanged(align: Int) {
        viewModel.sendText(QuotesDetailViewModel.TextState.Align(align))
    }

    /**
     * The value is a color resource id. The collector resolves it through resources.getColor and
     * catches a failed lookup.
     */
    private fun onSolidChanged(bgRes: Int) {
        viewModel.sendBackground(QuotesDetailViewModel.BackgroundState.Solid(bgRes))
    }

    /**
     * The list holds color ints ordered top to bottom. The collector ignores lists with fewer than
     * two colors.
     */
    private fun onGradientChanged(gradientColors: List<Int>) {
        viewModel.sendBackground(QuotesDetailViewModel.BackgroundState.Gradient(gradientColors))
    }

    /**
     * The alpha is applied to the whole background container of the edit card, not to the text.
     */
    private fun onOpacityChanged(alpha: Float) {
        viewModel.sendBackground(QuotesDetailViewModel.BackgroundState.Opacity(alpha))
    }

    /**
     * Each tab handler logs its own event and selects one function. The editFunc collector then
     * updates the tab icons, option panels and background layers.
     */
    private fun onEditAlignClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Align_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Align)
    }

    private fun onEditSolidClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Solid_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Solid)
    }

    private fun onEditGradientClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Gradient_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Gradient)
    }

    private fun onEditChangeImageClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Chanegimg_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.ChangeImage)
    }

    private fun onEditOpacityClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Opacity_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Opacity)
    }

    private fun onEditFontClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Font_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Font)
    }

    private fun onEditColorClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Color_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Color)
    }

    private fun onEditSizeClick(v: View) {
        Analytics.logEvent("QuotesDetail_Edit_Size_Click")
        viewModel.selectEditFunc(QuotesDetailViewModel.EditFunc.Size)
    }

    // each edit function: its tab icon and its option panel
    private val editViewMap by lazy {
        hashMapOf(
            QuotesDetailViewModel.EditFunc.Size to Pair(binding.editFunctions.size, binding.editSize),
            QuotesDetailViewModel.EditFunc.Color to Pair(binding.editFunctions.color, binding.editColor),
            QuotesDetailViewModel.EditFunc.Font to Pair(binding.editFunctions.font, binding.editFont),
            QuotesDetailViewModel.EditFunc.Align to Pair(binding.editFunctions.align, binding.editAlign),
            QuotesDetailViewModel.EditFunc.Solid to Pair(binding.editFunctions.solid, binding.editSolid),
            QuotesDetailViewModel.EditFunc.Gradient to Pair(binding.editFunctions.gradient, binding.editGradient),
            QuotesDetailViewModel.EditFunc.ChangeImage to Pair(binding.editFunctions.changeImg, binding.editChangeImg),
            QuotesDetailViewModel.EditFunc.Opacity to Pair(binding.editFunctions.opacity, binding.editOpacity),
        )
    }

    /**
     * Loads the URI with the transformation given to Y and ignores Glide's target. The listener
     * sets the result itself on the edit card, and also on the viewing card when detailBg is
     * false.
     */
    private fun loadBackground(uri: Uri, detailBg: Boolean) {
        Glide
            .with(this)
            .load(uri)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(UnitTransformation.get()))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false from a RequestListener lets Glide continue its normal
                    // failure handling. The cards keep whatever image they had before.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // lifecycleScope runs on the main dispatcher, so the ImageView updates happen
                    // on the UI thread, and they are dropped if the activity is already destroyed.
                    lifecycleScope.launch {
                        // WebpDrawable and GifDrawable resources are set as the bitmap returned by
                        // their firstFrame. Any other Drawable is set directly.
                        if (resource is WebpDrawable) {
                            // When detailBg is true, only the edit card changes. The entity's
                            // own background passes false, so both cards get that image.
                            if (detailBg) {
                            } else {
                                binding.quoteCard.img.setImageBitmap(resource.firstFrame)
                            }
                            binding.editQuoteCard.img.setImageBitmap(resource.firstFrame)
                        } else if (resource is GifDrawable) {
                            if (detailBg) {
                            } else {
                                binding.quoteCard.img.setImageBitmap(resource.firstFrame)
                            }
                            binding.editQuoteCard.img.setImageBitmap(resource.firstFrame)
                        } else {
                            if (detailBg) {
                            } else {
                                binding.quoteCard.img.setImageDrawable(resource)
                            }
                            binding.editQuoteCard.img.setImageDrawable(resource)
                        }
                    }
                    return false
                }
            })
            .submit()
    }

    /**
     * A null URL loads nothing, and both cards keep their current image views untouched.
     */
    private fun loadBackgroundUrl(urlStr: String?) {
        val uri = if (urlStr != null) {
            Uri.parse(urlStr)
        } else {
            null
        }
        if (uri != null) {
            loadBackground(uri, false)
        }
    }

    /**
     * Returns true exactly when the edit card's solid/gradient layer is hidden. The editFunc
     * collector hides it for every function except Solid and Gradient, so this reports whether the
     * image layer is the one showing.
     */
    private fun isColorBgHidden(): Boolean {
        return binding.editQuoteCard.colorBg.visibility == View.INVISIBLE
    }

    /**
     * Posts the entity itself on the event bus, so any subscriber receives the same object, then
     * closes the activity.
     */
    private fun finishWithResult(entity: QuotesListEntity) {
        EventBus.getDefault().post(entity)
        finish()
    }

    /**
     * Fills both cards with the same text. If the author is null or empty, the author view is
     * hidden even though its text still gets the "- " prefix; for example, author "X" shows as "-
     * X".
     */
    private fun bindEntity(entity: QuotesListEntity) {
        // text
        binding.quoteCard.content.text = entity.text
        binding.quoteCard.author.isVisible = !entity.authorOrTitle
            .isNullOrEmpty()
        binding.quoteCard.author.text = "- ${entity.authorOrTitle}"

        binding.editQuoteCard.content.text = entity.text
        binding.editQuoteCard.author.isVisible = !entity.authorOrTitle
            .isNullOrEmpty()
        binding.editQuoteCard.author.text = "- ${entity.authorOrTitle}"

        // background image
        loadBackgroundUrl(entity.background)
    }

    /**
     * Binds the entity, then wires every button and editor panel. All listeners capture the same
     * entity instance, so a share link cached on it is reused by later shares.
     */
    private fun bindEditor(entity: QuotesListEntity) {
        bindEntity(entity)
        // top bar
        binding.back.setOnClickListener { view ->
            onBackClick(view)
        }
        // Steps run in order: record, hide the edit button, capture, save off the main thread,
        // toast, restore. The edit button is made visible again whether or not saving succeeded.
        binding.download.setOnClickListener { view ->
            Analytics.trackEvent("QuotesDetail_Download_Click", Analytics.singleParam("portal", portal))
            LoadingDialog.showLoading(this@QuotesDetailActivity)
            // capture screenshot
            lifecycleScope.launch {
                // The download path records with true, while the share path records with false,
                // and only after a new link is stored.
                QuotesRecorder.record(entity, true)
                // keep the edit button out of the captured image
                binding.quoteCard.edit.visibility = View.INVISIBLE
                val bitmap = QuotesImageHelper.captureView(binding.quoteCard.root, IoUtils.dp2px(10f))
                // Saving runs on Dispatchers.IO so the gallery write does not block the UI. The
                // returned flag only selects which toast and analytics event follow.
                val success = withContext(Dispatchers.IO) {
                    QuotesImageHelper.saveToGallery(bitmap)
                }
                if (success) {
                    Analytics.logEvent("QuotesDetail_Download_Success")
                    ToastUtils.showShortRes(this@QuotesDetailActivity, 2131952162)
                } else {
                    Analytics.logEvent("QuotesDetail_Download_Failed")
                    ToastUtils.showShortRes(this@QuotesDetailActivity, 2131952149)
                }
                Logger.debug(tag, "draw cache = $bitmap")
                binding.quoteCard.edit.visibility = View.VISIBLE
                LoadingDialog.dismissLoadingDelayed(100)
            }
        }
        // Copies only the viewing card's quote text as plain text, not the author. If the
        // clipboard service is unavailable, the safe cast yields null and nothing is copied, but
        // the toast still shows.
        binding.copy.setOnClickListener { view ->
            val text = binding.quoteCard.content.text
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = ClipData.newPlainText("label", text)
            clipboard?.setPrimaryClip(clip)
            ToastUtils.showShortRes(this, 2131952028)
            Analytics.logEvent("QuotesDetail_Copy_Click")
        }
        binding.more.setOnClickListener { view ->
            Analytics.logEvent("QuotesrDetail_More_Click")
            QuotesReportDialogFragment.newInstance(entity).apply {
                // On report success the entity is posted on the bus and the activity closes, so
                // the caller can react to the reported quote.
                setOnReportSuccess {
                    ToastUtils.showShortText(AppContextHolder.getContext(), "Report success")
                    this@QuotesDetailActivity.finishWithResult(entity)
                    this@QuotesDetailActivity.finish()
                }
            }.show(this.supportFragmentManager, "QuotesReportDialogFragment")
        }
        binding.bookmark.setOnClickListener { view ->
            val portalName = intent?.getStringExtra("portal") ?: "Other"
            Analytics.trackEvent("QuotesDetail_Bookmark_Click", Analytics.singleParam("portal", portalName))
            // BookmarkHelper.toggle gets the same bookmark view that onResume refreshes, so both
            // keep that one view in step.
            BookmarkHelper.toggle(lifecycleScope, entity, binding.bookmark)
        }
        binding.share.setOnClickListener { view ->
            val portalName = (intent?.getStringExtra("portal") ?: "Other")
            Analytics.trackEvent("QuotesDetail_Share_Click", Analytics.singleParam("portal", portalName))
            // The loading dialog is shown inside the coroutine. It is dismissed only after the
            // share sheet has been handed the file.
            lifecycleScope.launch {
                LoadingDialog.showLoading(this@QuotesDetailActivity)
                // A non-empty shareLink is reused as-is. Otherwise a link is created on IO and
                // cached on the entity and recorded only when creation reports success with a
                // non-empty link. pair.second is used for the share text either way.
                val sourceUrl = entity.shareLink.let {
                    if (StringUtils.isEmpty(it)) {
                        withContext(Dispatchers.IO) {
                            ShareLinkHelper.createLink(ShareLinkHelper.LinkType.QUOTES, entity.id, entity.shortId)
                        }.let { pair ->
                            if (pair.first && !StringUtils.isEmpty(pair.second)) {
                                entity.shareLink = pair.second
                                QuotesRecorder.record(entity, false)
                            }
                            pair.second
                        }
                    } else {
                        it
                    }
                }
                // screenshot
                binding.quoteCard.edit.visibility = View.INVISIBLE
                val bitmap = QuotesImageHelper.captureView(binding.quoteCard.root, IoUtils.dp2px(10f))
                val file = withContext(Dispatchers.IO) {
                    // The PNG goes to a new temp file in the default temp directory. use closes
                    // the stream even if compress throws. PNG is lossless, so the quality argument
                    // of 100 has no effect.
                    val imgFile = File.createTempFile(FileNameUtils.randomName(), ".png")
                    FileOutputStream(imgFile).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                    imgFile
                }
                // The text combines the fixed promotion line with sourceUrl, which may be empty if
                // link creation failed.
                QuotesImageHelper.shareImage(this@QuotesDetailActivity, file, "For more Quotes download our App\n\n $sourceUrl")
                binding.quoteCard.edit.visibility = View.VISIBLE
                LoadingDialog.dismissLoadingDelayed(100)
            }
        }
        // Switches back to viewing first, then copies the style. The values are read from the edit
        // card, whose views keep their state while hidden.
        binding.save.setOnClickListener { view ->
            Analytics.logEvent("QuotesDetail_Edit_Save_Click")
            viewModel.setUiMode(QuotesDetailViewModel.UiMode.Viewing)
            // copy the edited style onto the quote card
            val textSize = binding.editQuoteCard.content.textSize
            val textColor = binding.editQuoteCard.content.currentTextColor
            val font = binding.editQuoteCard.content.typeface
            val bg = binding.editQuoteCard.colorBg.drawable
            val bgImage = binding.editQuoteCard.img.drawable
            // The image layer is invisible only after Solid or Gradient was the last function
            // selected. In that case the viewing card shows the color layer instead of the image.
            val isTransparent = binding.editQuoteCard.img.visibility == View.INVISIBLE
            val textAlign = binding.editQuoteCard.content.textAlignment
            val opacity = binding.editQuoteCard.bgContainer.alpha

            Logger.debug(tag, "textSize  = $textSize")

            binding.quoteCard.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            binding.quoteCard.content.setTextColor(textColor)
            binding.quoteCard.author.setTextColor(textColor)
            binding.quoteCard.content.typeface = font
            binding.quoteCard.author.typeface = font
            binding.quoteCard.colorBg.setImageDrawable(bg)
            binding.quoteCard.img.setImageDrawable(bgImage)
            binding.quoteCard.content.textAlignment = textAlign
            binding.quoteCard.author.textAlignment = textAlign
            binding.quoteCard.bgContainer.alpha = opacity
            // Makes the viewing card's visible layer match the edit card's, so exactly one of the
            // two layers shows.
            if (isTransparent) {
                binding.quoteCard.colorBg.visibility = View.VISIBLE
                binding.quoteCard.img.visibility = View.INVISIBLE
            } else {
                binding.quoteCard.colorBg.visibility = View.INVISIBLE
                binding.quoteCard.img.visibility = View.VISIBLE
            }
        }
        binding.quoteCard.edit.setOnClickListener { view ->
            onEditClick(view)
        }

        // function icons
        binding.editFunctions.size.setOnClickListener {
            onEditSizeClick(it)
        }

        binding.editFunctions.color.setOnClickListener {
            onEditColorClick(it)
        }

        binding.editFunctions.font.setOnClickListener {
            onEditFontClick(it)
        }

        binding.editFunctions.align.setOnClickListener {
            onEditAlignClick(it)
        }

        binding.editFunctions.solid.setOnClickListener {
            onEditSolidClick(it)
        }

        binding.editFunctions.gradient.setOnClickListener {
            onEditGradientClick(it)
        }

        binding.editFunctions.changeImg.setOnClickListener {
            onEditChangeImageClick(it)
        }

        binding.editFunctions.opacity.setOnClickListener {
            onEditOpacityClick(it)
        }

        // functions init
        binding.editSize.onTextSizeChange = { size ->
            onTextSizeChanged(size.toInt())
        }

        binding.editColor.onColorSelectBlock = { color ->
            onTextColorChanged(color.toInt())
        }

        binding.editFont.onTextFontSelectBlock = { font ->
            onTextFontChanged(font.toInt())
        }

        binding.editAlign.onTextAlignSelectBlock = { align ->
            onTextAlignChanged(align.toInt())
        }

        binding.editSolid.onSolidSelectBlock = { bg ->
            onSolidChanged(bg.toInt())
        }

        binding.editGradient.onGradientSelectBlock = { gradient ->
            onGradientChanged(gradient)
        }

        binding.editChangeImg.onPickBlock = {
            onPickImage()
        }

        // The opacity panel queries this predicate itself, so its enabled state follows whichever
        // edit layer is currently hidden.
        binding.editOpacity.enableOpacityBlock = {
            isColorBgHidden()
        }

        binding.editOpacity.onOpacityBlock = { float ->
            onOpacityChanged(float)
        }
    }

    /**
     * Only switches the mode. The uiMode collector does the visibility swap.
     */
    private fun onEditClick(v: View) {
        val portalName = intent?.getStringExtra("portal") ?: "Other"
        Analytics.trackEvent("QuotesDetail_Edit_Click", Analytics.singleParam("portal", portalName))
        // enter edit mode
        viewModel.setUiMode(QuotesDetailViewModel.UiMode.Editing)
    }

    /**
     * Starts four independent collectors, one per view-model flow. Text and background states
     * change only the edit card, so the viewing card stays as it was until Save.
     */
    private fun startCollectors() {
        lifecycleScope.launch {
            viewModel.textState.collect { state ->
                Logger.debug(tag, "textState = $state")
                when (state) {
                    is QuotesDetailViewModel.TextState.Size -> {
                        // Sizes from the panel are applied as SP. Save later reads them back in
                        // pixels.
                        binding.editQuoteCard.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, state.size.toFloat())
                    }

                    is QuotesDetailViewModel.TextState.Align -> {
                        // The same alignment goes to both the content and the author.
                        binding.editQuoteCard.content.textAlignment = state.align
                        binding.editQuoteCard.author.textAlignment = state.align
                    }

                    is QuotesDetailViewModel.TextState.Color -> {
                        // state.color is resolved as a color resource with the activity's
                        // getColor.
                        binding.editQuoteCard.content.setTextColor(getColor(state.color))
                        binding.editQuoteCard.author.setTextColor(getColor(state.color))
                    }

                    is QuotesDetailViewModel.TextState.Font -> {
                        val typeface = ResourcesCompat.getFont(this@QuotesDetailActivity, state.font)
                        binding.editQuoteCard.content.typeface = typeface
                        binding.editQuoteCard.author.typeface = typeface
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.backgroundState.collect { state ->
                Logger.debug(tag, "bgState = $state")
                when (state) {
                    is QuotesDetailViewModel.BackgroundState.Image -> {
                        loadBackground(state.uri, true)
                    }

                    is QuotesDetailViewModel.BackgroundState.Opacity -> {
                        binding.editQuoteCard.bgContainer.alpha = state.alpha
                    }

                    is QuotesDetailViewModel.BackgroundState.Gradient -> {
                        // Returning from collect skips only this emission and collection
                        // continues. For example, a one-color list leaves the current background
                        // in place.
                        if (state.gradientColors.size < 2) {
                            return@collect
                        }
                        // Any error while building the gradient is logged, and the previous
                        // background stays.
                        try {
                            Logger.debug(tag, "color 1 = ${state.gradientColors.first()} color2 = ${state.gradientColors[1]}")
                            val gd = GradientDrawable()
                            gd.gradientType = GradientDrawable.LINEAR_GRADIENT
                            // With TOP_BOTTOM orientation, the first color sits at the top edge
                            // and the last at the bottom.
                            gd.colors = state.gradientColors.toIntArray()
                            gd.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                            binding.editQuoteCard.colorBg.setImageDrawable(gd)
                        } catch (err: Throwable) {
                            Logger.debug(tag, "err = $err")
                        }
                    }

                    is QuotesDetailViewModel.BackgroundState.Solid -> {
                        try {
                            // If the id cannot be resolved, the exception is caught below and the
                            // old color background remains.
                            val bgColor = resources.getColor(state.bgRes)
                            binding.editQuoteCard.colorBg.setImageDrawable(ColorDrawable().apply {
                                color = bgColor
                            })
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.uiMode.collect { mode ->
                Logger.debug(tag, "uiMode = $mode")
                // INVISIBLE rather than GONE keeps both cards' layout space, so switching modes
                // does not move the surrounding views.
                when (mode) {
                    QuotesDetailViewModel.UiMode.Viewing -> {
                        // show normal mode UI
                        binding.quoteCard.root.visibility = View.VISIBLE
                        binding.groupFunction.visibility = View.VISIBLE
                        binding.quoteCard.edit.visibility = View.VISIBLE // edit button
                        binding.editQuoteCard.root.visibility = View.INVISIBLE
                        binding.editLayout.visibility = View.INVISIBLE // edit options panel
                        binding.editItemParent.visibility = View.INVISIBLE
                        binding.save.visibility = View.INVISIBLE // save button
                    }

                    QuotesDetailViewModel.UiMode.Editing -> {
                        // show edit mode UI
                        binding.quoteCard.root.visibility = View.INVISIBLE
                        binding.quoteCard.edit.visibility = View.INVISIBLE
                        binding.groupFunction.visibility = View.INVISIBLE
                        binding.editQuoteCard.root.visibility = View.VISIBLE
                        binding.editLayout.visibility = View.VISIBLE // edit options panel
                        binding.editItemParent.visibility = View.VISIBLE
                        binding.save.visibility = View.VISIBLE // save button
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.editFunc.collect { editFunc ->
                Logger.debug(tag, "editFunc = $editFunc")
                // Only the selected function's icon is marked selected and only its panel is
                // shown. For example, choosing Gradient shows the color layer and hides the image;
                // choosing Opacity afterwards reverses that, so isColorBgHidden returns true.
                editViewMap.keys.forEach {
                    editViewMap[it]?.run {
                        first.isSelected = it == editFunc
                        second.visibility = if (it == editFunc) View.VISIBLE else View.INVISIBLE
                        if (it == editFunc) {
                            if (it == QuotesDetailViewModel.EditFunc.Solid || it == QuotesDetailViewModel.EditFunc.Gradient) {
                                binding.editQuoteCard.colorBg.visibility = View.VISIBLE
                                binding.editQuoteCard.img.visibility = View.INVISIBLE
                            } else {
                                binding.editQuoteCard.colorBg.visibility = View.INVISIBLE
                                binding.editQuoteCard.img.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Puts the entity and portal under the same keys the activity reads lazily. The entity is
         * stored as a Parcelable extra, and no intent flags are added.
         */
        fun start(context: Context, entity: QuotesListEntity, portal: String) {
            val intent = Intent(context, QuotesDetailActivity::class.java)
            intent.putExtra("entity", entity)
            intent.putExtra("portal", portal)
            context.startActivity(intent)
        }
    }
}
