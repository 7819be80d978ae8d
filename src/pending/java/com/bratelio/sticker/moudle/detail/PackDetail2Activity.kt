package com.bratelio.sticker.moudle.detail

import adconfig.AdCleaner
import adconfig.AdConfig
import aderror.AdError
import adevent.AdListener
import ad.manager.AdManager
import admodel.AdInfo
import ads2.AdWrapper
import adview.AdViewHelper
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
import bus.BusEvent
import bus.BusObserver
import event.EventBus
import app.core.DeviceUtils
import com.calrolin.common.utils.TaskHelper
import com.calrolin.uc.User
import com.calrolin.uikit.widget.SnackBarUtils
import com.bratelio.sticker.base.PlatformBaseActivity
import com.bratelio.sticker.billing.SubscribeActivity
import com.bratelio.sticker.helper.DownloadDialogHelper
import com.bratelio.sticker.moudle.chat.WAGroupFeedbackDialog
import com.bratelio.sticker.moudle.user.UserDetailActivity
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import compose.PackPreviewHelper
import config.RemoteConfig
import counter.CountStore
import databinding.ActivityPackDetail2Binding
import databinding.PackDetailHeaderBinding
import dialog.ProgressDialogHelper
import helpers.ActivityResultDispatcher
import helpers.DetailTracker
import helpers.LoginHelper
import helpers.SocialLauncher
import app.analytics3.Analytics
import kit.dp
import kit.gone
import kit.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.Logger
import menu.PackMenuDialog
import org.json.JSONObject
import packdetail.PackDetailViewModel
import packdetail.RelatedPackAdapter
import packdetail.RelatedPackState
import packdetail.StickerGridAdapter
import reactive.DisposableGroup
import reactive.Subscription
import related.RelatedItem
import reward.RewardTipDialog
import router.PackRouter
import share.PackShareDialog
import com.bratelio.sticker.utils.ActivityUtils
import tools.AddedGuide
import app.util.ImageLoader
import tools.SpacingItemDecoration
import tools.ToastHelper
import usage.UsageStats
import whatsapp.WAConnector

class PackDetail2Activity : PlatformBaseActivity() {
    private lateinit var binding: ActivityPackDetail2Binding
    /**
     * Null until initStickerList inflates the header. Every header update goes through a null
     * check.
     */
    private var binding2: PackDetailHeaderBinding? = null
    private var stickerHelper: DownloadDialogHelper? = null
    private var detailAdapter: RelatedPackAdapter? = null
    private var stickerAdapter: StickerGridAdapter? = null
    /**
     * Once true, the add guide never replays for this activity instance.
     */
    private var addGuideShown = false
    private var guideAnimator: Animator? = null
    private var contentWidth = 0
    private var seeMoreClicked = false

    private var rewardAd: AdWrapper? = null
    private var rewardGranted = false

    /**
     * Set by bus event 400 and consumed in onResume.
     */
    private var feedbackPending = false

    private val viewModel: PackDetailViewModel by viewModels()
    private val disposables = DisposableGroup()

    private var composeHelper = PackPreviewHelper()

    // 禁用按钮
    private fun disableAddButton() {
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
        // contentWidth stays 0 until initButtons runs in the posted block. Starting before that
        // would shrink the share button toward zero width.
        if (contentWidth == 0) return

        // The running guide animator is kept in addBtn's tag, so a second start cancels the first
        // instead of letting two animators fight over the same layout params.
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
                // Width grows from dp(40) to contentWidth. At density 3 on a 1080 px screen,
                // contentWidth is 990 and dp(40) is 120, so value 0.5 gives 120 + 870 * 0.5 = 555
                // px.
                params.width =
                    (dp(40f) + (contentWidth - dp(40f)) * value).toInt()
                layoutParams = params
            }

            binding.addBtn.apply {
                val params = layoutParams as LinearLayout.LayoutParams
                // Margin goes from dp(15) at value 0 to dp(14) at value 1. The end listener then
                // sets it to 0 and the weight to 0.
                params.marginEnd = dp(15f - value)
                layoutParams = params
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.addBtn.tag = animation
                guideAnimator = animation
            }

