/*
 * Shows the result screen after stickers are made: the "data" names or paths are previewed in a
 * single, double or grid layout, and the user can save them, add them to a pack or send them
 * through configured platforms. onCreate reads the arguments, onViewCreated builds the views and
 * tag chips, and each resume adjusts the bottom margin once after layout. Saving goes through
 * trySave, which may ask for login when the public switch is on, then showDownloadDialog, which
 * opens a SimulateDownloadDialog and starts saveSticker. saveSticker stores each sticker locally,
 * may publish it through publishSticker and uploadSticker, and moves the dialog to success or
 * failure. The shared shouldSave flag gates publishing between the send view and the save flow.
 */
package com.bratelio.sticker.moudle.maker.result

import app.ad2.AdConfig
import ad.manager.AdManager
import analytics2.EventTracker
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import binding.EditorSaveBinding
import app.binding.TagEditorSaveBinding
import sticker.cloud.PackListener
import sticker.cloud.StickerHelper
import com.calrolin.common.utils.IoUtils
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.result.save.to.pack.SaveToPackActivity
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack
import app.config.ConfigLoader
import app.content.EmptyActionListener
import sticker.editor.StickerListViewModel
import sticker.editor.StickerSaveAdapter
import app.extensions.isViewShown
import app.extensions.setGone
import app.gallery2.GalleryContentFragment
import sticker.helper.DownloadHelper
import sticker.helper.LocalPackChecker
import sticker.helper.LocalStickerHelper
import sticker.helper.PackBoxHelper
import sticker.helper.RedDotHelper
import sticker.helper.WhatsAppHelper
import app.sticker3.ObservableHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.Logger
import sticker.share.ImageShareData
import app.sticker.model.StickerWrapper
import prefs.Preferences
import app.sticker.save.LocalWebpPath
import app.battery.SendPlatformsView
import app.share.data.ShareData
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ThreadUtils
import app.util.UriUtils
import app.util.ViewUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * Should be built with newInstance so the argument keys match what onCreate reads; view access is
 * valid only between onCreateView and onDestroyView.
 */
class EditorSaveFragment : Fragment() {
    private var binding: EditorSaveBinding? = null
    /**
     * Throws if used while binding is null, so code that can run without a view uses binding?
     * instead.
     */
    private val getBinding: EditorSaveBinding
        get() = binding!!
    /**
     * Created only in the grid branch of setupViews, for three or more entries.
     */
    private var adapter: StickerSaveAdapter? = null
    /**
     * Non-null while a download dialog exists; showDownloadDialog returns early while it is set,
     * and the dialog's close callback clears it.
     */
    private var dialog: SimulateDownloadDialog? = null
    /**
     * bgPath and bgId come from the arguments; uploadSticker fills bgId from bgPath when it is
     * empty and keeps it for later uploads.
     */
    private var bgPath: String? = null
    private var bgId: String? = null
    private var styleTid: String? = null

    /**
     * Sticker names or SD card paths. Its size picks the preview layout, and the save paths skip
     * entries containing "/".
     */
    private var dataList = ArrayList<String>()
    /**
     * Matched to dataList by index; getOrNull gives a null template id when this list is shorter.
     */
    private var templateIds = ArrayList<String>()
    /**
     * Compared case-sensitively in publishSticker, saveSticker and the make-more action, so
     * "emotion" and "Emotion" take different branches.
     */
    private var portal = ""
    /**
     * Key for the send-queue config in updateSendView; it is also passed with every upload.
     */
    private var classification = ""
    /**
     * Its flags choose the NGallery make-more route; a fresh process is used when the argument is
     * missing.
     */
    private var process = ToolsMakerProcess.create()

    /**
     * Initial tags from the arguments; observeTags pushes them into the view model only when
     * non-empty.
     */
    private var tags = arrayListOf<String>()
    /**
     * Function names handed to SendPlatformsView; "DOWNLOAD" is added when WhatsApp-to-download is
     * enabled.
     */
    private val functionBanList = HashSet<String>()

