/*
 * A bottom sheet that takes the user through preparing and connecting, then success, failure,
 * cancellation or an "oops" screen while a sticker pack or sticker is added or downloaded. It also
 * shows a native ad that slides the sheet up as it appears. Callers create it with a Type2, pass
 * data and callbacks through the setters, show it, and then drive it with the show* methods or
 * cancelAdd. Each of those records a State2, switches the content areas and writes a code into
 * closeBtn's tag, which the close handler and showSuccessArea read back. An ad is requested on
 * every start and destroyed on every stop, keyed by statTag.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdType
import ads2.AdWrapper
import ads4.AdUtils
import analytics2.EventTracker
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.AppContext
import app.dialog2.MessageDialog
import app.dialog3.FindDownloadDialog
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.lifeSafeLaunch
import app.extensions.setGone
import prefs.Preferences
import app.sticker2.StoreNavigator
import app.util.GuideDialog
import app.util.ToastUtils
import app.util2.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.binding.SimulateDownloadDialogBinding
import sticker.cloud.CloudStorageManager
import sticker.helper.DownloadHelper
import sticker.helper.TelegramHelper
import sticker.helper.WhatsAppHelper
import java.io.File

/**
 * The sheet is added through show() with state loss allowed, and dismiss() always dismisses
 * allowing state loss.
 */
class SimulateDownloadDialog : BottomSheetDialogFragment() {
    enum class Type2(val value: Int) {
        PACK(0), STICKER(1), STYLE(2), PREVIEW(3), EDITOR(4), BOOKMARK(5);

        companion object {
            /**
             * Any code outside 1 to 5 maps to PACK, including null and values such as 7. A missing
             * "type" argument reads as 0 and so also yields PACK.
             */
            fun fromCode(integer: Int?): Type2 {
                return when (integer) {
                    1 -> STICKER
                    2 -> STYLE
                    3 -> PREVIEW
                    4 -> EDITOR
                    5 -> BOOKMARK
                    else -> PACK
                }
            }
        }
    }

    /**
     * The show* methods and cancelAdd set this, but only OOPS is read back, in onViewCreated.
     */
    enum class State2 {
        PREPARE, CONNECT, SUCCESS, FAIL, CANCEL, OOPS
    }

    private var fileName: String? = null
    private var downloadSource: DownloadHelper.OperateType? = null
    private var dialogType: Type2? = null
    private var statTag: String? = null
    /**
     * Starts empty, but setTgChannel may store null. showSuccess treats null and empty alike as
     * having no channel.
     */
    private var tgChannel: String? = ""
    var portal: String = ""
    /**
     * Set true by showConnecting and false by showPreparing and showSuccess. Each hint loop checks
     * it on every pass, so switching it stops the other loop.
     */
    private var connecting = false
    private var state = State2.PREPARE
    private var payload: Any? = null
    private var localFile: File? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private var onPrimaryClick: (() -> Unit)? = null
    private var onSecondaryClick: (() -> Unit)? = null
    private var onCancelClick: (() -> Unit)? = null
    private var onCloseCallback: (() -> Unit)? = null
    private var onInputChanged: ((String) -> Unit)? = null
    private var onLaterClick: (() -> Unit)? = null
    private var onShownCallback: (() -> Unit)? = null
    private var activeButton = false
    private var activeBtnVisible = true

    private var binding: SimulateDownloadDialogBinding? = null

    private var shareLink: String? = null

    /**
     * Throws before onCreateView and after onDestroyView, so it may only be used while the view
     * exists.
     */
    private val requireBinding get() = binding!!

    private fun isDownloadFlagSet() = WhatsAppHelper.isWaToDownloadEnabled(false)

    /**
     * True when the source is DOWNLOAD or NO_WATER, or whenever the WhatsApp-to-download flag is
     * on, whatever the source. It chooses between download and add wording and event names.
     */
    private val isDownloadFlow get() = downloadSource == DownloadHelper.OperateType.DOWNLOAD || downloadSource == DownloadHelper.OperateType.NO_WATER || isDownloadFlagSet()
    private var adWrapper: AdWrapper? = null

