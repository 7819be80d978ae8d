/*
 * Shows one sticker pack's detail screen and drives its add, download, publish and share actions.
 * PackDetailViewModel exposes flows that initData collects while the activity is started, and each
 * collector hands its value to a handler. Those handlers update the toolbar buttons, the header
 * binding that holds the sticker grid, the related-pack adapter and the download dialog. Button
 * clicks call back into the view model, and its new states come back through the same flows. Three
 * ad listeners drive the banner, a reward video and an unlock ad, and the unlock listener's events
 * decide when the pack is added to WhatsApp.
 */
package com.bratelio.sticker.moudle.detail

import adevent.AdListener
import ad.manager.AdManager
import ads2.AdInfo
import ads2.AdWrapper
import ads4.AdViewUtils
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.AppContext
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.ads.callback.AdLoadException
import app.bookmark2.ClickUtils
import app.config.ConfigLoader
import app.content.ContentOpener
import app.decor.PageStackRecorder
import app.dialog2.LoadingDialog
import app.extensions.setGone
import app.packdetail.PackDetailAdapter
import bus.EventObserver
import event.EventBus
import event.RefreshEvent
import app.core.DeviceUtils
import app.util.ThreadUtils
import app.util.ViewUtils
import com.calrolin.common.utils.IoUtils
import com.calrolin.uc.User
import com.calrolin.uikit.widget.SnackBarUtils
import com.bratelio.sticker.base.PlatformBaseActivity
import com.bratelio.sticker.moudle.chat.WAGroupFeedbackDialog
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import compose.PackPreviewHelper
import packdetail.StickerGridAdapter
import databinding.ActivityPackDetail2Binding
import databinding.PackDetailHeaderBinding
import helpers.LoginHelper
import app.analytics3.Analytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.Logger
import menu.PackMoreMenuDialog
import org.json.JSONObject
import prefs.Preferences
import sticker.helper.DownloadHelper
import sticker.helper.ShareHelper
import sticker.helper.WhatsAppHelper
import ui.reward.RewardDialog
import wapack.PackInfo
import app.battery.PackDetailShareDialog
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.pojo.OnlineStickerPack
import tools.AddedGuide
import app.util.ImageLoader
import app.util.SpacingItemDecoration
import app.util.ToastUtils
import usage.UsageStats
import whatsapp.WAConnector

class PackDetail2Activity : PlatformBaseActivity() {
    internal lateinit var binding: ActivityPackDetail2Binding
    /**
     * Header view binding that holds the sticker grid, the see-more controls and the connect
     * banner. It stays null until initStickerList inflates it, so every use goes through ?.let.
     */
    private var binding2: PackDetailHeaderBinding? = null
    /**
     * Download dialog helper. It is non-null only between showDownloadDialog and that dialog's
     * oops listener, and onResume uses its presence to leave the banner reload to that listener.
     */
    internal var stickerHelper: DownloadHelper? = null
    private var detailAdapter: PackDetailAdapter? = null
    private var stickerAdapter: StickerGridAdapter? = null
    /**
     * Set when the guide animation ends. Once it is set, updateOperationButtons no longer starts
     * the guide.
     */
    private var addGuideShown = false
    /**
     * The running guide animator, kept so onDestroy can cancel it. It is cleared when the
     * animation ends.
     */
    private var guideAnimator: Animator? = null
    /**
     * Target width in pixels for the expanding shareBtn, set in initButtons. It is 0 until then,
     * and while it is 0 startGuideAnimation returns at once.
     */
    private var contentWidth = 0
    /**
     * Becomes true on the first see-more tap. From then on, updateOperationButtons no longer
     * forces the grid back to collapsed.
     */
    private var seeMoreClicked = false

    /**
     * Holds the banner wrapper last rendered by bannerLoadSuccess, which destroys the previous
     * wrapper before replacing it. releaseAds destroys it on teardown.
     */
    internal var rewardAd: AdWrapper? = null
    /**
     * Reset by addPack before each unlock ad load and set by event 1 of unlockAdListener. Event 6
     * starts the add only while it is true.
     */
    private var rewardGranted = false

    /**
     * Set by a RefreshEvent with code 400. The next onResume shows the group feedback dialog and
     * clears the flag.
     */
    private var feedbackPending = false

    // Set when onPause pauses the banner, so onResume knows to load it again.
    private var bannerPaused = false

    internal val viewModel: PackDetailViewModel by viewModels()
    /**
     * Holds the event bus and login subscriptions so that onDestroy can dispose them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Shows the full-size sticker preview inside binding.composeView, which initViews attaches it
     * to.
     */
    private var composeHelper = PackPreviewHelper()

    // 禁用按钮
    private fun disableAddButton() {
        // Acts on shareBtn. handleUploadState greys it out here when an upload starts, and
        // enableAddButton restores it on success or failure.
        binding.shareBtn.apply {
            isClickable = false
            isEnabled = false
            setCardBackgroundColor(ContextCompat.getColor(AppContext.get(), com.style.sticker.R.color.color_cccccc))
        }
    }

    // 启用按钮
    private fun enableAddButton() {
        binding.shareBtn.apply {
            isClickable = true
            isEnabled = true
            setCardBackgroundColor(Color.parseColor("#5DA8FF"))
        }
    }

