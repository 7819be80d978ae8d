/*
 * Shows a bottom sheet for sharing one sticker: its code, an animated preview, and buttons for
 * WhatsApp, Instagram, Instagram Story, Facebook, a generic send intent and two clipboard copies,
 * each of which also calls onShareListener with a portal key if one is set. The companion
 * factories write the arguments, and onViewCreated reads them before setupViews wires the views.
 * When the Fresco preview finishes loading, loadPreviewImage finds the image file and
 * generateWatermark fills imageFile, which the three image-based share buttons need. Separately,
 * onStart preloads and listens for a native ad; showAd renders it and slides the sheet up. onStop
 * and onDestroyView undo the ad and animation setup.
 */
package app.battery

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.calrolin.common.utils.IoUtils

import com.style.sticker.R

import app.ad2.AdConfig
import app.ad2.AdRenderer
import ads.events.NoOpListener
import ad.manager.AdManager
import ads2.AdInfo
import ads2.AdWrapper
import ads4.AdUtils
import analytics2.EventTracker
import app.AppContext
import app.config.ConfigLoader
import app.binding.StickerShareDialogBinding
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.lifeSafeLaunch
import kotlinx.coroutines.Dispatchers
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import app.util2.Logger
import sticker.helper.ShareHelper
import sticker.helper.WhatsAppHelper
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.ToastUtils
import app.util.UriUtils
import app.util.UuidUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class StickerDetailShareDialog : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Later uses copy it to a local or return
     * early, because ad callbacks and coroutines can arrive after the view is gone.
     */
    private var binding: StickerShareDialogBinding? = null

    private var shortId: String? = null
    private var shareLink: String? = null
    private var preview: String? = null
    private var secondBtnStr: String? = null
    /**
     * Null until generateWatermark runs. It first holds the preview's source file and later the
     * watermarked temp file. The Instagram, Story and Facebook handlers do nothing while it is
     * null.
     */
    private var imageFile: File? = null
    private var statusPair: Pair<Boolean, Int>? = null
    private var adPlacement: String? = null

    /**
     * Wrapper delivered by onAdReady; onStop destroys it and clears this field.
     */
    private var adWrapper: AdWrapper? = null
    /**
     * Set only when the dialog's design_bottom_sheet is a FrameLayout; otherwise the forced
     * expansion and the collapse guard are skipped.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Called with a portal key ("wa", "ins", "insStory", "fb", "more", "copyLink", "shortId")
     * before each share action runs; nothing in this class assigns it.
     */
    private var onShareListener: ((portal: String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusPair = AdConfig.getSdd1Setting()
        adPlacement = "sdd1"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = StickerShareDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches sheetCallback so the behavior no longer calls back into this fragment after its
        // view is destroyed.
        behavior?.removeBottomSheetCallback(sheetCallback)
        // While the reveal animator runs, it is stored in adRoot.tag; cancelling it stops frame
        // updates to the bottom sheet once binding is cleared.
        try {
            (binding?.adRoot?.tag as? Animator)?.cancel()
        } catch (ignore: Throwable) {
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // makes dialog expanded at start
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onStart() {
        super.onStart()
        // Registers adListener for the "sdd1" placement, so onAdReady can fire at any later point,
        // which is why showAd rechecks binding.
        val adInfo = AdConfig.getAdInfo(adPlacement)
        AdManager.getInstance().preload(adInfo)
        AdManager.getInstance().addListener(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()
        // Undoes onStart: the listener is removed and the held ad is destroyed, so each onStart
        // preloads again.
        AdManager.getInstance().removeListener(adListener)
        AdUtils.destroyAd(adWrapper)
        adWrapper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.logEventWithParams("StickerDetail_ShareDlg_Show")

        // Keys match those written by newInstance and createWithSecondButton; a missing key leaves
        // its field null.
        arguments?.let {
            shortId = it.getString("short_id")
            shareLink = it.getString("share_link")
            preview = it.getString("preview")
            secondBtnStr = it.getString("secondBtnStr")
        }
        setupViews()
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    private fun setupViews() {
        // Finds the Material bottom-sheet container in the dialog window; the dialog exists by the
        // time onViewCreated runs.
        val bottomSheet = dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet is FrameLayout) {
            behavior = BottomSheetBehavior.from(bottomSheet).apply {
                addBottomSheetCallback(sheetCallback)
            }
        }

        val binding = binding ?: return
        val shortId = this@StickerDetailShareDialog.shortId
        // Example: shortId "AB12" with no secondBtnStr shows "Sticker code: AB12"; a null or blank
        // shortId shows "Making...".
        binding.shortIdTv.text = if (shortId.isNullOrBlank()) {
            "Making..."
        } else {
            "${secondBtnStr ?: "Sticker code"}: $shortId"
        }
        // Fallback link from config. The share buttons use it when the sticker's own shareLink is
        // blank; copy-link never uses it.
        val shareLinkTemp = ConfigLoader.getInstance().getShareLink()

        preview?.let { pv ->
            if (pv.isNotBlank()) {
                // The same request object goes to loadPreviewImage, so the cache lookup uses the
                // request that was displayed.
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtils.parse(pv)).build()
                val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(binding.preview.controller)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                        // Called once the final image is set; from here loadPreviewImage looks for
                        // the file behind the same request.
                        override fun onFinalImageSet(
                            id: String?, imageInfo: ImageInfo?, animatable: Animatable?
                        ) {
                            loadPreviewImage(imageRequest)
                        }
                    })
                    .setImageRequest(imageRequest)
                    .build()
                binding.preview.controller = controller
            }
        }

        binding.waBtn.setOnClickListener { onWhatsAppClick(shareLinkTemp, it) }
        binding.insBtn.setOnClickListener { onInsClick(it) }
        binding.insStoryBtn.setOnClickListener { onInsStoryClick(shareLinkTemp, it) }
        binding.fbBtn.setOnClickListener { onFacebookClick(shareLinkTemp, it) }
        binding.moreBtn.setOnClickListener { onMoreClick(shareLinkTemp, it) }
        binding.copyLinkBtn.setOnClickListener { onCopyLinkClick(it) }
        binding.shortIdBtn.setOnClickListener { onCopyCodeClick(it) }

        // adjust layout for small screen
        val dm = AppContext.get().resources.displayMetrics
        // Height-to-width ratio. For example, 1920x1080 gives 1.78, which is under 1.8, so the
        // margins shrink; 2340x1080 gives 2.17 and keeps the default layout.
        val scale = dm.heightPixels / dm.widthPixels.toFloat()
        if (scale < 1.8) {
            val shortIdBtnLayoutParams =
                binding.shortIdBtn.layoutParams as? LinearLayout.LayoutParams
            shortIdBtnLayoutParams?.let {
                it.bottomMargin = 5f.dpToPx
                binding.shortIdBtn.layoutParams = it
            }
            val shareAreaLayoutParams = binding.shareArea.layoutParams as? LinearLayout.LayoutParams
            shareAreaLayoutParams?.let {
                it.topMargin = 10f.dpToPx
                binding.shareArea.layoutParams = it
            }
            // Not cast to LinearLayout params, because only height changes and every
            // ViewGroup.LayoutParams has it.
            val topContainerLayoutParams = binding.topContainer.layoutParams
            topContainerLayoutParams.height = 10f.dpToPx
            binding.topContainer.layoutParams = topContainerLayoutParams
            val copyLinkBtnLayoutParams =
                binding.copyLinkBtn.layoutParams as? LinearLayout.LayoutParams
            copyLinkBtnLayoutParams?.let {
                it.topMargin = 10f.dpToPx
                binding.copyLinkBtn.layoutParams = it
            }
        }
    }

    private fun onCopyCodeClick(view: View) {
        // Acts only when a shortId exists; the tap is ignored while view.isViewShown is true.
        if (!view.isViewShown && !shortId.isNullOrBlank()) {
            EventTracker.logEventWithParams(
                "StickerDetail_ShareDlg_Feature_Click", mapOf("portal" to "CopyCode")
            )
            onShareListener?.invoke("shortId")
            val clipboard =
                AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("shortId", shortId))
            ToastUtils.showShortRes(AppContext.get(), R.string.copied_send_friend_hint)
        }
    }

    private fun onWhatsAppClick(shareLinkTemp: String?, view: View) {
        if (view.isViewShown) return
        EventTracker.logEventWithParams(
            "StickerDetail_ShareDlg_Item_Click", mapOf("portal" to "WA")
        )
        onShareListener?.invoke("wa")
        // A tracked share needs both the sticker link and the code. Otherwise it falls back to the
        // config link without the tracking pair, and it does nothing if that link is blank too.
        if (!shareLink.isNullOrBlank() && !shortId.isNullOrBlank()) {
            WhatsAppHelper.shareWithWhatsAppAndTrack(
                AppContext.get(), shareLink!!, Pair("sticker", shortId!!)
            )
        } else if (!shareLinkTemp.isNullOrBlank()) {
            WhatsAppHelper.shareWithWhatsApp(AppContext.get(), shareLinkTemp)
        }
    }

    private fun onInsClick(view: View) {
        if (view.isViewShown) return
        // Until the preview pipeline yields a file, the tap is ignored entirely, including the
        // analytics event and listener.
        val imageFile = imageFile ?: return
        EventTracker.logEventWithParams(
            "StickerDetail_ShareDlg_Item_Click", mapOf("portal" to "Ins")
        )
        onShareListener?.invoke("ins")
        ShareHelper.sendIns(AppContext.get(), imageFile)
    }

    private fun onInsStoryClick(shareLinkTemp: String?, view: View) {
        if (view.isViewShown) return
        val imageFile = imageFile ?: return
        EventTracker.logEventWithParams(
            "StickerDetail_ShareDlg_Item_Click", mapOf("portal" to "InsStory")
        )
        onShareListener?.invoke("insStory")
        // Prefers the sticker's own link, else the config link. If both are blank, nothing is
        // sent, although the event and listener have already fired.
        if (!shareLink.isNullOrBlank()) {
            ShareHelper.sendInsStory(AppContext.get(), imageFile, shareLink!!)
        } else if (!shareLinkTemp.isNullOrBlank()) {
            ShareHelper.sendInsStory(AppContext.get(), imageFile, shareLinkTemp)
        }
    }

    private fun onFacebookClick(shareLinkTemp: String?, view: View) {
        if (view.isViewShown) return
        val imageFile = imageFile ?: return
        EventTracker.logEventWithParams(
            "StickerDetail_ShareDlg_Item_Click", mapOf("portal" to "FB")
        )
        onShareListener?.invoke("fb")
        if (!shareLink.isNullOrBlank()) {
            // Passes the host activity here, while the other handlers pass the application
            // context.
            ShareHelper.sendStickerFacebook(activity, imageFile, shareLink!!)
        } else if (!shareLinkTemp.isNullOrBlank()) {
            ShareHelper.sendStickerFacebook(activity, imageFile, shareLinkTemp)
        }
    }

    private fun onMoreClick(shareLinkTemp: String?, view: View) {
        if (view.isViewShown) return
        // The link is chosen first, but the event and listener still fire when it is blank; the
        // return comes after them.
        val share = if (!shareLink.isNullOrBlank()) shareLink else shareLinkTemp
        EventTracker.logEventWithParams(
            "StickerDetail_ShareDlg_Item_Click", mapOf("portal" to "More")
        )
        onShareListener?.invoke("more")
        if (share.isNullOrBlank()) return
        // Any exception from starting the chooser-less send intent, such as no app handling
        // text/plain, is swallowed.
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareBody = "Tap to download sticker\n$share"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppContext.get().getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            activity?.startActivity(sharingIntent)
        } catch (ignore: Throwable) {
        }
    }

    private fun onCopyLinkClick(view: View) {
        // Copies only the per-sticker link; the config fallback is not used for the clipboard.
        if (!view.isViewShown && !shareLink.isNullOrBlank()) {
            EventTracker.logEventWithParams(
                "StickerDetail_ShareDlg_Feature_Click", mapOf("portal" to "CopyLink")
            )
            onShareListener?.invoke("copyLink")
            val clipboard =
                AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("link", shareLink))
            ToastUtils.showShortRes(AppContext.get(), R.string.copied_send_friend_hint)
        }
    }

    companion object {

        /**
         * A blank shortId is left out of the bundle, so setupViews shows "Making...". The preview
         * is stored only when non-null, and with no secondBtnStr the label prefix stays "Sticker
         * code".
         */
        @JvmStatic
        fun newInstance(
            shareLink: String, shortId: String?, gifUrl: String?
        ): StickerDetailShareDialog {
            val fragment = StickerDetailShareDialog()
            fragment.arguments = Bundle().apply {
                if (!shortId.isNullOrBlank()) {
                    putString("short_id", shortId)
                }
                putString("share_link", shareLink)
                if (gifUrl != null) {
                    putString("preview", gifUrl)
                }
            }
            return fragment
        }

        /**
         * Same bundle as newInstance plus secondBtnStr, which replaces the "Sticker code" label
         * prefix. A null value gives the default prefix.
         */
        fun createWithSecondButton(
            shareLink: String, shortId: String?, gifUrl: String?, secondBtnStr: String?
        ): StickerDetailShareDialog {
            val fragment = StickerDetailShareDialog()
            fragment.arguments = Bundle().apply {
                if (!shortId.isNullOrBlank()) {
                    putString("short_id", shortId)
                }
                putString("share_link", shareLink)
                putString("secondBtnStr", secondBtnStr)
                if (gifUrl != null) {
                    putString("preview", gifUrl)
                }
            }
            return fragment
        }
    }

    private fun loadPreviewImage(imageRequest: ImageRequest) {
        // Tries the ImageLoader cache for the request first. A "file" preview URI is used directly
        // only when the cache gives nothing and the path exists.
        var file = ImageLoader.findCachedFile(imageRequest)
        if (file == null && preview != null && preview!!.startsWith("file")) {
            try {
                val path = UriUtils.parse(preview!!).path
                // A file URI without a path makes path!! throw, and the catch turns that into no
                // file.
                val localFile = File(path!!)
                if (localFile.exists()) {
                    file = localFile
                }
            } catch (ignore: Throwable) {
            }
        }
        // With no file, imageFile stays null and the image-based share buttons stay inert.
        file?.let {
            generateWatermark(it)
        }
    }

    private val adListener = object : NoOpListener() {
        // Keeps the wrapper so onStop can destroy it, then renders it.
        override fun onAdReady(adInfo: AdInfo, adWrapper: AdWrapper, flag: Boolean) {
            this@StickerDetailShareDialog.adWrapper = adWrapper
            showAd(adWrapper)
        }

        override fun onAdImpression(adWrapper: AdWrapper) {
            // Reloads once the ad is shown so a fresh ad is ready for the next showing.
            AdManager.getInstance().reload(AdConfig.getAdInfo(adPlacement))
        }
    }

    private fun generateWatermark(file: File) {
        // Runs on the IO dispatcher. imageFile first points to the raw source, so the image shares
        // work even if watermarking fails; it is replaced only after the temp file is fully
        // written.
        lifeSafeLaunch(Dispatchers.IO) {
            try {
                imageFile = file
                // read watermark
                val watermark = AppContext.get().assets.open("share_watermark.png").use {
                    BitmapFactory.decodeStream(it)
                }
                // read source image
                val image = FileInputStream(file).use {
                    BitmapFactory.decodeStream(it)
                }
                // generate bitmap
                val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
                // draw source and watermark
                val canvas = Canvas(bitmap)
                val bitmapPaint = Paint()
                canvas.drawBitmap(image, 0f, 0f, bitmapPaint)
                canvas.drawBitmap(watermark, 10f, 20f, bitmapPaint)
                // Random name from UuidUtils.randomId with a .webp suffix, in the default temp
                // directory.
                val tempFile = File.createTempFile(UuidUtils.randomId(), ".webp")
                FileOutputStream(tempFile).use { out ->
                    ByteArrayOutputStream().use { compress ->
                        BitmapUtils.compress(bitmap, compress, 100f)
                        out.write(compress.toByteArray())
                    }
                }
                imageFile = tempFile
            } catch (t: Throwable) {
                // Any failure leaves imageFile at the source file assigned above.
                Logger.error("StickerDetailShareDialogFragment", t)
            }
        }
    }

    private fun showAd(ad: AdWrapper) {
        // Ad callbacks may arrive off the main thread, so view work moves to Main; it exits if the
        // view is already destroyed.
        lifeSafeLaunch(Dispatchers.Main) {
            val binding = binding ?: return@lifeSafeLaunch
            val view = LayoutInflater.from(context).inflate(R.layout.ads_popup_native_view1, null)
            (binding.adRoot.tag as? Animator)?.cancel()
            binding.adRoot.removeAllViews()
            AdRenderer.render(context, binding.adRoot, view, ad, adPlacement)
            // Start offset is half the screen height plus 130 dp. For example, a 2340 px screen at
            // 3x density gives 1170 + 390 = 1560 px below the resting position.
            val start =
                IoUtils.getScreenHeight(AppContext.get()) / 2.0f + 130f.dpToPx
            val bottomSheet = dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.translationY = start

            // post defers the reveal until after layout, so adRoot.height read in
            // startRevealAnimation reflects the rendered ad.
            binding.adRoot.post {
                startRevealAnimation(bottomSheet)
            }

            binding.adLayout.visibility = View.VISIBLE
        }
    }

    private fun startRevealAnimation(bottomSheet: View?) {
        val b = binding ?: return
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // Height is read once. The animation moves the sheet from translationY equal to this
        // height down to 0 over 600 ms, starting from this value rather than the offset set in
        // showAd.
        val value = b.adRoot.height
        valueAnimator.addUpdateListener {
            updateTranslation(bottomSheet, value, it)
        }
        // The tag holds the running animator so onDestroyView and showAd can cancel it. The end
        // callback clears the tag and snaps the translation to exactly 0.
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                b.adRoot.tag = animator
            }

            override fun onAnimationEnd(animator: Animator) {
                b.adRoot.tag = null
                bottomSheet?.let { it.translationY = 0f }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        valueAnimator.duration = 600
        valueAnimator.start()
    }

    private fun updateTranslation(
        bottomSheet: View?, i: Int, valueAnimator: ValueAnimator
    ) {
        // Linear interpolation i·(1 − fraction). For example, i = 300 at fraction 0.5 gives 150
        // px, and at fraction 1.0 gives 0.
        val animatedValue = valueAnimator.animatedValue as Float
        if (bottomSheet == null) return
        bottomSheet.translationY = (i - (animatedValue * i))
    }

    /**
     * Any move to the collapsed state is immediately turned back to expanded, so the sheet never
     * rests collapsed; other states, including hidden, are left alone.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }
}