    companion object {
        /**
         * The type is stored as its int value in the "type" argument so it is kept when the
         * fragment is recreated. onCreate turns it back into a Type2 with fromCode.
         */
        fun create(type: Type2): SimulateDownloadDialog {
            val f = SimulateDownloadDialog()
            val args = Bundle()
            args.putInt("type", type.value)
            f.arguments = args
            return f
        }

        fun newInstance(type: Type2): SimulateDownloadDialog = create(type)
    }

    /**
     * The event name follows isDownloadFlow and carries the portal field. The find dialog receives
     * true for every type except STICKER.
     */
    private val onHowToFindClick: (View) -> Unit = {
        EventTracker.logEventWithParams(
            if (isDownloadFlow) "DownloadDlg_Howfind_Click" else "AddDlg_Howfind_Click",
            mapOf("portal" to portal)
        )
        FindDownloadDialog.show(childFragmentManager, dialogType != Type2.STICKER, portal)
    }

    /**
     * Unlike the find handler, this one always reports the portal as "Add_succDLG" instead of the
     * portal field.
     */
    private val onHowToUseClick: (View) -> Unit = {
        EventTracker.logEventWithParams(
            if (isDownloadFlow) "DownloadDlg_Howuse_Click" else "AddDlg_Howuse_Click",
            mapOf("portal" to "Add_succDLG")
        )
        GuideDialog.show(childFragmentManager)
    }

    /**
     * Used only for the delayed window-animation restore. onDestroyView removes anything still
     * queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val onTgItemClick: (View) -> Unit = {
        EventTracker.logEvent("PackDetail_Added_TgItem_Click")
        TelegramHelper.startAddStickers(activity, tgChannel, null)
    }

    /**
     * Acts only when isViewShown returns false for the clicked view. The same guard gates the
     * active, make-more and cancel-active buttons.
     */
    private val onPlayStoreClick: (View) -> Unit = {
        if (!it.isViewShown()) {
            StoreNavigator.openUrl(requireActivity(), "https://play.google.com/store/apps/details?id=com.whatsapp", true)
        }
    }

    /**
     * The status logged is the close button's tag code, or -1 when the tag is not an Int.
     */
    private val onCloseClick: (View) -> Unit = close@{
        val tag = requireBinding.closeBtn.tag
        val tagNum = tag as? Int
        EventTracker.logEventWithParams("AddDialog_Close", mapOf("status" to (tagNum ?: -1).toString()))
        // Codes 0 and 1 mean preparing or connecting, and only then is closing interrupted by a
        // warning. All other codes close at once.
        if ((tag == 0) || (tag == 1)) {
            // Without an activity no warning can be built, so execution falls through to the plain
            // dismiss at the end.
            if (activity != null) {
                val i = Preferences.getInstance().getCount("downloading_warning_tip_show_count")
                // The counter lives in Preferences, not on the fragment. Counts 0, 1 and 2 show
                // the warning and increment the counter, while a count of 3 closes immediately.
                if (i >= 3) {
                    dismissAllowingStateLoss()
                    return@close
                }
                Preferences.getInstance().increaseCount("downloading_warning_tip_show_count")
                val dlg = MessageDialog(activity)
                dlg.setTitle(getString(R.string.warning_tip))
                dlg.setMessage(getString(R.string.download_sheet_close_tip))
                dlg.hideLeftButton()
                // Only the right button remains, and confirming it closes both the warning and
                // this sheet.
                dlg.setRightClickListener {
                    dlg.dismiss()
                    dismissAllowingStateLoss()
                }
                // If showing the warning throws, the exception is dropped and this sheet stays
                // open.
                try {
                    dlg.show()
                } catch (e: Exception) {
                }
                return@close
            }
        }
        dismissAllowingStateLoss()
    }

    private val onAddClick: (View) -> Unit = {
        onPrimaryClick?.invoke()
    }

    private val onActiveButtonClick: (View) -> Unit = {
        if (false == it.isViewShown()) {
            onLaterClick?.invoke()
            dismissAllowingStateLoss()
        }
    }