    private fun startGuideAnimation() {
        // Until the posted initButtons has run, contentWidth is 0. Animating toward 0 would shrink
        // shareBtn to nothing, so the guide does not start.
        if (contentWidth == 0) return

        // onAnimationStart stores the animator in addBtn.tag while it runs. Cancelling any
        // previous one first keeps two animators from writing the same layout params.
        if (binding.addBtn.tag is ValueAnimator) {
            try {
                (binding.addBtn.tag as ValueAnimator).cancel()
            } catch (ignore: Throwable) {
            }
        }
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { updated ->
            val value = updated.animatedValue as Float

            binding.shareBtn.apply {
                val params = layoutParams
                // Width grows linearly from 40 dp to contentWidth. Example: at density 3 on a 1080
                // px screen, contentWidth is 1080 - 90 = 990, so at value 0.5 the width is 120 +
                // (990 - 120) * 0.5 = 555 px.
                params.width =
                    (IoUtils.dp(40f) + (contentWidth - IoUtils.dp(40f)) * value).toInt()
                // Reassigning layoutParams requests a new layout. Changing the fields of the
                // existing params alone would not be applied on screen.
                layoutParams = params
            }

            binding.addBtn.apply {
                val params = layoutParams as LinearLayout.LayoutParams
                params.marginEnd = IoUtils.dp(15f - value)
                layoutParams = params
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.addBtn.tag = animation
                guideAnimator = animation
            }

            // Android also calls this after a cancel. A cancelled guide therefore still counts as
            // shown and still clears the tag.
            override fun onAnimationEnd(animation: Animator) {
                guideAnimator = null
                addGuideShown = true
                binding.addBtn.tag = null
                binding.addBtn.apply {
                    // Resets addBtn's margin and weight to 0, so the final layout no longer
                    // depends on the animated values.
                    layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                        marginEnd = 0
                        weight = 0f
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    private fun initData() {
        // The block starts once the activity reaches STARTED and is suspended whenever it falls
        // below that state. collect suspends until its flow ends, so each flow gets its own child
        // coroutine. Run one after another, a flow that never ends would keep every later flow
        // from being collected.
        lifecycleScope.launchWhenStarted {
            launch {
                initStateJob()
            }
            launch {
                initEventJob()
            }
            launch {
                initPayloadJob()
            }
            launch {
                initTitleJob()
            }
            launch {
                initResultJob()
            }
            launch {
                observeFirstFlowJob()
            }
            launch {
                observeItemsFlowJob()
            }
            launch {
                observeResultFlowJob()
            }
            launch {
                observeToggleFlowJob()
            }
        }

        // 发送初始化命令
        viewModel.loadPack(
            "trans_pack_data",
            intent?.getStringExtra("trans_pack_portal"),
            intent?.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID")
        )
    }

    private fun initStickerList() {
        // 初始化适配器
        stickerAdapter = StickerGridAdapter()
        stickerAdapter?.let { adapter ->
            adapter.setOnStickerClick {
                onImageSelected(it)
            }
        }
        // 创建 header view
        binding2 = PackDetailHeaderBinding.inflate(layoutInflater, binding.recyclerView, false)
        binding2?.let { binding2 ->
            // 设置列表
            binding2.stickerList.apply {
                // Always three columns for the pack's stickers, whatever column count the remote
                // config sets for the related list.
                layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                adapter = stickerAdapter
            }

            // 设置展开/收起
            binding2.seeMoreBtn.setOnClickListener {
                onSeeMoreClick(binding2, it)
            }

            // 添加 header view
            detailAdapter?.let { adapter ->
                adapter.setHeaderView(binding2.root)
            }

            // 添加 footer
            detailAdapter?.let { adapter ->
                adapter.setFooterView(FrameLayout(this).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        IoUtils.dp(45f)
                    )
                })
            }

            // 设置连接WhatsApp按钮
            binding2.connectBanner.setGone(
                WAConnector.isConnected() || !ConfigLoader.getInstance()
                    .isConnectBannerEnabled || UsageStats.launchCount() < 3L
            )

            // The Show event is logged whenever the connector reports not connected. A connect tap
            // goes through login first.
            if (!WAConnector.isConnected()) {
                Analytics.logEvent(AppContext.get(), "StickerDetail", "Connect", "Show")
                binding2.connectBanner.setOnConnect {
                    checkLoginAndConnect()
                }
            }
        }
    }

    private fun onSeeMoreClick(
        binding2: PackDetailHeaderBinding,
        view: View
    ) {
        // Once this is set, updateOperationButtons leaves the user's expand or collapse choice
        // alone.
        seeMoreClicked = true
        // The callback receives the new expanded state. It applies the same arrow rotation,
        // gradient and label changes as applySeeMoreState.
        stickerAdapter?.toggleExpanded {
            if (it) {
                binding2.seeMoreArrow.rotation = 180f
            } else {
                binding2.seeMoreArrow.rotation = 0f
            }
            binding2.seeMoreGradient.apply {
                setGone(it)
            }
            binding2.seeMoreText.text = getString(if (it) com.style.sticker.R.string.hide_sticker else com.style.sticker.R.string.see_more)
        }
    }

    private fun initViews() {
        // Online related packs open through ContentOpener, and local WhatsApp packs go through
        // sendRelatedPack. Both log the same Related Select event.
        detailAdapter = PackDetailAdapter(layoutInflater)
        detailAdapter?.let { adapter ->
            adapter.setOnlinePackClickListener {
                Analytics.logEvent(AppContext.get(), "PackDetail", "Related", "Select")
                ContentOpener.openPack(this@PackDetail2Activity, it, "related")
            }
            adapter.setLocalPackClickListener {
                Analytics.logEvent(AppContext.get(), "PackDetail", "Related", "Select")
                sendRelatedPack(it)
            }
        }
        binding.recyclerView.apply {
            // The column count comes from remote config. The spacing decoration is added only when
            // the count is exactly 3, so any other count gets no extra spacing.
            val spanCount = ConfigLoader.getInstance().pdColumnCount
            layoutManager = SafeStaggeredGridLayoutManager(
                spanCount,
                StaggeredGridLayoutManager.VERTICAL
            )
            if (spanCount == 3) {
                addItemDecoration(resources.getDimensionPixelSize(com.style.sticker.R.dimen.common_3).let {
                    SpacingItemDecoration(
                        it,
                        spanCount
                    )
                })
            }
            adapter = detailAdapter
        }
        binding.backBtn.setOnClickListener {
            // Fast repeat taps and taps after the activity is destroyed are ignored.
            if (!ClickUtils.isFastClick(it) && !ViewUtils.isActivityDestroyed(this)) {
                finish()
            }
        }
        // Posting defers initButtons until after the current main-thread work. Until it runs,
        // contentWidth stays 0 and addBtn, addIcon and publishBtn have no click handlers.
        binding.operationLayout.post {
            initButtons()
        }
        binding.shareBtn.setOnClickListener {
            onShareClick(it)
        }
        binding.moreBtn.setOnClickListener {
            onMoreClick(it)
        }
        // Must run after detailAdapter is created above, because it attaches the header and footer
        // to that adapter.
        initStickerList()

        binding.composeView.let {
            composeHelper.attach(it, this)
        }
    }

    private fun onMoreClick(view: View) {
        if (!ClickUtils.isFastClick(view)) {
            // The menu receives the downloaded flag and three false flags. Its first item deletes
            // the pack, and on dismiss the activity finishes only if the view model reports the
            // pack deleted and the activity is still alive.
            PackMoreMenuDialog.factory.create(viewModel.isDownloaded(), false, false, false).apply {
                onFirstClick = {
                    viewModel.deletePack(this@PackDetail2Activity)
                }
                onDismissed = {
                    if (viewModel.isPackDeleted() && !ViewUtils.isActivityDestroyed(activity)) {
                        this@PackDetail2Activity.finish()
                    }
                }
            }.show(supportFragmentManager, "sticker_menu")
        }
    }

    private fun initButtons() {
        if (ViewUtils.isActivityDestroyed(this)) return
        // Screen width minus 30 dp. startGuideAnimation grows shareBtn to this width.
        contentWidth = DeviceUtils.getScreenWidth(this) - IoUtils.dp(30f)

        binding.addBtn.setOnClickListener {
            onAddClick(it)
        }
        binding.addIcon.setOnClickListener {
            onAddClickDirect(it)
        }
        binding.publishBtn.setOnClickListener {
            onPublishClick(it)
        }
    }

    /**
     * If the pack is not yet downloaded, the download starts, and its SUCCESS state may then add
     * the pack automatically. If it is already downloaded, the tap goes straight to addPack.
     */
    private fun onAddClick(view: View) {
        if (!ClickUtils.isFastClick(view)) {
            Analytics.logEvent(AppContext.get(), "PackDetail", "AddBtn", "Click")
            if (viewModel.isDownloaded()) {
                addPack()
            } else {
                viewModel.download(this)
            }
        }
    }

    /**
     * addIcon skips the downloaded check and always goes through addPack.
     */
    private fun onAddClickDirect(view: View) {
        if (!ClickUtils.isFastClick(view)) {
            Analytics.logEvent(AppContext.get(), "PackDetail", "AddBtn", "Click")
            addPack()
        }
    }

    private fun onPublishClick(view: View) {
        if (!ClickUtils.isFastClick(view)) {
            Analytics.logEvent(AppContext.get(), "PackDetail", "PublishBtn", "Click")
            viewModel.publish(this)
        }
    }

    private fun onShareClick(view: View) {
        if (!ClickUtils.isFastClick(view)) {
            onAddOrPublish()
        }
    }

    private fun hasPrivatePacks(): Boolean {
        // True only when the unlockAdConfig JSON has a non-empty pac1 array. An empty array gives
        // false, and malformed JSON or a missing key also gives false through runCatching.
        return runCatching {
            JSONObject(ConfigLoader.getInstance().unlockAdConfig).getJSONArray("pac1").length() > 0
        }.getOrDefault(false)
    }

    internal fun onAddOrPublish() {
        // Online packs get the share dialog. Any other pack is uploaded as a private pack through
        // UploadPrivatePackCoroutine.
        if (viewModel.isOnline()) {
            showShareDialog()
        } else {
            uploadPrivatePack()
        }
    }

    private fun sendRelatedPack(item: PackInfo) {
        lifecycleScope.launch(Dispatchers.IO) {
            openRelatedItem(item)
        }
    }

    private fun openRelatedItem(item: PackInfo) {
        ContentOpener.openPack(this, item, "related")
    }

    private fun onImageSelected(it: String) {
        // Blank ids, and taps that arrive before the grid adapter exists, are ignored. Any
        // exception while building the preview is logged instead of thrown.
        if (it.isNotBlank() && stickerAdapter != null) {
            try {
                viewModel.refreshStickers()
                val list = viewModel.getStickerUris(true)
                // The preview is flagged private whenever the view model holds an online pack.
                val isPrivate = viewModel.onlineStickerPack != null
                Analytics.logEvent(AppContext.get(), "PackDetail", "ImgItem", "Click")
                composeHelper.show(list, it, isPrivate)
            } catch (e: Throwable) {
                Logger.e(TAG, e)
            }
        }
    }

    private fun refreshConnectBanner() {
        binding2?.let { binding2 ->
            binding2.connectBanner.refresh()

            // Same visibility rule as in initStickerList, evaluated again after the banner's
            // refresh().
            binding2.connectBanner.setGone(
                WAConnector.isConnected() || !ConfigLoader.getInstance()
                    .isConnectBannerEnabled || UsageStats.launchCount() < 3L
            )
        }
    }

    internal fun updateOperationButtons(status: PackDetailUiState.OperationState) {
        Logger.d(
            TAG,
            "resetOperationButton: downloaded=${status.downloaded},added=${status.added},online=${status.online}"
        )
        // Both progress buttons are reset first, so a new state never keeps a leftover progress
        // value.
        binding.addBtn.reset()
        binding.publishBtn.reset()
        // There are three cases. An online pack shows the Add to WhatsApp label, or the HD label
        // for HD packs. A pack that is added but not online shows the publish label on addBtn. A
        // pack that is neither hides operationLayout and shows publishLayout instead.
        if (status.online || status.added) {
            binding.operationLayout.visibility = View.VISIBLE
            binding.publishLayout.visibility = View.GONE
            if (status.online) {
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#01BD63"))
                binding.addText.text = if (viewModel.isHdPack()) {
                    getString(com.style.sticker.R.string.add_to_whatsapp_hd)
                } else {
                    getString(com.style.sticker.R.string.add_to_whatsapp)
                }
            } else {
                binding.addText.text = getString(com.style.sticker.R.string.publish_pack)
                binding.addBtn.setCardBackgroundColor(Color.parseColor("#5DA8FF"))
            }
            // The widening guide runs only for a pack that is online, downloaded and added, and
            // only until addGuideShown is set.
            if (status.online && status.downloaded && status.added && !addGuideShown) {
                startGuideAnimation()
            }
        } else {
            binding.operationLayout.visibility = View.GONE
            binding.publishLayout.visibility = View.VISIBLE
        }

        binding2?.let { binding2 ->
            if (status.online) {
                // When action is true, the see-more row is hidden and the grid has no bottom
                // margin. Example: an added pack with 10 stickers gives false, so a 24 dp margin
                // and the see-more row appear. A pack that is not added, or has fewer than 7
                // stickers, gives true.
                val action =
                    !status.added || viewModel.getStickerUris().size < 7
                binding2.stickerList.apply {
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = IoUtils.dp(if (action) 0f else 24f)
                    layoutParams = params
                }
                binding2.seeMoreContainer.setGone(action)

                // Collapses the grid once the pack is added, unless the user has already tapped
                // see more.
                if (status.added && !seeMoreClicked) {
                    stickerAdapter?.setExpanded(false) { expanded ->
                        applySeeMoreState(binding2, expanded)
                    }
                }
            } else {
                // Packs that are not online always show the whole grid, with no margin and no
                // see-more row.
                binding2.stickerList.apply {
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = 0
                    layoutParams = params
                }
                binding2.seeMoreContainer.setGone(true)
                stickerAdapter?.setExpanded(true) { expanded ->
                    applySeeMoreState(binding2, expanded)
                }
            }
        }
    }

    // 按展开状态刷新"查看更多"区域
    private fun applySeeMoreState(binding2: PackDetailHeaderBinding, expanded: Boolean) {
        binding2.seeMoreArrow.rotation = if (expanded) 180f else 0f
        binding2.seeMoreGradient.setGone(expanded)
        binding2.seeMoreText.text = getString(if (expanded) com.style.sticker.R.string.hide_sticker else com.style.sticker.R.string.see_more)
    }

    internal fun showShareDialog() {
        // With no online pack, the share link is an empty string. The pack data goes along with
        // the first sticker uri, or null when there are no stickers.
        PackDetailShareDialog.newInstance(PackDetailShareDialog.ShareStyle.HD, viewModel.onlineStickerPack?.shareLink ?: "").run {
            setOnlinePack(viewModel.onlineStickerPack)
            setPackData(viewModel.stickerPack, viewModel.getStickerUris().firstOrNull())
            show(supportFragmentManager, "pack_share")
            Analytics.logEvent(AppContext.get(), "PackDetail", "ShareDlg", "Show")
        }
    }

    private fun showDownloadDialog() {
        // When the first value of the switch pair is false, no dialog is created and stickerHelper
        // stays null. In that case FAIL states fall back to a snackbar, and later START or OOPS
        // states call this method again.
        if (!(AdConfig.getDetailAdSwitch().first as Boolean)) {
            return
        }
        // The banner is paused while the dialog is up. The oops listener reloads it, not onResume.
        viewModel.pauseBannerAd(adListener)
        val helper = DownloadHelper().apply {
            createDialog(SimulateDownloadDialog.Type2.PACK)
            setConnectListener {
                addPack()
            }
            setOopsListener {
                Analytics.logEvent(AppContext.get(), "PackDetail", "Dlg", "Dismiss")
                // Clearing stickerHelper here is what lets the next START create a fresh dialog
                // and lets onResume reload the banner again.
                stickerHelper = null
                viewModel.loadBannerAd(adListener)
                checkAndShowAddedGuide()
            }
            setFailListenerOf {
                Analytics.logEvent(AppContext.get(), "PackDetail", "Dlg", "Retry", "Download")
                viewModel.retryDownload(this@PackDetail2Activity)
            }
        }
        stickerHelper = helper
        stickerHelper?.setPackName(viewModel.getDownloadPack())
        stickerHelper?.setFileName(viewModel.getDownloadCover())
        stickerHelper?.show(supportFragmentManager)
        Analytics.logEvent(AppContext.get(), "PackDetail", "Dlg", "Show", "Download")
    }

    private fun showRewardDialog() {
        // Shown for the LIMIT download status. The reward button opens a loading dialog and loads
        // the reward ad, and rewardListener then renders the ad or reports the failure.
        RewardDialog(this, viewModel.isHdPack(), "PackDetail").apply {
            show()
            setCloseClickListener {
                Analytics.logEvent(AppContext.get(), "PackDetail", "RewardDlg", "Close")
                dismiss()
            }
            setRewardClickListener {
                showProgress("Load Reward Video")
                viewModel.loadRewardAd(rewardListener)
                dismiss()
                Analytics.logEvent(AppContext.get(), "PackDetail", "RewardDlg", "Reward")
            }
        }
        Analytics.logEvent(AppContext.get(), "PackDetail", "RewardDlg", "Show")
    }

    internal fun showProgress(message: String) {
        // Runs on the main dispatcher, since collectors and ad callbacks call it. The callback
        // passed with 5000L logs a share cancel and dismisses the dialog after 500 ms.
        lifecycleScope.launch(Dispatchers.Main) {
            LoadingDialog.show(this@PackDetail2Activity, message, false, 5000L) {
                try {
                    Analytics.logEvent(AppContext.get(), "PackDetail", "Share", "Cancel")
                    LoadingDialog.dismissLoadingDelayed(500L)
                } catch (ignore: Exception) {
                }
            }
        }
    }

    private fun observeEvents() {
        EventBus.get().observe(RefreshEvent::class.java)
            .subscribe(object : EventObserver<RefreshEvent>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onEvent(t: RefreshEvent) {
                    // Only code 400 is handled. It defers the feedback dialog to onResume.
                    when (t.code) {
                        400 -> {
                            feedbackPending = true
                        }
                    }
                }
            })
    }

    private fun uploadPrivatePack() {
        // Runs in lifecycleScope, so the upload coroutine is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            launch {
                uploadPrivatePackCoroutine()
            }
        }
    }

    internal suspend fun uploadPrivatePackCoroutine() {
        UploadPrivatePackCoroutine(this).run()
    }

    internal fun startDownload() {
        // Shared end point of the unlock-ad flow. It closes the loading dialog opened by addPack
        // after 500 ms, then asks the view model to add the pack to WhatsApp.
        LoadingDialog.dismissLoadingDelayed(500L)
        viewModel.addToWhatsApp(this)
        Analytics.logEvent(AppContext.get(), "PackDetail", "Dlg", "Add", "Download")
    }

    private fun addPack() {
        // Non-HD packs with a pac1 unlock config must go through the unlock ad first, and
        // unlockAdListener later calls startDownload. HD packs, or packs with no such config, are
        // added at once.
        if (!viewModel.isHdPack() && hasPrivatePacks()) {
            showProgress("Loading...")
            // Cleared before each load, so a grant from an earlier ad cannot satisfy event 6 of
            // this one.
            rewardGranted = false
            viewModel.loadUnlockAd(unlockAdListener)
        } else {
            viewModel.addToWhatsApp(this)
        }
    }

    internal fun getHelperState(helper: DownloadHelper.DownloadState) {
        // Only OOPS is handled. The dialog is created first if it is missing, so onOops has a
        // helper to update unless the ad switch kept the dialog from being created.
        when (helper) {
            DownloadHelper.DownloadState.OOPS -> {
                if (stickerHelper == null) {
                    showDownloadDialog()
                }
                stickerHelper?.onOops()
            }

            else -> {
            }
        }
    }

    internal fun handleDownloadState(state: PackDetailUiState.DownloadState) {
        when (state.status) {
            // LIMIT opens the reward dialog. START reuses an existing dialog through onPrepare or
            // creates a new one.
            PackDetailUiState.DownloadStatus.LIMIT -> {
                showRewardDialog()
            }

            PackDetailUiState.DownloadStatus.START -> {
                if (stickerHelper != null) {
                    stickerHelper?.onPrepare()
                } else {
                    showDownloadDialog()
                }
            }

            PackDetailUiState.DownloadStatus.CONNECT -> {
                stickerHelper?.onConnect()
            }

            PackDetailUiState.DownloadStatus.SUCCESS -> {
                // 1000 is the full value of the progress scale addBtn uses, the same scale the
                // upload handler uses.
                binding.addBtn.setProgress(1000)
                stickerHelper?.onSuccess(false)
                // With a pac1 unlock config the pack is not added automatically. The add then
                // waits for the dialog's connect listener, which goes through addPack and the
                // unlock ad.
                if (!hasPrivatePacks()) {
                    viewModel.addToWhatsApp(this)
                    Analytics.logEvent(AppContext.get(), "PackDetail", "Add", "Download")
                }
            }

            PackDetailUiState.DownloadStatus.FAIL -> {
                binding.addBtn.reset()
                // With a dialog, the failure is shown in it and the operation state is refreshed.
                // Without one, a snackbar offers Retry, which calls download again.
                if (stickerHelper != null) {
                    stickerHelper?.onFail()
                    viewModel.refreshOperationState()
                } else {
                    SnackBarUtils
                        .alert(this)
                        .withMessage("Download Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener {
                            viewModel.download(this)
                        }
                        .show()
                }
            }

            else -> {

            }
        }
    }

    internal fun handleBannerState(state: PackListAdapter) {
        state.let { event ->
            when (event) {
                is PackListAdapter.PacksState -> {
                    // Online related packs and local WhatsApp packs fill separate sections of the
                    // same adapter. Any other state is ignored.
                    detailAdapter?.setOnlinePacks(event.packs)
                }

                is PackListAdapter.WaPacks -> {
                    detailAdapter?.setLocalPacks(event.waPacks)
                }

                else -> {
                }
            }
        }
    }

    internal fun showStickerList(list: List<Uri>) {
        // If the header grid has not been created yet, the list is dropped. The count label is set
        // either way.
        stickerAdapter?.setStickers(list)

        // 设置贴纸数量
        binding.stickerCount.text = "${list.size} stickers"
    }

    internal fun handleUploadState(state: PackDetailUiState.UploadState) {
        when (state.status) {
            // LIMIT only shows a toast and leaves the buttons as they are.
            PackDetailUiState.UploadStatus.LIMIT -> {
                ToastUtils.showShortText(
                    AppContext.get(),
                    "You are blocked upload pack, please contact manager"
                )
            }

            PackDetailUiState.UploadStatus.SUCCESS -> {
                // Success fills both bars, refreshes the operation state and re-enables shareBtn.
                binding.addBtn.setProgress(1000)
                binding.publishBtn.setProgress(1000)
                viewModel.refreshOperationState()
                enableAddButton()
            }

            PackDetailUiState.UploadStatus.START -> {
                // Both bars start the same animation. PROGRESS states then overwrite it with real
                // values.
                binding.addBtn.animateProgress(1000, 950, 3500)
                binding.publishBtn.animateProgress(1000, 950, 3500)
                disableAddButton()
            }

            PackDetailUiState.UploadStatus.PROGRESS -> {
                // Scales progress/total to the 0..1000 range in float before truncating. Example:
                // 3 of 12 uploaded gives 3 / 12 * 1000 = 250.
                binding.addBtn.setProgress((state.progress.toFloat() / state.total * 1000f).toInt())
                binding.publishBtn.setProgress((state.progress.toFloat() / state.total * 1000f).toInt())
            }

            PackDetailUiState.UploadStatus.FAIL -> {
                // Failure re-enables shareBtn, clears both bars, refreshes the state and offers a
                // Retry that publishes again.
                enableAddButton()
                binding.addBtn.reset()
                binding.publishBtn.reset()
                viewModel.refreshOperationState()
                SnackBarUtils
                    .alert(this)
                    .withMessage("Upload Failed")
                    .withActionMessage("Retry")
                    .withOnClickListener {
                        viewModel.publish(this)
                    }
                    .show()
            }

            else -> {

            }
        }
    }

    internal fun showDetailState(state: PackDetailUiState.DetailUIState) {
        binding.apply {
            authorName.text = state.authorName
            authorName.setOnClickListener {
                if (!ClickUtils.isFastClick(it)) {
                    // Authors without an id cannot be opened. The User built here carries only the
                    // id and the name.
                    if (state.authorId.isNullOrBlank()) {
                        return@setOnClickListener
                    }
                    val user = User()
                    user.id = state.authorId
                    user.name = state.authorName
                    ContentOpener.openUserDetail(
                        this@PackDetail2Activity,
                        user,
                        "PackDetail",
                        false
                    )
                    Analytics.logEvent(AppContext.get(), "PackDetail", "User", "Click")
                }
            }
            packName.text = state.packName
            titleText.text = state.packName
            downloadCount.text = state.downloadCount.toString()
            likeCount.text = state.likeCount.toString()
            // The short-id row is hidden when there is no short id. Tapping it runs the same
            // add-or-publish path as the share button.
            shortIdContainer.setGone(state.shortId.isNullOrBlank())
            shortIdContainer.setOnClickListener {
                if (!ClickUtils.isFastClick(it)) {
                    onAddOrPublish()
                }
            }
            // An hdType of 1 or 2 selects the HD label and stores true in addText.tag. Any other
            // value selects the plain label and stores false. updateOperationButtons also writes
            // addText, so whichever call runs later sets the label.
            if (state.hdType != 1 && state.hdType != 2) {
                addText.text = AppContext.get().getString(com.style.sticker.R.string.add_to_whatsapp)
                addText.tag = false
            } else {
                addText.text =
                    AppContext.get().getString(com.style.sticker.R.string.add_to_whatsapp_hd)
                addText.tag = true
            }

            shortIdText.text = state.shortId ?: ""
            ImageLoader.load(packCover, state.cover ?: "")
        }
        // The social buttons are wired only if the header exists. When the pack's own account is
        // blank, they fall back to the official account from config.
        binding2?.let { header ->
            header.facebookBtn.setOnClickListener { view ->
                if (!ClickUtils.isFastClick(view)) {
                    Analytics.logEvent(AppContext.get(), "PackDetail", "FB", "Clicked")
                    val id = if (state.facebook.isNullOrBlank()) {
                        ConfigLoader.getInstance().officeFacebook
                    } else {
                        state.facebook
                    }
                    ShareHelper.goFacebook(
                        AppContext.get(),
                        ShareHelper.facebookPageUri(
                            AppContext.get(),
                            id
                        )
                    )
                }
            }
            header.instagramBtn.setOnClickListener { view ->
                if (!ClickUtils.isFastClick(view)) {
                    Analytics.logEvent(AppContext.get(), "PackDetail", "Ins", "Clicked")
                    val id = if (state.instagram.isNullOrBlank()) {
                        ConfigLoader.getInstance().officeInstagram
                    } else {
                        state.instagram
                    }

                    ShareHelper.goInstagram(
                        AppContext.get(),
                        ShareHelper.instagramProfileUri(
                            AppContext.get(),
                            id
                        )
                    )
                }
            }
        }
    }

    private fun checkAndShowAddedGuide() {
        val packIdentifier = viewModel.stickerPack?.identifier ?: return
        // Nothing happens without a pack identifier. The check waits until the activity is at
        // least CREATED, runs the lookup on IO, and shows the guide back on the main dispatcher.
        lifecycleScope.launchWhenCreated {
            val isAdded = withContext(Dispatchers.IO) {
                shouldShowAddedGuide(packIdentifier)
            }
            if (isAdded) {
                AddedGuide.show(this@PackDetail2Activity, packIdentifier)
            }
        }
    }

    private fun shouldShowAddedGuide(packIdentifier: String): Boolean {
        return AddedGuide.shouldShow(packIdentifier)
    }

    private fun checkLoginAndConnect() {
        // The subscription goes into disposables so onDestroy disposes it. A login error is only
        // logged.
        disposables.add(LoginHelper.login(this)
            .subscribe({
                connectAfterLogin()
            }, {
                Logger.e(TAG, it)
            }))
    }

    private fun connectAfterLogin() {
        // Connects only if a user is logged in once the login flow has emitted.
        if (!LoginHelper.isLoggedIn()) {
            return
        }
        binding2?.let { header ->
            header.connectBanner.playConnecting()
            // After 800 ms of the connecting animation, the banner is hidden, the connection is
            // marked and the view model is told.
            ThreadUtils.runOnUiThreadDelayed({
                Analytics.logEvent(AppContext.get(), "PackDetail", "Connect", "Click")
                if (binding2 != null) {
                    header.connectBanner.visibility = View.GONE
                    WAConnector.markConnected()
                    viewModel.onWAConnected()
                }
            }, 800L)
        }
    }

    fun isHelperActive(): Boolean {
        // False both when there is no helper and when its dialog is not showing.
        return stickerHelper?.isShowing() ?: false
    }

    private fun releaseAds() {
        // Destroys the last rendered banner wrapper and clears the views in the ad container.
        AdRenderer.destroy(rewardAd)
        AdViewUtils.clear(
            binding.adContainer
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to WhatsAppHelper first. DetailReportActivity may then finish this
        // activity, depending on resultCode.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
        DetailReportActivity.finishOnReported(this, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags are set before super.onCreate. Because the decor no longer fits system
        // windows, the layout draws behind the system bars.
        fullScreen = true
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        binding = ActivityPackDetail2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        PageStackRecorder.push(hashCode())

        // initViews creates the adapters and the header before initData starts the collectors that
        // fill them.
        initViews()
        initData()
        observeEvents()
        // First banner request. Later ones come from onResume and from the download dialog's oops
        // listener.
        viewModel.loadBannerAd(adListener)
    }

    override fun onDestroy() {
        // Listener removal, animator cancel and ad release share one runCatching. A throw skips
        // only the rest of this block, and disposables and super.onDestroy still run.
        runCatching {
            viewModel.removeAdListeners(
                adListener,
                rewardListener,
                unlockAdListener
            )
            guideAnimator?.cancel()
            releaseAds()
        }
        disposables.dispose()
        super.onDestroy()
    }

    private val adListener: AdListener = object : AdListener() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // Each shown banner preloads the next pdb1 ad.
            AdManager.getInstance().preload(AdConfig.getAdInfo("pdb1"))
        }

        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            hasCache: Boolean
        ) {
            // Ignored after destruction or while the container is disabled. Otherwise the ad is
            // rendered on the main dispatcher.
            if (ViewUtils.isActivityDestroyed(this@PackDetail2Activity) || !binding.adContainer.isEnabled) {
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                bannerLoadSuccess(adWrapper)
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            hasConfig: Boolean,
            adError: AdLoadException?
        ) {
            // When hasConfig is true, the failure is left alone. Otherwise the same ad is
            // requested again with 2000L and the configured refresh interval.
            if (hasConfig) {
                return
            }
            Logger.d(
                TAG,
                "onAdLoadFailed: " + adInfo.adId
            )
            AdManager.getInstance()
                .loadAd(
                    adInfo,
                    2000L,
                    AdConfig.getAdRefreshInterval()
                )
        }

        private fun bannerLoadSuccess(adWrapper: AdWrapper) {
            // Only one banner wrapper is held at a time: the previous one is destroyed before the
            // new one is stored and rendered.
            AdRenderer.destroy(rewardAd)
            rewardAd = adWrapper
            AdRenderer.render(this@PackDetail2Activity, binding.adContainer, binding.adContainer, adWrapper, "pdb1")
        }
    }

    private fun interstitialLoadSuccessUnlock(adWrapper: AdWrapper) {
        // If the activity was destroyed before the callback, rendering is skipped. Any exception
        // while rendering is logged.
        runCatching {
            if (ViewUtils.isActivityDestroyed(this@PackDetail2Activity)) {
                return
            }
            LoadingDialog.dismissLoadingDelayed(500L)
            AdRenderer.render(this@PackDetail2Activity, adWrapper, "pac1")
        }.onFailure {
            Logger.e(TAG, it)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.pauseBannerAd(adListener)
        bannerPaused = true
    }

    private fun interstitialLoadFailedUnlock() {
        // If the unlock ad cannot load, the pack is added without it.
        if (ViewUtils.isActivityDestroyed(this)) {
            return
        }
        startDownload()
    }

    private fun rewardLoadSuccess(adWrapper: AdWrapper) {
        // The loading dialog is dismissed even when the activity is gone. Only the render is
        // skipped.
        LoadingDialog.dismissLoadingDelayed(500L)
        if (ViewUtils.isActivityDestroyed(this)) {
            return
        }
        AdRenderer.render(this, adWrapper, "pdr1")
    }

    private fun rewardLoadFailed() {
        LoadingDialog.dismissLoadingDelayed(500L)
        ToastUtils.showShortRes(AppContext.get(), com.style.sticker.R.string.reward_failed)
    }

    private val rewardListener: AdListener = object : AdListener() {
        override fun onAdEvent(
            adWrapper: AdWrapper,
            eventType: Int,
            dataMap: Map<String, Any>?
        ) {
            // Event 1 grants the reward: the view model is marked rewarded and, for non-HD packs,
            // the stored download_count is removed. Event 2 shows a failure toast and logs a
            // reason.
            when (eventType) {
                1 -> {
                    ToastUtils.showShortRes(
                        AppContext.get(),
                        com.style.sticker.R.string.reward_succ
                    )
                    Analytics.logEvent(AppContext.get(),
                        "PackDetail",
                        "Reward",
                        "Succ"
                    )
                    viewModel.setRewarded(true)
                    if (!viewModel.isHdPack()) {
                        Preferences.getInstance()
                            .remove("download_count")
                    }
                }

                2 -> {
                    ToastUtils.showShortRes(
                        AppContext.get(),
                        com.style.sticker.R.string.reward_failed
                    )
                    // The reason is failed_ followed by the code from dataMap, or failed_0 when
                    // there is no code. For example, code 3 gives failed_3.
                    val map =
                        mapOf(
                            "reason" to ("failed_" + (if (dataMap != null && dataMap.containsKey("code")) dataMap["code"] else 0))
                        )

                    Analytics.logEvent(
                        AppContext.get(),
                        "PackDetail",
                        HashMap(map),
                        "Reward",
                        "Failed"
                    )
                }

                else -> {
                }
            }
        }

        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            hasCache: Boolean
        ) {
            // Load results switch to the main dispatcher before touching the loading dialog or
            // rendering.
            lifecycleScope.launch(Dispatchers.Main) {
                rewardLoadSuccess(adWrapper)
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            hasConfig: Boolean,
            adError: AdLoadException?
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                rewardLoadFailed()
            }
        }
    }

    private val unlockAdListener: AdListener = object : AdListener() {
        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            cache: Boolean
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                interstitialLoadSuccessUnlock(adWrapper)
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            hasConfig: Boolean,
            adError: AdLoadException?
        ) {
            // A failure with hasConfig true is ignored here. Otherwise the add goes ahead without
            // the ad.
            if (hasConfig) {
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                interstitialLoadFailedUnlock()
            }
        }

        override fun onAdEvent(
            adWrapper: AdWrapper,
            eventType: Int,
            dataMap: Map<String, Any>?
        ) {
            // Event 1 sets rewardGranted. Event 9 adds the pack unconditionally, while event 6
            // adds it only if event 1 came earlier in this round. Event 2 only shows the failure
            // toast.
            when (eventType) {
                2 -> {
                    ToastUtils.showShortRes(
                        this@PackDetail2Activity,
                        com.style.sticker.R.string.reward_failed
                    )
                }

                1 -> {
                    ToastUtils.showShortRes(
                        this@PackDetail2Activity,
                        com.style.sticker.R.string.reward_succ
                    )
                    rewardGranted = true
                }

                9 -> {
                    startDownload()
                }

                6 -> {
                    if (rewardGranted) {
                        startDownload()
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Each collector below forwards one view model flow to its handler. initData starts them all
     * together.
     */
    private suspend fun initStateJob() {
        viewModel.detailState.collect {
            showDetailState(it)
        }
    }

    private suspend fun initTitleJob() {
        viewModel.operationState.collect {
            updateOperationButtons(it)
        }
    }

    private suspend fun observeItemsFlowJob() {
        viewModel.uploadState.collect {
            handleUploadState(it)
        }
    }

    private suspend fun initEventJob() {
        viewModel.helperState.collect {
            getHelperState(it)
        }
    }

    private suspend fun initResultJob() {
        viewModel.downloadState.collect {
            handleDownloadState(it)
        }
    }

    private suspend fun observeToggleFlowJob() {
        // Every loading message from the view model opens a loading dialog.
        viewModel.loadingMessage.collect {
            showProgress(it)
        }
    }

    private suspend fun initPayloadJob() {
        viewModel.stickers.collect {
            showStickerList(it)
        }
    }

    private suspend fun observeResultFlowJob() {
        // A share event runs onAddOrPublish, the same path as the share button.
        viewModel.shareEvent.collect {
            onAddOrPublish()
        }
    }

    private suspend fun observeFirstFlowJob() {
        viewModel.relatedState.collect {
            handleBannerState(it)
        }
    }

    private fun onResumeJob() {
        // Runs on the IO dispatcher, launched from onResume.
        WAConnector.syncState()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-requests the operation state, the detail, the related packs and the
        // sticker list, so the collectors receive current values after the activity returns.
        viewModel.refreshOperationState()
        viewModel.refreshDetail()
        viewModel.refreshRelated()
        viewModel.refreshStickerList()
        stickerHelper?.isShowing()
        refreshConnectBanner()
        // While the download dialog is open, its dismiss listener reloads the banner instead.
        if (bannerPaused && stickerHelper == null) {
            // If the dialog is still up, bannerPaused stays true, so a later resume without the
            // dialog reloads the banner.
            bannerPaused = false
            viewModel.loadBannerAd(adListener)
        }

        lifecycleScope.launch(Dispatchers.IO) {
            onResumeJob()
        }

        // Shown once per 400 event, because the flag is cleared right after.
        if (feedbackPending) {
            WAGroupFeedbackDialog().safeShow(supportFragmentManager, "wagroup_feedback_dialog")
            feedbackPending = false
        }
    }

    companion object {
        private const val TAG = "PackDetail2Activity"
    }
}