    /**
     * Activity-scoped, so tags edited elsewhere in the activity reach this fragment's observer.
     */
    private val viewModel: StickerListViewModel by activityViewModels()

    /**
     * Recomputes the bottom margin on the first layout pass of contentRoot after each resume, then
     * unregisters itself (setting the margin lays the view out again).
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            adjustBottomMargin()
            unregisterLayoutListener()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each list is replaced only when its argument is non-empty, so a missing or empty key
        // keeps the defaults.
        arguments?.apply {
            getStringArrayList("data")?.run {
                if (isNotEmpty()) {
                    dataList.addAll(this)
                    Logger.i("EditorSaveFragment", " datas : $dataList")
                    // The first entry is resolved against filesDir only to log whether it is
                    // animated.
                    val file = File(AppContext.get().filesDir, dataList.first())
                    Logger.i("EditorSaveFragment", " datas : ${BitmapUtils.isAnimatedFile(file)}")
                }
            }
            portal = getString("portal", "")
            classification = getString("classification", "")
            process = getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create()
            bgId = getString("bg_id")
            bgPath = getString("bg_path")
            styleTid = getString("style_tid")
            getStringArrayList("templateIds")?.run {
                if (isNotEmpty()) {
                    templateIds.clear()
                    templateIds.addAll(this)
                }
            }
            getStringArrayList("tags")?.run {
                if (isNotEmpty()) {
                    tags.clear()
                    tags.addAll(this)
                }
            }
        }
        // Requests the ad at creation, before any save starts.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("edd1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = EditorSaveBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding throws; listeners and coroutines that outlive the view must not
        // call it.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the layout listener is attached only while resumed.
        unregisterLayoutListener()
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-registers the listener, so the margin is computed again on the next
        // layout pass.
        registerLayoutListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeTags()
    }

    private fun registerLayoutListener() {
        getBinding.contentRoot.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun unregisterLayoutListener() {
        // Uses safe calls, unlike registerLayoutListener, so it is a no-op when the binding is
        // already null.
        binding?.contentRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun observeTags() {
        // Chips are drawn only for a single sticker. Each emission clears and rebuilds them. An
        // empty list hides the container and shows the add-tag text, and a non-empty list does the
        // reverse.
        viewModel.items.observe(viewLifecycleOwner) {
            if (dataList.size == 1) {
                getBinding.apply {
                    tagContainer.removeAllViews()
                    tagContainer.setGone(it.isEmpty())
                    addTagText.setGone(it.isNotEmpty())
                    it.forEach { txt ->
                        val bg = TagEditorSaveBinding.inflate(
                            layoutInflater, tagContainer, false
                        )
                        bg.tagTv.text = txt
                        tagContainer.addView(bg.root)
                    }
                }
            }
        }
        // Skipped when there are no argument tags, so an empty argument does not overwrite items
        // already held by the shared view model.
        if (tags.isNotEmpty()) {
            viewModel.setItems(tags)
        }
    }

    private fun setupViews() {
        getBinding.backButton.setOnClickListener {
            EventTracker.log("EditorSave_Back_Click")
            requireActivity().finish()
        }
        // With WhatsApp-to-download enabled, the primary label changes and the send view's
        // DOWNLOAD function is banned.
        if (WhatsAppHelper.isWaToDownloadEnabled(true)) {
            getBinding.primaryText.text = getString(R.string.add_to_download)
            functionBanList.add("DOWNLOAD")
        }

        getBinding.publicSwitch.setOnCheckedChangeListener { _, isChecked ->
            EventTracker.logWithParams("EditorSave_Public_Switch", hashMapOf("portal" to if (isChecked) "On" else "Off"))
        }
        // An empty dataList also falls into the else branch and shows an empty grid.
        when (dataList.size) {
            1 -> {
                getBinding.doubleContainer.setGone(true)
                getBinding.multiContainer.setGone(true)
                getBinding.singleContainer.setGone(false)

                ImageLoader.setFrescoUri(getBinding.singleImage, toFileUri(dataList[0]))
                // Only the single layout offers tag editing. It passes the current view-model
                // tags, or an empty list if there are none yet.
                getBinding.editButton.setOnClickListener {
                    (activity as? EditorSaveActivity)?.openTagEditor(
                        toFileUri(dataList.first()).toString(),
                        viewModel.items.value ?: arrayListOf(),
                    )
                }
            }
            2 -> {
                getBinding.doubleContainer.setGone(false)
                getBinding.multiContainer.setGone(true)
                getBinding.singleContainer.setGone(true)

                ImageLoader.setFrescoUri(getBinding.imageLeft, toFileUri(dataList[0]))
                ImageLoader.setFrescoUri(getBinding.imageRight, toFileUri(dataList[1]))
            }
            else -> {
                getBinding.multiContainer.setGone(false)
                getBinding.doubleContainer.setGone(true)
                getBinding.singleContainer.setGone(true)
                // The grid height is a fraction of the screen height: with a 2400 px screen, four
                // or more entries get 1600 px and three get 800 px.
                val h = if (dataList.size > 3) {
                    IoUtils.getScreenHeight(requireContext()) / 3f * 2
                } else {
                    IoUtils.getScreenHeight(requireContext()) / 3f
                }
                getBinding.multiContainer.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = h.toInt()
                }
                adapter = StickerSaveAdapter()
                getBinding.recyclerView.apply {
                    // Fewer than six entries use three vertical columns; six or more use two
                    // horizontally scrolling rows.
                    layoutManager = if (dataList.size < 6) {
                        GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
                    } else {
                        GridLayoutManager(
                            requireContext(), 2, RecyclerView.HORIZONTAL, false
                        )
                    }
                    adapter = this@EditorSaveFragment.adapter
                }
                adapter?.setItems(dataList)
            }
        }
        getBinding.saveButton.setOnClickListener {
            // Returns without saving when isViewShown() reports true for the clicked view.
            if (it.isViewShown()) return@setOnClickListener
            trySave(false)
        }
        getBinding.saveToPack.setOnClickListener {
            EventTracker.logWithParams("EditorSave_SavePack_Click", hashMapOf("portal" to portal))
            // Receives a lambda that supplies the activity, instead of the activity itself.
            SaveToPackActivity.start(
                requireContext(),
                dataList,
                "EditorSave", {
                    requireActivity()
                })
        }
        // Called after the layout branches so the send area reflects classification and
        // functionBanList, which may have gained "DOWNLOAD" above.
        updateSendView(classification)
    }

    private fun saveAllStickers(publishSwitch: Boolean) {
        // Publishes every plain name without saving it locally. Entries with "/" (paths) are
        // logged and skipped, and the template id is taken by index.
        dataList.forEachIndexed { index, s ->
            if (s.contains("/")) {
                Logger.i("EditorSaveFragment", "saveSticker: error:$s")
            } else {
                publishSticker(templateIds.getOrNull(index), s, publishSwitch)
            }
        }
    }

    private fun adjustBottomMargin() {
        // The margin is the smaller of a third of the space above bottomLayout and 65 dp. Example:
        // contentRoot 2000 px and bottomLayout 500 px give 495. At 3x density 65 dp is 195 px, so
        // 195 is used.
        val minDis = ((getBinding.contentRoot.height - getBinding.bottomLayout.height) * 0.33f).toInt()
        val myDis = IoUtils.dpToPx(65f)
        val params = getBinding.bottomLayout.layoutParams
        (params as? ConstraintLayout.LayoutParams)?.setMargins(0, 0, 0, min(minDis, myDis))
        // The params are reassigned even when they are not ConstraintLayout params; that triggers
        // another layout, after which the listener is already removed.
        getBinding.bottomLayout.layoutParams = params
    }

    /**
     * 更新分享页面UI
     */
    private fun updateSendView(classification: String) {
        // An empty send queue for this classification shows only the save-to-pack button;
        // otherwise a SendPlatformsView replaces it.
        if (TextUtils.isEmpty(ConfigLoader.instance.getMakerResultSendQueue(classification))) {
            getBinding.saveToPack.visibility = View.VISIBLE
            getBinding.sendParent.visibility = View.GONE
        } else {
            getBinding.saveToPack.visibility = View.GONE
            getBinding.sendParent.visibility = View.VISIBLE
            // If the fragment has no context, it returns with sendParent visible but left
            // unfilled.
            val context = context ?: return
            val sendPlatformsView = SendPlatformsView(context).apply {
                // Publishes only when the switch is on and shouldSave is still true; the flag is
                // cleared first, so repeated sends and a later saveSticker skip publishing.
                publish = {
                    val publishState = getBinding.publicSwitch.isChecked
                    if (publishState && shouldSave) {
                        shouldSave = false
                        saveAllStickers(publishState)
                    }
                }
                fragmentManager = childFragmentManager
                portal = this@EditorSaveFragment.portal
                this.classification = classification
                personalUse = {
                    getBinding.publicSwitch.isChecked = false
                }
                // The download action calls trySave(true), so showDownloadDialog gets
                // publishSwitch true and saveSticker takes the unlock path.
                download = {
                    trySave(true)
                }
                saveToPackFunc = {
                    getBinding.saveToPack.performClick()
                }
                functionBanList = this@EditorSaveFragment.functionBanList
                // Builds share data for the first entry on the IO dispatcher. Any exception inside
                // runCatching yields null, including from requireActivity.
                generateShareData = {
                    lifecycleScope.async(Dispatchers.IO) {
                        runCatching {
                            val uri = toFileUri(dataList.first())
                            val file = File(AppContext.get().filesDir, dataList.first())
                            ShareData(
                                ImageShareData(true, shareImgFile = file, shareImgUrl = uri.toString()),
                                activityRef = WeakReference(requireActivity())
                            )
                        }
                    }.await().getOrNull()
                }
                publishState = { getBinding.publicSwitch.isChecked }
            }
            sendPlatformsView.setupAdapter()
            // Clears earlier children so a repeated call does not stack send views.
            getBinding.sendParent.removeAllViews()
            getBinding.sendParent.addView(
                sendPlatformsView,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                })
            // Hides the area when the ban list and config leave no functions to show.
            if (sendPlatformsView.getFunctionCount() <= 0) {
                getBinding.sendParent.visibility = View.GONE
            } else {
                getBinding.sendParent.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts true. It is set false by the send view's publish callback and by saveSticker after
     * its first publish.
     */
    private var shouldSave: Boolean = true

    private fun trySave(publishSwitch: Boolean = false) {
        // Asks for login only when publishing publicly while logged out; private saves and
        // logged-in users go straight to the dialog.
        if (getBinding.publicSwitch.isChecked && UserCenter.instance.loginType == UserCenter.LoginType.NOT_LOGIN) {
            EventTracker.log("EditorSave_LoginDlg_Show")
            UserCenter.showLoginDialog(parentFragmentManager, 2, "EditorSave",
                object : EmptyActionListener() {
                    override fun onTypeSelected(type: String) {
                    }

                    // A true flag re-clicks the save button on the next frame via post, after the
                    // dialog callback returns, which runs trySave(false) again.
                    override fun onFlagChanged(flag: Boolean) {
                        if (flag) {
                            getBinding.saveButton.post {
                                getBinding.saveButton.performClick()
                            }
                        }
                    }

                    // -2 retries trySave(false) on the next frame. -1 turns the switch off for
                    // private use and saves at once. Both retries drop the caller's publishSwitch.
                    override fun onIndexChanged(which: Int) {
                        when (which) {
                            -2 -> {
                                binding?.saveButton?.post {
                                    trySave(false)
                                }
                            }
                            -1 -> {
                                EventTracker.log("EditorSave_PrivateUse_Click")
                                getBinding.publicSwitch.isChecked = false
                                trySave(false)
                            }
                        }
                    }
                })
        } else {
            EventTracker.logWithParams(
                "EditorSave_Complete",
                hashMapOf("portal" to portal, "public" to if (getBinding.publicSwitch.isChecked) "On" else "Off")
            )
            // The dialog is in download mode when WhatsApp-to-download is enabled or the caller
            // passed true.
            showDownloadDialog(WhatsAppHelper.isWaToDownloadEnabled(true) || publishSwitch)
        }
    }

    private fun publishSticker(
        templateId: String?, sticker: String, publishSwitch: Boolean
    ) {
        // The suffix is removed for the server key, e.g. "cat.webp" becomes "cat".
        val pathWithoutSuffix = sticker.replace(".webp", "")
        val realPortal = if (portal == "emotion") "emotion_upload" else portal
        // A new scope with its own SupervisorJob, not tied to the fragment lifecycle, so the
        // upload continues after the view is gone.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val response = uploadSticker(
                sticker, pathWithoutSuffix, templateId, publishSwitch, realPortal
            )
            // Success events are logged only for a non-null response; a null response passes
            // silently.
            response?.apply {
                EventTracker.logWithParams("EditorSave_Upload_Succ", hashMapOf("portal" to portal))
                EventTracker.logWithParams("Sticker_Upload_Succ", hashMapOf("portal" to "EditorSave"))
            }
        }
    }