    /**
     * The callback given to setOnRetryAction is stored as onCancelClick. It runs first and then
     * the sheet closes.
     */
    private val onRetryClick: (View) -> Unit = {
        if (false == it.isViewShown()) {
            onCancelClick?.invoke()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Unlike the active and make-more handlers, this one leaves the sheet open.
     */
    private val onCancelActiveClick: (View) -> Unit = {
        if (!it.isViewShown()) {
            onSecondaryClick?.invoke()
        }
    }

    /**
     * Forwards to the base onDismiss after the close callback. If the callback throws, that
     * forward is skipped and the error is only printed.
     */
    private val onDialogDismissed: (DialogInterface) -> Unit = {
        try {
            onCloseCallback?.invoke()
            super.onDismiss(it)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Paired with pendingWindowAnimReset. The window animation switched off in onStop comes back
     * only if the fragment is still resumed 500 ms after onResume.
     */
    private var isResumed = false
    private var pendingWindowAnimReset = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SimulateDownloadDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            val typeVal = getInt("type")
            dialogType = Type2.fromCode(typeVal)
        }
        // Ad config key: PACK and STYLE share "pdd1", EDITOR uses "edd1", and STICKER, PREVIEW,
        // BOOKMARK or a null type fall to "sdd1".
        statTag = when (dialogType) {
            Type2.PACK, Type2.STYLE -> {
                "pdd1"
            }
            Type2.EDITOR -> {
                "edd1"
            }
            else -> {
                "sdd1"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacksAndMessages(null)
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Cancelling the reveal animator also ends it, so AdRevealListener clears the tag, resets
        // the sheet offset and resumes the ad while the binding is still set. The binding is
        // cleared only after that.
        try {
            (binding?.adroot?.tag as? Animator)?.cancel()
        } catch (t: Throwable) {
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        mainHandler.postDelayed({
            restoreWindowAnimation()
        }, 500)
        // Forced open on every resume. Together with bottomSheetCallback, a collapse never sticks.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * A fresh ad is requested on each start because onStop removes the listener and destroys the
     * current one.
     */
    override fun onStart() {
        super.onStart()
        val adInfo = AdConfig.getAdInfo(statTag)
        AdManager.getInstance().loadAd(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
        AdUtils.destroyAd(adWrapper)
        adWrapper = null
        isResumed = false
        // From API 28 the window animations are switched off while stopped. onResume schedules
        // restoreWindowAnimation to put the sheet style back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pendingWindowAnimReset = true
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // Only an oops state set before the view existed is replayed. Any other earlier state,
        // even SUCCESS, restarts at preparing.
        if (state == State2.OOPS) {
            showOops()
        } else {
            showPreparing()
        }
        onShownCallback?.invoke()
    }

    /**
     * Routes every dismissal through the state-loss variant, so dismissing after
     * onSaveInstanceState does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The super call always fails; the fragment is added below with state loss allowed
        try {
            // The exception is raised while evaluating null!!, before the base method runs, so
            // none of the base show logic executes.
            super.show(null!! as FragmentManager, tag)
        } catch (t: Exception) {
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * The view changes are posted as a main-dispatcher coroutine. The state, the cancelable flag
     * and the hint loop change right away.
     */
    fun showPreparing() {
        Logger.d("DownloadDialog", "prepare ${hashCode()}")
        state = State2.PREPARE
        connecting = false
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.run {
                successArea.visibility = View.GONE
                failArea.visibility = View.GONE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.GONE
                prepareTitle.text = getString(
                    if (dialogType == Type2.PACK || dialogType == Type2.STYLE) R.string.preparing_pack else
                        R.string.preparing_sticker
                )
                prepareSubtitle.text = getString(R.string.simulate_dialog_prepare_subtitle)
                preparingArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                // Close codes are 0 preparing, 1 connecting, 2 success, 3 fail, 4 cancelled and 5
                // oops. onCloseClick and showSuccessArea branch on them.
                closeBtn.tag = 0
            }
        }
        setDialogCancelable(false)
        startPreparingHintAnim()
    }

    /**
     * false stops back-press and outside-touch dismissal, which leaves the close button as the way
     * out. dlgCancelable only mirrors the value for the log.
     */
    private fun setDialogCancelable(m: Boolean) {
        dlgCancelable = m
        isCancelable = m
        Logger.d("DownloadDialog", "dlg dlgCancelable = $dlgCancelable")
    }

    fun showConnecting() {
        Logger.d("DownloadDialog", "connect ${hashCode()}")
        state = State2.CONNECT
        connecting = true
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.run {
                successArea.visibility = View.GONE
                oopsArea.visibility = View.GONE
                failArea.visibility = View.GONE
                cancelArea.visibility = View.GONE
                prepareTitle.text = if (isDownloadFlow) getString(R.string.downloading) else
                    getString(R.string.simulate_dialog_connect_title)
                prepareSubtitle.text = getString(R.string.simulate_dialog_connect_subtitle)
                preparingArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 1
            }
        }

        setDialogCancelable(false)
        startConnectingHintAnim()
    }

    /**
     * Cycles the hint strings in prepareSubtitle every 2 s while the subtitle is visible and
     * connecting is false. With three strings the order is 0, 1, 2, 0 and so on. The Job is kept
     * in the subtitle's tag so the next call can cancel it first.
     */
    private fun startPreparingHintAnim() {
        val b = binding ?: return
        try {
            (b.prepareSubtitle.tag as? Job)?.cancel()
        } catch (t: Throwable) {
        }
        // Tied to the view lifecycle, so the loop also ends when the view is destroyed. The
        // binding check above ensures the view exists here.
        val job = viewLifecycleOwner.lifecycleScope.launch {
            var index = 0
            val res = AppContext.get().resources
            val resId = if (dialogType == Type2.PACK || dialogType == Type2.STYLE)
                (if (isDownloadFlow) R.array.pack_connecting_hint_download else R.array.pack_connecting_hint)
            else
                (if (isDownloadFlow) R.array.sticker_connecting_hint_download else R.array.sticker_connecting_hint)
            val array = res.getStringArray(resId)
            while (true) {
                // showConnecting sets connecting, so even if the cancel above were missed, this
                // loop stops at its next check, at most 2 s later.
                if (b.prepareSubtitle.visibility == View.VISIBLE && !connecting) {
                    b.prepareSubtitle.text = array[index]
                    delay(2000L)
                    index++
                    if (index >= array.size) {
                        index = 0
                    }
                } else {
                    break
                }
            }
        }
        b.prepareSubtitle.tag = job
    }

    /**
     * Uses the same cycle and string arrays as the preparing loop, but runs only while connecting
     * is true.
     */
    private fun startConnectingHintAnim() {
        val b = binding ?: return
        try {
            (b.prepareSubtitle.tag as? Job)?.cancel()
        } catch (t: Throwable) {
        }
        val job = viewLifecycleOwner.lifecycleScope.launch {
            var index = 0
            val res = AppContext.get().resources
            val resId = if (dialogType == Type2.PACK || dialogType == Type2.STYLE)
                (if (isDownloadFlow) R.array.pack_connecting_hint_download else R.array.pack_connecting_hint)
            else
                (if (isDownloadFlow) R.array.sticker_connecting_hint_download else R.array.sticker_connecting_hint)
            val array = res.getStringArray(resId)
            while (true) {
                if (b.prepareSubtitle.visibility == View.VISIBLE && connecting) {
                    Logger.d(
                        "DownloadDialog",
                        "cur text = ${array[index]}"
                    )
                    b.prepareSubtitle.text = array[index]
                    delay(2000L)
                    index++
                    if (index >= array.size) {
                        index = 0
                    }
                } else {
                    break
                }
            }
        }
        b.prepareSubtitle.tag = job
    }

    fun showFail() {
        Logger.d("DownloadDialog", "fail ${hashCode()}")
        state = State2.FAIL
        // launchWhenResumed holds the view update until the fragment is resumed, while the
        // cancelable flag below changes immediately.
        lifecycleScope.launchWhenResumed {
            binding?.run {
                successArea.visibility = View.GONE
                failArea.visibility = View.VISIBLE
                cancelArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                oopsArea.visibility = View.GONE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 3
            }
        }
        setDialogCancelable(true)
    }

    fun showOops() {
        Logger.d("DownloadDialog", "oops ${hashCode()}")
        state = State2.OOPS
        lifecycleScope.launchWhenResumed {
            binding?.run {
                successArea.visibility = View.GONE
                failArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.VISIBLE
                closeBtn.visibility = View.VISIBLE
                closeBtn.tag = 5
                // Here the flag is set inside the resumed block, so the oops sheet becomes
                // cancelable only once resumed with a binding.
                setDialogCancelable(true)
            }
        }
    }

    fun showSuccess(show: Boolean) {
        Logger.d("DownloadDialog", "success $show ${this.hashCode()}")
        state = State2.SUCCESS
        connecting = false
        activeButton = show
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.run {
                failArea.visibility = View.GONE
                preparingArea.visibility = View.INVISIBLE
                cancelArea.visibility = View.GONE
                oopsArea.visibility = View.GONE
                closeBtn.visibility = View.VISIBLE
                // Setting code 2 before showSuccessArea lets it reach its else branch and show the
                // success area.
                closeBtn.tag = 2
                showSuccessArea(show)

                // Editor sheets replace the active button and the warning with the make-more
                // button.
                if (dialogType == Type2.EDITOR) {
                    activeBtn.visibility = View.GONE
                    this.warningText.visibility = View.GONE
                    this.activeMakeMore.visibility = View.VISIBLE
                }

                // TextUtils.isEmpty is true for both null and "", so either one hides the Telegram
                // row.
                if (!TextUtils.isEmpty(tgChannel) && TelegramHelper.isTelegramInstalled()) {
                    activeTg.visibility = View.VISIBLE
                    activeTg.setOnClickListener(onTgItemClick)
                } else {
                    activeTg.visibility = View.GONE
                }

                setDialogCancelable(true)
                tipsHow.visibility = View.VISIBLE
                icHow.visibility = View.VISIBLE
                bindHowToButtons()
            }
        }
    }

    /**
     * Called only from inside binding?.run in showSuccess, so requireBinding does not throw here.
     */
    private fun bindHowToButtons() {
        if (isDownloadFlow) {
            requireBinding.tipsHow.text = resources.getString(R.string.how_to_find)
            requireBinding.tipsHow.setOnClickListener(onHowToFindClick)
            requireBinding.icHow.setOnClickListener(onHowToFindClick)
        } else {
            requireBinding.tipsHow.text = resources.getString(R.string.how_to_use)
            requireBinding.tipsHow.setOnClickListener(onHowToUseClick)
            requireBinding.icHow.setOnClickListener(onHowToUseClick)
        }
    }

    /**
     * Unlike the other state methods, this updates the views directly instead of in a coroutine,
     * so it must run on the main thread.
     */
    fun cancelAdd() {
        Logger.d("DownloadDialog", "addCancel ${hashCode()}")
        state = State2.CANCEL
        binding?.run {
            successArea.visibility = View.GONE
            Logger.d("DownloadDialog", "add cancel")
            failArea.visibility = View.GONE
            preparingArea.visibility = View.INVISIBLE
            successArea.visibility = View.GONE
            cancelArea.visibility = View.VISIBLE
            oopsArea.visibility = View.GONE
            // This second assignment wins, so a cancelled sheet ends with preparingArea GONE.
            // Fail, oops and success leave it INVISIBLE, which keeps its space.
            preparingArea.visibility = View.GONE
            tipsHow.visibility = View.GONE
            icHow.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 4
        }
        setDialogCancelable(true)
    }

    /**
     * A null title is ignored and the previous value kept. setShareLink, setPayload and
     * setLocalFile behave the same way, but setTgChannel accepts null.
     */
    fun setFileName(title: String?) {
        if (title == null) return
        fileName = title
    }

    fun setShareLink(shareUrl: String?) {
        if (shareUrl == null) return
        shareLink = shareUrl
    }

    fun setDownloadSource(mode: DownloadHelper.OperateType?) {
        downloadSource = mode
    }

    fun setTgChannel(link: String?) {
        tgChannel = link
    }

    /**
     * The texts here are fixed from isDownloadFlow and dialogType at view creation.
     * setDownloadSource therefore has to be called before the view is created for these texts to
     * match. The retry button triggers onPrimaryClick.
     */
    private fun bindViews() {
        requireBinding.retryBtn.setOnClickListener(onAddClick)
        val adBtn = requireBinding.activeBtn
        // activeBtnVisible is read only here, so setActiveBtnVisible has no effect after the
        // view exists.
        adBtn.visibility = if (activeBtnVisible) View.VISIBLE else View.GONE
        requireBinding.activeBtn.setOnClickListener(onActiveButtonClick)
        requireBinding.activeMakeMore.setOnClickListener(onRetryClick)
        requireBinding.closeBtn.setOnClickListener(onCloseClick)
        requireBinding.cancelActiveBtn.setOnClickListener(onCancelActiveClick)
        requireBinding.prepareTitle.text = getString(
            if (isDownloadFlow)
                R.string.downloading else R.string.simulate_dialog_connect_title
        )
        requireBinding.addFailTv.setText(
            if (isDownloadFlow)
                R.string.download_failed_short else R.string.add_fail
        )
        val warnText: String = getString(
            if (dialogType == Type2.PACK || dialogType == Type2.STYLE)
                R.string.simulate_dlg_pack_warining else R.string.simulate_dlg_sticker_warining
        )
        requireBinding.warningText.text = warnText
        requireBinding.cancelWarningText.text = warnText

        requireBinding.successTitle.text = getString(
            if (isDownloadFlow) R.string.download_succ else R.string.added_successfully
        )
        requireBinding.oopsActiveBtn.setOnClickListener(onPlayStoreClick)
        dialog?.setOnDismissListener(onDialogDismissed)
        // With no dialog there is no bottom-sheet behavior, so the collapse guard and the forced
        // expand in onResume do nothing.
        val dslg = dialog ?: return
        // design_bottom_sheet is the Material bottom-sheet container. Its behavior gets the
        // callback that onDestroyView removes again.
        val bottomSheet =
            dslg.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        val vmlp = bottomSheet as? FrameLayout
        if (vmlp != null) {
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(vmlp)
            behavior.addBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior = behavior
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A collapse is undone by expanding again, so the sheet cannot rest half-open.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    /**
     * Runs 500 ms after onResume. The style comes back only if onStop cleared it and the fragment
     * has not stopped again since.
     */
    private fun restoreWindowAnimation() {
        if (pendingWindowAnimReset && isResumed) {
            dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            pendingWindowAnimReset = false
        }
    }

    private var dlgCancelable = false

    private fun showSuccessArea(show: Boolean) {
        binding?.apply {
            // Codes 0, 1, 3 and 4 leave the success area as it is, while 2, 5 or no tag pass false
            // to setGone. For example, setActiveButton during connecting (tag 1) changes nothing
            // on screen.
            when (closeBtn.tag) {
                0, 1, 3, 4 -> {
                    // noop
                }
                else ->
                    successArea.setGone(false)
            }
        }
    }

    fun setOnInputChanged(action: ((String) -> Unit)?) {
        onInputChanged = action
    }

    fun setOnLaterClick(action: (() -> Unit)?) {
        onLaterClick = action
    }

    fun setOnPrimaryClick(action: (() -> Unit)?) {
        onPrimaryClick = action
    }

    fun setOnRetryAction(action: (() -> Unit)?) {
        onCancelClick = action
    }

    fun setOnCloseCallback(action: (() -> Unit)?) {
        onCloseCallback = action
    }

    fun setOnSecondaryClick(action: (() -> Unit)?) {
        onSecondaryClick = action
    }

    fun setOnShownCallback(action: (() -> Unit)?) {
        onShownCallback = action
    }

    fun setActiveButton(show: Boolean) {
        Logger.d("DownloadDialog", "activeButton: $show")
        this.activeButton = show
        showSuccessArea(show)
    }

    fun setActiveBtnVisible(show: Boolean) {
        activeBtnVisible = show
    }

    fun setPayload(data: Any?) {
        if (data == null) return
        payload = data
    }

    fun setLocalFile(file: File?) {
        if (file == null) return
        localFile = file
    }

    fun getDownloadSource() = downloadSource

    fun getTgLink() = tgChannel

    /**
     * Saving runs on the IO dispatcher and the toast on the main thread. A failure is logged and
     * shown as a toast.
     */
    fun saveStickerToLocal() {
        // A null result from saveToLocal shows no toast. context is read when the toast is shown
        // and may be null by then.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val file = CloudStorageManager.saveToLocal(localFile, fileName)
                withContext(Dispatchers.Main) {
                    file?.apply {
                        ToastUtils.showLongText(context, "Saved: ${file.path}")
                    }
                }
            } catch (e: Exception) {
                Logger.d("DownloadDialog", "save failed: $e")
                withContext(Dispatchers.Main) {
                    ToastUtils.showLongText(context, "Save failed")
                }
            }
        }
    }

    /**
     * onAdReady keeps the wrapper so onStop can destroy it, then renders it. onAdImpression
     * preloads the next ad for the same statTag.
     */
    private val adListener: NoOpListener = object : NoOpListener() {
        override fun onAdReady(adInfo: AdInfo, adWrapper: AdWrapper, isAdAllow: Boolean) {
            this@SimulateDownloadDialog.adWrapper = adWrapper
            showAd(adWrapper)
        }

        override fun onAdImpression(adWrapper: AdWrapper) {
            AdManager.getInstance().preloadAd(AdConfig.getAdInfo(statTag))
        }
    }

    private fun showAd(adWrapper: AdWrapper) {
        lifeSafeLaunch(this@SimulateDownloadDialog, Dispatchers.Main) {
            binding?.apply {
                val v = LayoutInflater.from(context).inflate(R.layout.ads_popup_native_view1, null)
                (this.adroot.tag as? Animator)?.cancel()
                // The running reveal is cancelled first, which resets the sheet offset. The
                // container is then emptied so only the new ad remains.
                this.adroot.removeAllViews()
                AdRenderer.render(
                    context,
                    adroot,
                    v,
                    adWrapper,
                    statTag
                )
                // The badge shows only for BANNER ads, and a null adInfo counts as not a banner.
                this.adBadge.visibility =
                    if (adWrapper.adInfo?.type == AdType.BANNER) View.VISIBLE else View.GONE

                val screenHeight = IoUtils.getScreenHeight(AppContext.get())
                // The sheet is first pushed down by half the screen height plus dpToPx(130f). On a
                // 2000 px screen where that call gives 390, the offset is 1390 px.
                val adLayoutTransY =
                    screenHeight / 2f + dpToPx(130f)

                dialog?.run {
                    window?.run {
                        findViewById<View>(R.id.design_bottom_sheet)
                    }
                }?.translationY = adLayoutTransY

                // Posting waits until the container has been laid out with the new ad, so
                // startRevealAnimation reads its real height.
                this.adroot.post {
                    startRevealAnimation(adWrapper)
                }
                this.adLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun startRevealAnimation(adWrapper: AdWrapper) {
        val b = binding ?: return
        // Over 600 ms the sheet offset moves from the ad container's height to 0. The first frame
        // replaces the larger offset that showAd set.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        val adRootHeight = b.adroot.height
        val bottomSheet = dialog?.run {
            window?.run {
                findViewById<View>(R.id.design_bottom_sheet)
            }
        }
        animator.addUpdateListener { valueAnimator ->
            animateValue(
                bottomSheet,
                adRootHeight,
                valueAnimator
            )
        }
        // The same binding is passed twice, so the animator is stored in and cleared from the same
        // container tag that showAd and onDestroyView cancel through.
        animator.addListener(AdRevealListener(b, bottomSheet, adWrapper, b))
        animator.duration = 600
        animator.start()
    }

    private fun animateValue(bottomSheet: View?, adRootHeight: Int, valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        // Maps progress onto the offset. With a 600 px container, 0 gives 600, 0.5 gives 300 and 1
        // gives 0, with progress following the animator's default interpolator.
        bottomSheet?.translationY = adRootHeight - adRootHeight * value
    }
}
