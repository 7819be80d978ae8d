/*
 * Bottom-sheet share dialog that starts its content off-screen to the right, slides it in after a
 * random delay, and shows a native ad when the ad manager reports one ready. onStart and onStop
 * add and remove the ad listener for eventKey, so ads arrive only while the dialog is started, and
 * each impression asks for a reload for the next showing. When an ad is rendered, the bottom sheet
 * is pushed down and animated back up. The running animator is kept in adRoot's tag so a newer ad
 * can cancel it. The dialog's tag picks the screen name and the ad key.
 */
package app.battery

import ad.manager.AdManager
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import analytics2.EventTracker
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.binding.SendStickerBinding
import app.content.BaseBottomSheetDialog
import app.extensions.dpToPx
import app.extensions.lifeSafeLaunch
import app.util.ImageLoader
import app.util2.Logger
import app.AppContext
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import app.share.data.ShareData
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import share.adapter.ShareDialogListAdapter
import sticker.share.ImageShareData

class SendDialog : BaseBottomSheetDialog() {

    private var binding: SendStickerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SendStickerBinding.inflate(inflater, container, false)
        // Starts the content one screen width to the right; animateSlide later moves it to 0 while
        // the loading view slides out to the left.
        binding?.content?.translationX = getScreenWidth()
        EventTracker.track("${screenName}_SendDlg_Show")
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventTracker.track("${screenName}_SendDlg_Close")
    }

    /**
     * Lazy, so tag is read on first use in onViewCreated rather than when the dialog is
     * constructed.
     */
    private val shareAdapter by lazy {
        ShareDialogListAdapter().apply {
            queueName = tag
            // Resolves the share file lazily from the uri when none was set
            onTargetSelected = {
                if (shareFile == null) {
                    // If no cached file exists for the uri, shareFile stays null; otherwise the
                    // file is also written into the selected target's image data so the share uses
                    // it. The lambda returns selectedTarget in every case.
                    val file = getFileFromUri()
                    shareFile = file ?: shareFile
                    val target = selectedTarget?.imageShareData
                    target?.shareImgFile = shareFile
                }
                selectedTarget
            }
        }
    }
    var fileUri: Uri? = null
    var shareFile: File? = null
    /**
     * The tag "spd_send_queue" gives StickerPreview, and any other tag, null included, gives
     * StickerDetail; it prefixes the show and close event names.
     */
    private val screenName by lazy { if (tag == "spd_send_queue") "StickerPreview" else "StickerDetail" }

    private fun getFileFromUri(): File? {
        return ImageLoader.getCachedFileFromUrl(fileUri?.toString())
    }

    /**
     * Uses the same tag test as screenName, giving "spd1" for the preview queue and "sdd1"
     * otherwise; the key serves both the ad lookup and the rendering.
     */
    private val eventKey by lazy { if (tag == "spd_send_queue") "spd1" else "sdd1" }

    override fun onStart() {
        super.onStart()
        val adInfo = AdConfig.getAdInfo(eventKey)
        // Paired with the unregister in onStop, so onAdReady can only reach showAd between onStart
        // and onStop.
        AdManager.getInstance().registerListener(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().unregisterListener(adListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Built with whatever shareFile is known now; if that is null, onTargetSelected fills it
        // in from fileUri later. The activity is held only through a WeakReference.
        shareAdapter.selectedTarget = ShareData(
            ImageShareData(true, shareImgFile = shareFile),
            activityRef = WeakReference(requireActivity())
        )
        binding?.apply {
            rv.layoutManager = manager
            rv.adapter = shareAdapter
            close.setOnClickListener {
                dismissOnClick(this@SendDialog, it)
            }
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits a random 500 to 1000 ms before the slide, so the loading view stays visible at
            // least that long.
            delay((500..1000).random().toLong())
            animateSlide()
        }
    }

    @get:JvmName("screenWidthLazy")
    private val screenWidth by lazy { IoUtils.getScreenWidth(context).toFloat() }
    private fun getScreenWidth() = screenWidth

    private val adListener = object : NoOpListener() {
        override fun onAdReady(info: AdInfo, ad: AdWrapper, firstAd: Boolean) {
            showAd(ad)
        }

        override fun onAdImpression(ad: AdWrapper) {
            // Reloading once the ad is shown means the next ad is ready for another showing.
            AdManager.getInstance().reload(AdConfig.getAdInfo(eventKey))
        }
    }

    private fun animateSlide() {
        Logger.d("SendDialog", "perform anim")
        val binding = this.binding ?: return
        binding.apply {
            loading.animate()
                .translationX(-getScreenWidth())
                .setDuration(500)
                .start()
            content.animate()
                .translationX(0f)
                .setDuration(500)
                .start()
        }
    }

    private fun showAd(ad: AdWrapper) {
        lifeSafeLaunch(this, Dispatchers.Main) {
            val binding = this@SendDialog.binding ?: return@lifeSafeLaunch
            val view = LayoutInflater.from(context).inflate(R.layout.ads_popup_native_view1, null)
            // A previous ad's slide animator is stored in this tag. cancel() also runs
            // onAnimationEnd, which clears the tag and resets the sheet to 0 before the old ad
            // views are removed.
            val oldAnim = binding.adRoot.tag
            if (oldAnim is Animator) {
                oldAnim.cancel()
            }
            binding.adRoot.removeAllViews()
            AdRenderer.render(context, binding.adRoot, view, ad, eventKey)
            val screenWidth = IoUtils.getScreenWidth(AppContext.getContext()).toFloat()
            // Example: on a 1080 px wide screen the sheet is pushed down 540 px plus 130 dp before
            // the rise animation starts.
            val dialogHeight = screenWidth / 2 + dpToPx(130f)
            val dialogBehavior =
                dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            dialogBehavior?.translationY = dialogHeight
            // Posted so adRoot has been laid out and reports its real height when startAdAnimation
            // reads it.
            binding.adRoot.post {
                startAdAnimation(this@SendDialog)
            }
            binding.adLayout.visibility = View.VISIBLE
        }
    }


    private fun startAdAnimation(dialog: SendDialog) {
        val binding = dialog.binding ?: return
        val anim = ValueAnimator.ofFloat(0f, 1f)
        // Measured once at start; every frame then derives the sheet's offset from this fixed
        // height.
        val height = binding.adRoot.height
        val dialogBehavior = dialog.dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        anim.addUpdateListener { value ->
            updateAdTranslation(dialogBehavior, height, value)
        }
        anim.addListener(BottomSheetAnimListener(binding, dialogBehavior, binding))
        anim.duration = 600
        anim.start()
    }

    /**
     * Puts the running animator into adRoot's tag at start. At end it clears the tag and resets
     * the sheet's translation to 0, so showAd can find and cancel an earlier animation.
     */
    private class BottomSheetAnimListener(
        private val endBinding: SendStickerBinding,
        private val dialogBehavior: View?,
        private val startBinding: SendStickerBinding,
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            startBinding.adRoot.tag = animation
        }

        override fun onAnimationEnd(animation: Animator) {
            endBinding.adRoot.tag = null
            dialogBehavior?.translationY = 0f
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    private fun updateAdTranslation(
        dialogBehavior: View?,
        height: Int,
        value: ValueAnimator
    ) {
        // Example: with adRoot 400 px tall, progress 0.25 gives translationY 300 and progress 1
        // gives 0, so the sheet rises by the ad's height.
        val progress = value.animatedValue as Float
        dialogBehavior?.translationY = height.toFloat() - progress * height
    }


    private fun dismissOnClick(downloadDialog: SendDialog, v: View) {
        downloadDialog.dismissAllowingStateLoss()
    }
}