    private suspend fun uploadSticker(
        sticker: String,
        pathWithoutSuffix: String,
        templateId: String?,
        publishSwitch: Boolean,
        realPortal: String
    ): OnlineSticker? {
        return withContext(Dispatchers.IO) {
            // When bgId is empty, it is derived from bgPath and the template id stored under
            // "s_tmpl:<name>". It is written back to the field, so later uploads reuse the first
            // derived value.
            if (TextUtils.isEmpty(bgId)) {
                val tmplId = Preferences.instance.getString("s_tmpl:$pathWithoutSuffix")
                bgId = StickerHelper.getStickerUrl(bgPath, "", tmplId, pathWithoutSuffix)
            }
            Logger.i("EditorSaveFragment", "bgId = $bgId")
            StickerHelper.operateSticker(
                sticker,
                classification,
                pathWithoutSuffix,
                templateId,
                bgId,
                styleTid,
                publishSwitch,
                "download",
                realPortal
            )
        }
    }

    private fun waitRemainTime(start: Long) {
        // Sleeps the rest of the configured simulate time. Example: 3000 ms expected and 500 ms
        // elapsed gives a 2500 ms sleep. A diff above expectTime can only come from a clock change
        // and is ignored. It blocks the calling thread, here the IO dispatcher.
        val expectTime = ConfigLoader.instance.stickerSimulateTime
        val diff = expectTime - (System.currentTimeMillis() - start)
        Logger.i("EditorSaveFragment", "waitRemainTime: $diff; expectTime=$expectTime")
        if (diff > 0 && diff <= expectTime) {
            try {
                Thread.sleep(diff)
            } catch (t: Throwable) {
                Logger.e("EditorSaveFragment", t)
            }
        }
    }