            // Android also calls onAnimationEnd after cancel(). The cancel in onDestroy therefore
            // marks the guide as shown as well.
            override fun onAnimationEnd(animation: Animator) {
                guideAnimator = null
                addGuideShown = true
                binding.addBtn.tag = null
                binding.addBtn.apply {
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
        // A collect suspends until its flow ends, so each flow needs its own child coroutine or
        // the later ones would never be observed. launchWhenStarted suspends them all while the
        // activity is below STARTED.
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
                layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                adapter = stickerAdapter
            }

            // 设置展开/收起
            binding2.seeMoreBtn.setOnClickListener {
                onSeeMoreClick(binding2, it)
            }

            // 添加 header view
            detailAdapter?.let { adapter ->
                adapter.addHeader(binding2.root)
            }

            // 添加 footer
            detailAdapter?.let { adapter ->
                adapter.addFooter(FrameLayout(this).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(45f)
                    )
                })
            }

            // 设置连接WhatsApp按钮
            binding2.connectBanner.gone(
                WAConnector.isConnected() || !RemoteConfig.getInstance()
                    .isConnectBannerEnabled() || UsageStats.launchCount() < 3L
            )

            // The connect callback is bound only if WhatsApp was not connected when the header was
            // built.
            if (!WAConnector.isConnected()) {
                Analytics.log("StickerDetail", "Connect", "Show")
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
        // Once set, updateOperationButtons stops collapsing the list on its own.
        seeMoreClicked = true
        stickerAdapter?.toggleExpanded {
            if (it) {
                binding2.seeMoreArrow.rotation = 180f
            } else {
                binding2.seeMoreArrow.rotation = 0f
            }
            binding2.seeMoreGradient.apply {
                gone(it)
            }
            binding2.seeMoreText.text = getString(if (it) com.style.sticker.R.string.hide_sticker else com.style.sticker.R.string.see_more)
        }
    }

    private fun initViews() {
        detailAdapter = RelatedPackAdapter(layoutInflater)
        detailAdapter?.let { adapter ->
            adapter.setOnPackClick {
                Analytics.log("PackDetail", "Related", "Select")
                PackRouter.openOnlinePack(this@PackDetail2Activity, it, "related")
            }
            adapter.setOnItemClick {
                Analytics.log("PackDetail", "Related", "Select")
                sendRelatedPack(it)
            }
        }
        binding.recyclerView.apply {
            val spanCount = RemoteConfig.getInstance().packDetailSpanCount()
            layoutManager = SafeStaggeredGridLayoutManager(
                spanCount,
                StaggeredGridLayoutManager.VERTICAL
            )
            // Spacing decoration is added only for a span count of 3.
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
            if (!it.isFastClick() && !ActivityUtils.isInvalid(this)) {
                finish()
            }
        }
        // Posted so the buttons are wired after the first layout pass. Until then contentWidth is
        // 0 and the guide animation is skipped.
        binding.operationLayout.post {
            initButtons()
        }
        binding.shareBtn.setOnClickListener {
            onShareClick(it)
        }
        binding.moreBtn.setOnClickListener {
            onMoreClick(it)
        }
        // Must run after detailAdapter is created above. The header and footer are added through
        // detailAdapter?.let, which silently skips them while it is null.
        initStickerList()

        binding.composeView.let {
            composeHelper.attach(it, this)
        }
    }

    private fun onMoreClick(view: View) {
        if (!view.isFastClick()) {
            PackMenuDialog.newInstance(viewModel.getMenuPack()).apply {
                setOnDeleteClick {
                    viewModel.deletePack(this@PackDetail2Activity)
                }
                setOnDismissed {
                    // Finishes only if the delete went through by the time the menu closes.
                    if (viewModel.isPackDeleted() && !ActivityUtils.isInvalid(activity)) {
                        this@PackDetail2Activity.finish()
                    }
                }
            }.show(supportFragmentManager, "sticker_menu")
        }
    }

    private fun initButtons() {
        if (ActivityUtils.isInvalid(this)) return
        // For example, 1080 px minus dp(30) = 90 px at density 3 gives 990 px. This is the target
        // width of the guide animation.
        contentWidth = DeviceUtils.getScreenWidth(this) - dp(30f)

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

    private fun onAddClick(view: View) {
        if (!view.isFastClick()) {
            Analytics.log("PackDetail", "AddBtn", "Click")
            if (viewModel.isDownloaded()) {
                addPack()
            } else {
                viewModel.download(this)
            }
        }
    }

    /**
     * The icon skips the download check that onAddClick does.
     */
    private fun onAddClickDirect(view: View) {
        if (!view.isFastClick()) {
            Analytics.log("PackDetail", "AddBtn", "Click")
            addPack()
        }
    }

    private fun onPublishClick(view: View) {
        if (!view.isFastClick()) {
            Analytics.log("PackDetail", "PublishBtn", "Click")
            viewModel.publish(this)
        }
    }

    private fun onShareClick(view: View) {
        if (!view.isFastClick()) {
            onAddOrPublish()
        }
    }

    /**
     * Parse errors and a missing or non-array "pac1" all count as false. For example {"pac1":[1]}
     * gives true and {"pac1":[]} gives false.
     */
    private fun hasPrivatePacks(): Boolean {
        return runCatching {
            JSONObject(RemoteConfig.getInstance().unlockAdConfig()).getJSONArray("pac1").length() > 0
        }.getOrDefault(false)
    }

    /**
     * Online packs go straight to sharing; any other pack is uploaded first.
     */
    private fun onAddOrPublish() {
        if (viewModel.isOnline()) {
            showShareDialog()
        } else {
            uploadPrivatePack()
        }
    }

    private fun sendRelatedPack(item: RelatedItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            openRelatedItem(item)
        }
    }

    private fun openRelatedItem(item: RelatedItem) {
        PackRouter.openRelated(this, item)
    }

    /**
     * Blank ids are ignored, and any error is logged rather than thrown. The preview flag is true
     * whenever getOnlinePack() is non-null.
     */
    private fun onImageSelected(it: String) {
        if (it.isNotBlank() && stickerAdapter != null) {
            try {
                viewModel.refreshStickers()
                val list = viewModel.getStickerUris(true)
                val isPrivate = viewModel.getOnlinePack() != null
                Analytics.log("PackDetail", "ImgItem", "Click")
                composeHelper.show(list, it, isPrivate)
            } catch (e: Throwable) {
                Logger.e(TAG, e)
            }
        }
    }

    private fun refreshConnectBanner() {
        binding2?.let { binding2 ->
            binding2.connectBanner.refresh()

            // Hidden when already connected, when the remote switch is off, or during the first
            // two launches (count below 3).
            binding2.connectBanner.gone(
                WAConnector.isConnected() || !RemoteConfig.getInstance()
                    .isConnectBannerEnabled() || UsageStats.launchCount() < 3L
            )
        }
    }

    private fun updateOperationButtons(status: PackDetailUiState.OperationState) {
        Logger.d(
            TAG,
            "resetOperationButton: downloaded=${status.downloaded},added=${status.added},online=${status.online}"
        )
        // Both buttons are reset first, so progress from an earlier download or upload never
        // carries into the new state.
        binding.addBtn.reset()
        binding.publishBtn.reset()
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
            // Plays at most once per activity, only when the pack is online, downloaded and added.
            if (status.online && status.downloaded && status.added && !addGuideShown) {
                startGuideAnimation()
            }
        } else {
            binding.operationLayout.visibility = View.GONE
            binding.publishLayout.visibility = View.VISIBLE
        }

        binding2?.let { binding2 ->
            if (status.online) {
                // The "see more" area is hidden and the list keeps no bottom margin when the pack
                // is not added or has fewer than 7 stickers. With 6 stickers it is hidden; with 7
                // added stickers it shows, with a 24dp margin.
                val action =
                    !status.added || viewModel.getStickerUris().size < 7
                binding2.stickerList.apply {
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = dp(if (action) 0f else 24f)
                    layoutParams = params
                }
                binding2.seeMoreContainer.gone(action)

                // Collapses the list after adding, unless the user has already toggled it. That
                // manual choice is never overridden.
                if (status.added && !seeMoreClicked) {
                    stickerAdapter?.setExpanded(false) { expanded ->
                        applySeeMoreState(binding2, expanded)
                    }
                }
            } else {
                binding2.stickerList.apply {
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.bottomMargin = 0
                    layoutParams = params
                }
                binding2.seeMoreContainer.gone(true)
                // Packs that are not online always show every sticker, with no "see more" control.
                stickerAdapter?.setExpanded(true) { expanded ->
                    applySeeMoreState(binding2, expanded)
                }
            }
        }
    }

    // 按展开状态刷新"查看更多"区域
    private fun applySeeMoreState(binding2: PackDetailHeaderBinding, expanded: Boolean) {
        binding2.seeMoreArrow.rotation = if (expanded) 180f else 0f
        binding2.seeMoreGradient.gone(expanded)
        binding2.seeMoreText.text = getString(if (expanded) com.style.sticker.R.string.hide_sticker else com.style.sticker.R.string.see_more)
    }

    private fun showShareDialog() {
        PackShareDialog().run {
            setOnlinePack(viewModel.getOnlinePack())
            setPack(viewModel.getStickerPack(), viewModel.getSharePortal())
            show(supportFragmentManager, "pack_share")
            Analytics.log("PackDetail", "ShareDlg", "Show")
        }
    }

    private fun showDownloadDialog() {
        // The first element of the config pair gates the dialog. When it is false, download states
        // run without a dialog and stickerHelper stays null.
        if (!(AdConfig.downloadDialogConfig().first as Boolean)) {
            return
        }
        // The banner is paused while the dialog is open and reloaded in setOnDismiss.
        viewModel.pauseBannerAd(adListener)
        val helper = DownloadDialogHelper().apply {
            setOnAddClick {
                addPack()
            }
            setOnDismiss {
                Analytics.log("PackDetail", "Dlg", "Dismiss")
                // Cleared on dismiss, so the state handlers treat a null stickerHelper as "no
                // dialog open" and open a new one when needed.
                stickerHelper = null
                viewModel.loadBannerAd(adListener)
                checkAndShowAddedGuide()
            }
            setOnRetry {
                Analytics.log("PackDetail", "Dlg", "Retry", "Download")
                viewModel.retryDownload(this@PackDetail2Activity)
            }
            setOnTagClick {
                viewModel.onDialogTagClick()
            }
        }
        // Assigned before show, because the OOPS, START and FAIL handlers decide between dialog
        // and snackbar by whether this is null.
        stickerHelper = helper
        helper.attach(
            this@PackDetail2Activity,
            DetailType.PACK,
            DownloadTracker.Scene.PACK
        )
        stickerHelper?.setPack(viewModel.getDownloadPack())
        stickerHelper?.setCover(viewModel.getDownloadCover())
        stickerHelper?.show(supportFragmentManager)
        Analytics.log("PackDetail", "Dlg", "Show", "Download")
    }

    private fun showRewardDialog() {
        RewardTipDialog(this, viewModel.isHdPack()).apply {
            setOnCloseClick {
                Analytics.log("PackDetail", "RewardDlg", "Close")
                dismiss()
            }
            setOnRewardClick {
                // The progress dialog is dismissed in rewardLoadSuccess or rewardLoadFailed.
                showProgress("Load Reward Video")
                viewModel.loadRewardAd(rewardListener)
                dismiss()
                Analytics.log("PackDetail", "RewardDlg", "Reward")
            }
            setOnBillingClick {
                dismiss()
                Analytics.log("PackDetail", "RewardDlg", "Billing")
                SubscribeActivity.launch(this@PackDetail2Activity)
            }
        }.show()
        Analytics.log("PackDetail", "RewardDlg", "Show")
    }

    private fun showProgress(message: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            ProgressDialogHelper.show(this@PackDetail2Activity, message, false, 5000L) {
                try {
                    Analytics.log("PackDetail", "Share", "Cancel")
                    ProgressDialogHelper.dismiss(this@PackDetail2Activity, 500L)
                } catch (ignore: Exception) {
                }
            }
        }
    }

    private fun observeEvents() {
        EventBus.get().observe(BusEvent::class.java)
            .subscribe(object : BusObserver<BusEvent> {
                override fun onSubscribed(d: Subscription) {
                    disposables.add(d)
                }

                override fun onEvent(t: BusEvent) {
                    when (t.code()) {
                        // Only code 400 is handled here. The dialog waits for the next onResume,
                        // so it is shown while the activity is in the foreground.
                        400 -> {
                            feedbackPending = true
                        }
                    }
                }
            })
    }

    private fun uploadPrivatePack() {
        lifecycleScope.launch {
            launch {
                uploadPrivatePackCoroutine()
            }
        }
    }

    /**
     * The share dialog opens only when the upload reports success.
     */
    private suspend fun uploadPrivatePackCoroutine() {
        if (viewModel.uploadPrivatePack()) {
            showShareDialog()
        }
    }

    /**
     * Used after the unlock ad finishes or cannot load. The progress dialog is closed before
     * adding.
     */
    private fun startDownload() {
        ProgressDialogHelper.dismiss(this, 500L)
        viewModel.addToWhatsApp(this)
        Analytics.log("PackDetail", "Dlg", "Add", "Download")
    }

    /**
     * A non-HD pack with a non-empty "pac1" list goes through the unlock ad before being added. HD
     * packs, or an empty or unreadable config, are added straight away.
     */
    private fun addPack() {
        if (!viewModel.isHdPack() && hasPrivatePacks()) {
            showProgress("Loading...")
            // Reset before each unlock ad, so only this ad's event 1 can allow the add on event 6.
            rewardGranted = false
            viewModel.loadUnlockAd(unlockAdListener)
        } else {
            viewModel.addToWhatsApp(this)
        }
    }

    private fun getHelperState(helper: DownloadDialogHelper.State) {
        when (helper) {
            // A dialog is opened first if none is showing, so the oops view always has somewhere
            // to appear.
            DownloadDialogHelper.State.OOPS -> {
                if (stickerHelper == null) {
                    showDownloadDialog()
                }
                stickerHelper?.showOops()
            }

            else -> {
            }
        }
    }

    private fun handleDownloadState(state: PackDetailUiState.DownloadState) {
        when (state.status) {
            PackDetailUiState.DownloadStatus.LIMIT -> {
                showRewardDialog()
            }

            // Reuses an open dialog; otherwise it opens one, subject to the config gate.
            PackDetailUiState.DownloadStatus.START -> {
                if (stickerHelper != null) {
                    stickerHelper?.showLoading()
                } else {
                    showDownloadDialog()
                }
            }

            PackDetailUiState.DownloadStatus.CONNECT -> {
                stickerHelper?.onConnecting()
            }

            // 1000 is a full bar on the same 0..1000 scale as upload progress. While "pac1" is
            // non-empty, nothing is added automatically; adding waits for addPack and its unlock
            // ad.
            PackDetailUiState.DownloadStatus.SUCCESS -> {
                binding.addBtn.setProgress(1000)
                stickerHelper?.setProgressVisible(false)
                if (!hasPrivatePacks()) {
                    viewModel.addToWhatsApp(this)
                    Analytics.log("PackDetail", "Add", "Download")
                }
            }

            // With a dialog open, the failure is shown in it; otherwise a snackbar offers a retry.
            PackDetailUiState.DownloadStatus.FAIL -> {
                binding.addBtn.reset()
                if (stickerHelper != null) {
                    stickerHelper?.showFailed()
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

    private fun handleBannerState(state: RelatedPackState) {
        state.let { event ->
            when (event) {
                is RelatedPackState.Refresh -> {
                    detailAdapter?.setItems(event.items)
                }

                is RelatedPackState.Append -> {
                    detailAdapter?.appendItems(event.items)
                }

                is RelatedPackState.Error -> {
                    detailAdapter?.showError(event.error)
                }

                else -> {
                }
            }
        }
    }

    private fun showStickerList(list: List<Uri>) {
        stickerAdapter?.setStickers(list)

        // 设置贴纸数量
        binding.stickerCount.text = "${list.size} stickers"
    }

    private fun handleUploadState(state: PackDetailUiState.UploadState) {
        when (state.status) {
            PackDetailUiState.UploadStatus.LIMIT -> {
                ToastHelper.showText(
                    AppContext.get(),
                    "You are blocked upload pack, please contact manager"
                )
            }

            PackDetailUiState.UploadStatus.SUCCESS -> {
                binding.addBtn.setProgress(1000)
                binding.publishBtn.setProgress(1000)
                viewModel.refreshOperationState()
                enableAddButton()
            }

            PackDetailUiState.UploadStatus.START -> {
                binding.addBtn.startFakeProgress(1000, 950, 3500)
                binding.publishBtn.startFakeProgress(1000, 950, 3500)
                // The share button stays disabled until SUCCESS or FAIL re-enables it.
                disableAddButton()
            }

            PackDetailUiState.UploadStatus.PROGRESS -> {
                // Maps progress onto 0..1000, so 3 of 12 gives 250. When total is 0, 0/0 is NaN
                // and becomes 0, while any positive progress over 0 becomes Int.MAX_VALUE.
                binding.addBtn.setProgress((state.progress.toFloat() / state.total * 1000f).toInt())
                binding.publishBtn.setProgress((state.progress.toFloat() / state.total * 1000f).toInt())
            }

            PackDetailUiState.UploadStatus.FAIL -> {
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

    private fun showDetailState(state: PackDetailUiState.DetailUIState) {
        binding.apply {
            authorName.text = state.authorName
            authorName.setOnClickListener {
                if (!it.isFastClick()) {
                    // Without an author id there is no profile to open.
                    if (state.authorId.isNullOrBlank()) {
                        return@setOnClickListener
                    }
                    val user = User()
                    user.id = state.authorId
                    user.name = state.authorName
                    UserDetailActivity.start(
                        this@PackDetail2Activity,
                        user,
                        "PackDetail",
                        false
                    )
                    Analytics.log("PackDetail", "User", "Click")
                }
            }
            packName.text = state.packName
            titleText.text = state.packName
            downloadCount.text = state.downloadCount.toString()
            likeCount.text = state.likeCount.toString()
            shortIdContainer.gone(state.shortId.isNullOrBlank())
            shortIdContainer.setOnClickListener {
                if (!it.isFastClick()) {
                    onAddOrPublish()
                }
            }
            // hdType 1 or 2 gets the HD label; the tag records that choice as a Boolean.
            if (state.hdType != 1 && state.hdType != 2) {
                addText.text = AppContext.get().getString(com.style.sticker.R.string.add_to_whatsapp)
                addText.tag = false
            } else {
                addText.text =
                    AppContext.get().getString(com.style.sticker.R.string.add_to_whatsapp_hd)
                addText.tag = true
            }

            shortIdText.text = state.shortId ?: ""
            ImageLoader.load(packCover, state.cover)
        }
        binding2?.let { header ->
            header.facebookBtn.setOnClickListener { view ->
                if (!view.isFastClick()) {
                    Analytics.log("PackDetail", "FB", "Clicked")
                    // Falls back to the page from remote config when the pack has no Facebook id;
                    // the Instagram button does the same.
                    val id = if (state.facebook.isNullOrBlank()) {
                        RemoteConfig.getInstance().facebookPage()
                    } else {
                        state.facebook
                    }
                    SocialLauncher.openFacebook(
                        AppContext.get(),
                        SocialLauncher.buildFacebookUri(
                            AppContext.get(),
                            id
                        )
                    )
                }
            }
            header.instagramBtn.setOnClickListener { view ->
                if (!view.isFastClick()) {
                    Analytics.log("PackDetail", "Ins", "Clicked")
                    val id = if (state.instagram.isNullOrBlank()) {
                        RemoteConfig.getInstance().instagramPage()
                    } else {
                        state.instagram
                    }

                    SocialLauncher.openInstagram(
                        AppContext.get(),
                        SocialLauncher.buildInstagramUri(
                            AppContext.get(),
                            id
                        )
                    )
                }
            }
        }
    }

    private fun checkAndShowAddedGuide() {
        // Without a loaded pack identifier, no guide check is made. The check runs on IO and the
        // guide is shown back on the main thread.
        val packIdentifier = viewModel.getStickerPack()?.identifier ?: return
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
        LoginHelper.login(this)
            .subscribe({
                connectAfterLogin()
            }, {
                Logger.e(TAG, it)
            })
    }

    private fun connectAfterLogin() {
        // Returns without connecting unless a user is logged in after the login flow.
        if (!LoginHelper.isLoggedIn()) {
            return
        }
        binding2?.let { header ->
            header.connectBanner.playConnecting()
            // The 800 ms delay lets the connecting animation play before the banner hides and the
            // connection is marked.
            TaskHelper.execDelayed({
                Analytics.log("PackDetail", "Connect", "Click")
                if (binding2 != null) {
                    header.connectBanner.visibility = View.GONE
                    WAConnector.markConnected()
                    viewModel.onWAConnected()
                }
            }, 800L)
        }
    }

    fun isHelperActive(): Boolean {
        return stickerHelper?.checkShowing() ?: false
    }

    override fun releaseAds() {
        super.releaseAds()
        // Releases the banner wrapper stored by bannerLoadSuccess.
        AdCleaner.destroy(rewardAd)
        AdViewHelper.clear(
            binding.adContainer
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultDispatcher.dispatch(this, requestCode, resultCode, data)
        // The report result is forwarded after the generic dispatcher has seen the same result.
        DetailReportActivity.onReportResult(this, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate and setContentView. Content is laid out edge
        // to edge, so the layout has to handle the system bar insets itself.
        setFullScreen(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        binding = ActivityPackDetail2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        DetailTracker.onOpen()

        // Views and adapters must exist before initData, because its collectors write straight
        // into them.
        initViews()
        initData()
        observeEvents()
        viewModel.loadBannerAd(adListener)
    }

    override fun onDestroy() {
        // Wrapped so a failure in removing listeners or cancelling the animator cannot skip
        // disposing the bus subscription or super.onDestroy.
        runCatching {
            viewModel.removeAdListeners(
                adListener,
                rewardListener,
                unlockAdListener
            )
            guideAnimator?.cancel()
        }
        disposables.dispose()
        super.onDestroy()
    }

    private val adListener: AdListener = object :
        AdListener {
        override fun onAdShown(adWrapper: AdWrapper) {
            // After a banner shows, the "pdb1" placement is preloaded.
            AdManager.getInstance().preload(AdConfig.adInfo("pdb1"))
        }

        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            hasCache: Boolean
        ) {
            // A banner that loads after the activity is finishing, or while the container is
            // disabled, is dropped.
            if (ActivityUtils.isInvalid(this@PackDetail2Activity) || !binding.adContainer.isEnabled) {
                return
            }
            lifecycleScope.launch(Dispatchers.Main) {
                bannerLoadSuccess(adWrapper)
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            hasConfig: Boolean,
            adError: AdError
        ) {
            // Only loads that fail without a config are retried, after 2000 ms.
            if (hasConfig) {
                return
            }
            Logger.d(
                TAG,
                "onAdLoadFailed: " + adInfo.getPlacementId()
            )
            AdManager.getInstance()
                .reloadDelayed(
                    adInfo,
                    2000L,
                    AdConfig.reloadParams()
                )
        }

        private fun bannerLoadSuccess(adWrapper: AdWrapper) {
            // Despite its name, rewardAd holds the current banner wrapper. The previous one is
            // destroyed first, so only one is held at a time.
            AdCleaner.destroy(rewardAd)
            rewardAd = adWrapper
            AdViewHelper.attach(adWrapper, binding.adContainer)
        }
    }

    private fun interstitialLoadSuccessUnlock(adWrapper: AdWrapper) {
        // runCatching is inline, so the return below leaves this whole method. Any error from
        // showing the ad is only logged.
        runCatching {
            if (ActivityUtils.isInvalid(this@PackDetail2Activity)) {
                return
            }
            ProgressDialogHelper.dismiss(
                this@PackDetail2Activity,
                500L
            )
            adWrapper.show(this@PackDetail2Activity)
        }.onFailure {
            Logger.e(TAG, it)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.pauseBannerAd(adListener)
    }

    private fun interstitialLoadFailedUnlock() {
        if (ActivityUtils.isInvalid(this)) {
            return
        }
        startDownload()
    }

    /**
     * Progress is dismissed before the validity check, so it closes even when the ad is not shown.
     */
    private fun rewardLoadSuccess(adWrapper: AdWrapper) {
        ProgressDialogHelper.dismiss(this, 500L)
        if (ActivityUtils.isInvalid(this)) {
            return
        }
        adWrapper.show(this)
    }

    private fun rewardLoadFailed() {
        ProgressDialogHelper.dismiss(this, 500L)
        ToastHelper.show(AppContext.get(), com.style.sticker.R.string.reward_failed)
    }

    private val rewardListener: AdListener = object :
        AdListener {
        override fun onAdEvent(
            adWrapper: AdWrapper,
            eventType: Int,
            dataMap: Map<String, Any>?
        ) {
            when (eventType) {
                1 -> {
                    ToastHelper.show(
                        AppContext.get(),
                        com.style.sticker.R.string.reward_succ
                    )
                    Analytics.log(
                        "PackDetail",
                        "Reward",
                        "Succ"
                    )
                    viewModel.setRewarded(true)
                    if (!viewModel.isHdPack()) {
                        // The "download_count" counter is cleared only for non-HD packs.
                        CountStore.getInstance()
                            .remove("download_count")
                    }
                }

                2 -> {
                    ToastHelper.show(
                        AppContext.get(),
                        com.style.sticker.R.string.reward_failed
                    )
                    // The reason is "failed_" plus the "code" entry, or "failed_0" when there is
                    // none. For example, code 3 gives "failed_3".
                    val map =
                        mapOf(
                            "reason" to ("failed_" + (if (dataMap != null && dataMap.containsKey("code")) dataMap["code"] else 0))
                        )

                    Analytics.logWithParams(
                        "PackDetail",
                        map,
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
            lifecycleScope.launch(Dispatchers.Main) {
                rewardLoadSuccess(adWrapper)
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            hasConfig: Boolean,
            adError: AdError
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                rewardLoadFailed()
            }
        }
    }

    private val unlockAdListener: AdListener = object :
        AdListener {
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
            adError: AdError
        ) {
            // Only when no config exists does a failed unlock ad fall back to adding the pack
            // directly.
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
            when (eventType) {
                2 -> {
                    ToastHelper.show(
                        this@PackDetail2Activity,
                        com.style.sticker.R.string.reward_failed
                    )
                }

                1 -> {
                    ToastHelper.show(
                        this@PackDetail2Activity,
                        com.style.sticker.R.string.reward_succ
                    )
                    // Read by the event 6 branch below.
                    rewardGranted = true
                }

                // Event 9 starts the add without checking rewardGranted.
                9 -> {
                    startDownload()
                }

                // Event 6 starts the add only if event 1 arrived earlier for this ad. addPack
                // clears rewardGranted before each load, so a grant from an earlier ad does not
                // count.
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
        WAConnector.syncState()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshOperationState()
        viewModel.refreshDetail()
        viewModel.refreshRelated()
        viewModel.refreshStickerList()
        stickerHelper?.checkShowing()
        refreshConnectBanner()

        lifecycleScope.launch(Dispatchers.IO) {
            onResumeJob()
        }

        // Cleared after showing, so each event produces at most one feedback dialog.
        if (feedbackPending) {
            WAGroupFeedbackDialog().safeShow(supportFragmentManager, "wagroup_feedback_dialog")
            feedbackPending = false
        }
    }

    companion object {
        private const val TAG = "PackDetail2Activity"
    }
}