    private fun saveSticker(publishSwitch: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The switch and tags are read on the main thread before switching to IO, because
            // views must not be touched there.
            val publish = getBinding.publicSwitch.isChecked
            val tags = viewModel.items.value
            val waitStart = System.currentTimeMillis()
            val startTime = System.currentTimeMillis()
            val pack = withContext(Dispatchers.IO) {
                waitRemainTime(waitStart)
                var stickerPack: StickerPack? = null
                var uploadSucc = false
                // stickerPack ends as the pack built for the last plain entry; path entries with
                // "/" are skipped. Tags are saved only when there is exactly one entry.
                dataList.forEachIndexed { index, sticker ->
                    if (sticker.contains("/")) {
                        Logger.i("EditorSaveFragment", "saveSticker: error:$sticker")
                    } else {
                        sticker.replace(".webp", "")
                        if (dataList.isNotEmpty() && dataList.size == 1) {
                            tags?.takeIf {
                                it.isNotEmpty()
                            }?.run {
                                LocalStickerHelper.saveStickerTags(dataList.first(), this)
                            }
                        }
                        LocalStickerHelper.insertNewSticker(sticker)
                        RedDotHelper.markTabMineRedDot()
                        RedDotHelper.markNavMineRedDot()
                        stickerPack = PackBoxHelper.buildPacksFromPaths(sticker)
                        // With publishing on, the first plain entry publishes and sets uploadSucc.
                        // The next line then sets shouldSave false, so later entries and later
                        // calls skip publishing.
                        if (publish && shouldSave) {
                            publishSticker(
                                templateIds.getOrNull(index),
                                sticker,
                                publish
                            )
                            uploadSucc = true
                        }
                        if (shouldSave) shouldSave = !uploadSucc
                    }
                }
                // Emotion and Text drafts are deleted by portal after saving; other portals keep
                // their source files.
                if (portal == "Emotion") {
                    dataList.forEach {
                        LocalStickerHelper.deleteEmotionSticker(it)
                    }
                } else if (portal == "Text") {
                    dataList.forEach {
                        LocalStickerHelper.deleteTextSticker(it)
                    }
                }
                stickerPack
            }

            val costTime = System.currentTimeMillis() - startTime
            // Pads the total wait to about 1–2 s: with costTime 300 the sleep is random between
            // 700 and 1700 ms. It runs on the coroutine's main-thread context.
            ThreadUtils.sleepQuietly(RandomUtils.randomLong(1000 - costTime, 2000 - costTime))

            Logger.i("EditorSaveFragment", "downloadPack: RC控制PDD、SDD延时 A方案")
            dialog?.showConnecting()
            ThreadUtils.sleepQuietly(RandomUtils.randomLong(500, 1000))

            // Rebuilds packs for all entries at once after the per-entry builds in the IO block.
            PackBoxHelper.buildPacksFromPaths(*dataList.toTypedArray())

            // In download mode the stickers are unlocked and reported as success without pack
            // installation.
            if (publishSwitch) {
                dialog?.setDownloadSource(DownloadHelper.OperateType.DOWNLOAD)
                withContext(Dispatchers.IO) {
                    for (sticker in dataList) {
                        StickerWrapper.create(LocalWebpPath(sticker)).unlock()
                    }
                }
                dialog?.showSuccess(true)
                return@launch
            }

            if (pack != null) {
                var install: Boolean
                // An installed pack is reported as success at once. Otherwise the edit-pack
                // request's callbacks drive the dialog, and the coroutine returns without waiting
                // for them.
                if (LocalPackChecker.isInstalled(AppContext.get(), pack.identifier)) {
                    install = true
                    EventTracker.logWithParams(
                        "Install_Succ",
                        hashMapOf("portal" to if (StringUtils.isStartWith(pack.identifier, "box_separate")) "sticker" else "pack")
                    )
                    dialog?.showSuccess(true)
                } else {
                    install = false
                    ObservableHelper.requestEditStickerPack(activity, pack,
                        object : PackListener.TransferListener {
                            override fun onStart() {}

                            override fun onProgress(progress: Long, total: Long) {}

                            override fun onError(code: Int, msg: String) {
                                dialog?.showFail()
                            }

                            override fun onCancel() {
                                dialog?.cancelAdd()
                            }

                            override fun onComplete() {}

                            override fun onSuccess() {
                                dialog?.showSuccess(true)
                            }
                        })
                    return@launch
                }
                if (install) return@launch
            }
            // Reached only when no pack was built, i.e. every entry was a path or dataList was
            // empty.
            dialog?.showFail()
        }
    }

    private fun showDownloadDialog(publishSwitch: Boolean) {
        // Only one dialog at a time; the close callback clears the field so a later save can open
        // a new one.
        if (dialog != null) return
        dialog = SimulateDownloadDialog.newInstance(SimulateDownloadDialog.Type2.EDITOR).apply {
            // Retry shows the preparing state and runs saveSticker again with the same mode.
            setOnPrimaryClick {
                this@EditorSaveFragment.dialog?.showPreparing()
                saveSticker(WhatsAppHelper.isWaToDownloadEnabled(true) || publishSwitch)
                EventTracker.log("StickerEditor_Dlg_Retry_Download")
            }
            setOnSecondaryClick {
                saveSticker(WhatsAppHelper.isWaToDownloadEnabled(true) || publishSwitch)
            }
            setOnCloseCallback {
                this@EditorSaveFragment.dialog = null
            }
            setOnLaterClick {
                EventTracker.log("StickerEditor_Dlg_SeeMore_Click")
            }
            // Make-more dismisses the dialog, opens the maker for the current portal and then
            // finishes the activity. For NGallery: flag 2 opens nothing, flag 4 reopens the
            // gallery, and otherwise it opens with flag 8 and keeps the activity.
            setOnRetryAction {
                EventTracker.log("EditorSave_MakeMore_Click")
                dismissAllowingStateLoss()
                var finish = true
                when (portal) {
                    "Mask" -> {
                        this.context?.run {
                            ToolsMakerProcess.create().openMask(this, "MakeMore")
                        }
                    }
                    "Obtenia" -> {
                        this.activity?.run {
                            ToolsMakerProcess.create().openObtenia(this, "MakeMore")
                        }
                    }
                    "Meme" -> {
                        this.context?.run {
                            ToolsMakerProcess.create().openMeme(this, "MakeMore")
                        }
                    }
                    "NGallery" -> {
                        when {
                            process.hasFlag(2) -> Unit
                            process.hasFlag(4) -> ToolsMakerProcess.create().openNGalleryFrom(activity, "MakeMore")
                            else -> {
                                ToolsMakerProcess.create().addFlag(8).openNGalleryFrom(activity, "MakeMore")
                                finish = false
                            }
                        }
                    }
                    "Text" -> {
                        this.context?.run {
                            ToolsMakerProcess.create().openText(this, null, "MakeMore")
                        }
                    }
                    "Emotion" -> {
                        this.context?.run {
                            ToolsMakerProcess.create().openEmotion(this, "MakeMore")
                        }
                    }
                }
                if (finish && !ViewUtils.isContextInvalid(activity)) {
                    activity?.finish()
                }
            }
        }

        dialog?.apply {
            // Uses ADD_WA only when neither WhatsApp-to-download nor publishSwitch applies; this
            // matches the mode passed to saveSticker below.
            setDownloadSource(if (!WhatsAppHelper.isWaToDownloadEnabled(true) && !publishSwitch) DownloadHelper.OperateType.ADD_WA else DownloadHelper.OperateType.DOWNLOAD)
            // Show failures are swallowed, so saving still starts even if the dialog could not be
            // shown.
            try {
                showNow(this@EditorSaveFragment.childFragmentManager, "sticker_add_wa")
            } catch (_: Exception) {
            }
        }
        saveSticker(WhatsAppHelper.isWaToDownloadEnabled(true) || publishSwitch)
        EventTracker.log("StickerEditor_Dlg_Show_Download")
    }

    /**
     * SD card paths become file URIs. Anything else is treated as a sticker name and resolved
     * through StickerPackLoader.
     */
    private fun toFileUri(path: String): Uri {
        return if (UriUtils.isSdcardPath(path)) {
            Uri.fromFile(File(path))
        } else {
            StickerPackLoader.getStickerFileUri(path)
        }
    }

    companion object {
        fun newInstance(
            data: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid: String?,
            process: ToolsMakerProcess?
        ): EditorSaveFragment {
            // Empty templateIds and tags are left out of the bundle so onCreate keeps its
            // defaults; the keys must match those read in onCreate.
            return EditorSaveFragment().apply {
                val bundle = Bundle()
                bundle.putStringArrayList("data", data)
                if (templateIds.isNotEmpty()) {
                    bundle.putStringArrayList("templateIds", templateIds)
                }
                bundle.putString("portal", portal)
                bundle.putString("classification", classification)
                if (tags.isNotEmpty()) {
                    bundle.putStringArrayList("tags", tags)
                }
                bundle.putParcelable("process", process)
                bundle.putString("bg_id", bgId)
                bundle.putString("bg_path", bgPath)
                bundle.putString("style_tid", styleTid)
                Logger.i("EditorSaveFragment", "classification = $classification")
                arguments = bundle
            }
        }
    }
}
