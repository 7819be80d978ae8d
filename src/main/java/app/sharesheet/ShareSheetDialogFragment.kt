/*
 * Shows a bottom sheet for sharing a sticker or a pack to a set of targets, or for running actions
 * such as copying a link or code, reporting or blocking. onCreate reads shareType, shareLink and
 * defaultShareLink from the arguments and then from saved state. onViewCreated picks the host from
 * the activity or parent fragment and builds both rows in setUpContent. Taps launch coroutines on
 * the view lifecycle scope. They fetch the link, code or image file from the host on the IO
 * dispatcher while a non-cancelable progress dialog shows, cache the link and file in fields, and
 * pass them to ShareHelper or the clipboard.
 */
package app.sharesheet

import android.animation.Animator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.ProgressDialog
import app.pelteto.binding.ShareSheetBinding
import app.sticker2.AppDiversion
import app.sticker2.StoreNavigator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorverix.dev.pelteto.R
import com.lorverix.dev.pelteto.sharesheet.ShareSheetOrderConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * host, onReady, onCopied and analytics are plain vars that are not saved with state. After
 * recreation, onViewCreated resolves host again, but the other three stay null until they are set
 * again.
 */
class ShareSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Supplies what the sheet shares. code, link and imageFile are read inside runCatching on the
     * IO dispatcher, so a getter may block, and one that throws counts the same as one that
     * returns null. onAction receives the keys Report, Block, Collect and Download.
     */
    interface ShareSheetHost {
        val code: String?
        val link: String?
        val imageFile: File?
        fun onAction(action: String)
    }

    /**
     * Text shared when shareLink is still null after the host was asked. It is restored from the
     * arguments or saved state, and it is saved only when it is not blank.
     */
    var defaultShareLink: String = ""
    /**
     * Its androidId is the package that gpLink points at. setUpContent compares it with this app's
     * package to decide whether the Footer action appears.
     */
    private val linkParams = AppDiversion.instance.loadDerivativeTarget("GP-Link")
    /**
     * Built once per fragment instance from linkParams and opened only by the Footer action.
     */
    private val gpLink = StoreNavigator
        .builder()
        .packageName(linkParams.androidId)
        .source("GP-Link")
        .build()
    /**
     * Set from the "type" argument in onCreate. It picks the title and the analytics source name,
     * decides whether Download and Collect are offered, and decides which targets fetch an image
     * file.
     */
    private var shareType: ShareType = ShareType.STICKER
    /**
     * onViewCreated overwrites this with the activity and then with the parent fragment when they
     * implement ShareSheetHost, so the parent wins when both do. A value assigned from outside
     * survives only if neither implements it.
     */
    var host: ShareSheetHost? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ShareSheetBinding? = null
    /**
     * Passed as the first argument of each analytics call in this class.
     */
    private var sourceName = "StickerDetail"
    /**
     * Set only when the sheet container is a FrameLayout. It is used to re-expand the sheet on
     * resume and after a collapse, and to remove the callback in onDestroyView.
     */
    private var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Runs at the start of onViewCreated, before the host is resolved and the rows are built.
     */
    var onReady: (() -> Unit)? = null
    var analytics: AnalyticsLogger? = null
    /**
     * Resolved on first use in setUpContent. Its keys choose the share targets and set their
     * order.
     */
    private val orderConfig: ShareSheetOrderConfig by lazy { ShareSheetOrderProvider.instance.loadOrderConfig() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments give the starting values. The saved-state reads below run after them, so a
        // restored link overrides the argument value.
        arguments?.let {

            // newInstance stores the enum ordinal. Here 0 gives STICKER and any other value gives
            // PACK, so PACK stored as 1 reads back as PACK.
            shareType = if (it.getInt("type", 0) == 0) ShareType.STICKER else ShareType.PACK
            val link = it.getString("shareLink")
            if (link != null) {
                shareLink = link
            }
            val defLink = it.getString("defaultShareLink")
            if (defLink != null) {
                defaultShareLink = defLink
            }
            sourceName = if (shareType == ShareType.STICKER)"StickerDetail" else "PackDetail"
        }
        savedInstanceState?.getString("shareLink")?.let { shareLink = it }
        savedInstanceState?.getString("defaultShareLink")?.let { defaultShareLink = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ShareSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    // Keeps the sheet expanded instead of letting it collapse
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        // Only the collapsed state is reversed, so a drag cannot leave the sheet half open. Other
        // states, such as hidden, pass through unchanged.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun setUpContent() {
        val dialog = dialog
        if (dialog != null) {
            // Finds the Material bottom sheet container in the dialog window. If the dialog or
            // that view is missing, the rows are still built, but no expand handling is attached.
            val bottomSheet = dialog.window?.decorView?.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )

            if (bottomSheet is FrameLayout) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.addBottomSheetCallback(sheetCallback)
                sheetBehavior = behavior
            }
        }
        // Each key picked from orderConfig is mapped to its first match here, in orderConfig's
        // order. For example, keys [Line, WA, Foo] give the Line item and then the WA item. A key
        // listed twice yields its item twice.
        val list = arrayOf(
            ShareItem(
                key = "WA",
                iconRes = R.drawable.ic_share_whatsapp,
                name = "WhatsApp"
            ),
            ShareItem(
                key = "Messenger", iconRes = R.drawable.ic_share_messenger, name = "Messenger"
            ),
            ShareItem(key = "Ins", iconRes = R.drawable.ic_share_instagram, name = "Instagram"),
            ShareItem(
                key = "InsStory",
                iconRes = R.drawable.ic_share_ins_story,
                name = "Ins Story"
            ),
            ShareItem(
                key = "FB", iconRes = R.drawable.ic_share_facebook, name = "Facebook"
            ),
            ShareItem(
                key = "Twitter", iconRes = R.drawable.ic_share_twitter, name = "Twitter"
            ),
            ShareItem(
                key = "Discord", iconRes = R.drawable.ic_share_discord, name = "Discord"
            ),
            ShareItem(
                key = "Line", iconRes = R.drawable.ic_share_line, name = "Line"
            ),
            ShareItem(
                key = "Kakao", iconRes = R.drawable.ic_share_kakao, name = "Kakao"
            ),
            ShareItem(
                key = "More",
                name = getString(R.string.share_more),
                iconRes = R.drawable.ic_share_more
            )
        )
        // 过滤出 orderConfig 中配置的 key 对应的 ShareItem
        val filteredList =
            orderConfig.keys.mapNotNull { key -> list.find { it.key == key } }
        // Action row order is CopyLink, CopyCode, then Download and Collect for stickers only,
        // then Report, Block and an optional Footer. A pack therefore gets four or five items and
        // a sticker six or seven.
        val list2= mutableListOf(
            ActionItem(
                key = "CopyLink",
                iconRes = R.drawable.ic_share_copy_link,
                name = getString(R.string.share_copy_link)
            ),
            ActionItem(
                key = "CopyCode",
                iconRes = R.drawable.ic_share_copy_code,
                name = getString(R.string.share_copy_code)
            )
        )
        if (shareType != ShareType.PACK) {
            list2.add(
                ActionItem(
                    key = "Download",
                    iconRes = R.drawable.ic_share_download,
                    name = getString(R.string.share_download),
                    true
                ),
            )
            list2.add(
            ActionItem(
                key = "Collect",
                iconRes = R.drawable.ic_share_collect,
                name = getString(R.string.share_collect)
            ))
        }
        list2.add(
            ActionItem(
                key = "Report",
                iconRes = R.drawable.ic_share_report,
                name = getString(R.string.share_report)
            )
        )
        list2.add(
            ActionItem(
                key = "Block",
                iconRes = R.drawable.ic_share_block,
                name = getString(R.string.share_block)
            )
        )
        // If context is null, packageName is null, so the item is added unless androidId is also
        // null.
        if (linkParams.androidId!=context?.packageName){
            list2.add(
                ActionItem(
                    key = "Footer",
                    iconRes = linkParams.getIconRes(),
                    name = getString(R.string.share_footer),
                    true
                )
            )
        }

        binding?.apply {

            val shareTitle = if (shareType == ShareType.STICKER) {
                getString(R.string.share_sticker_title)
            } else {
                getString(R.string.share_pack_title)
            }
            titleText.text = shareTitle
            // Both rows scroll horizontally. secondList holds the share targets and firstList
            // holds the actions.
            secondList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            secondList.adapter = ShareAdapter(filteredList) { onTapShareItem(it) }
            firstList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            firstList.adapter = ActionAdapter(list2) { onTapActionItem(it) }
            secondIcon.setOnClickListener(::dismissOnClick)
        }
    }
    /**
     * Receives the tapped key for CopyCode, CopyLink and every share-target tap, before any data
     * is fetched.
     */
    var onCopied: ((String) -> Unit)? = null
    private fun dismissOnClick(view: View) {
        // The state-loss variant lets a tap dismiss the sheet even after its state was saved.
        dismissAllowingStateLoss()
    }

    /**
     * Logs the click with the key as "portal", then dispatches on the key. The copy actions keep
     * the sheet open. Report, Block, Collect and Download dismiss it before calling the host.
     * Footer opens gpLink without dismissing.
     */
    private fun onTapActionItem(data: ActionItem) {
        analytics?.logEvent(sourceName, hashMapOf("portal" to data.key),  "ShareDlg", "Feature", "Click")
        when (data.key) {
            "CopyCode" -> {
                onCopied?.invoke(data.key)
                viewLifecycleOwner.lifecycleScope.launch {
                    // Any exception in this block, such as from requireContext after the fragment
                    // detaches, is swallowed, and no toast appears.
                    runCatching {
                        ProgressDialog.builder(activity).setCancelable(false).show()
                        val code = withContext(Dispatchers.IO) {
                            // host!! throws when no host is set, and runCatching turns that into
                            // null, so a missing host or a failing getter copies nothing.
                            runCatching { host!!.code }.getOrNull()
                        }
                        ProgressDialog.dismissCurrent(activity)
                        // Leaves the coroutine without touching the clipboard. The progress dialog
                        // was already dismissed on the line above.
                        if (code == null) return@launch
                        val clip: ClipData = ClipData.newPlainText("text", code)
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(requireActivity(),
                            getString(R.string.share_code_copied),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }

            "Report" -> {
                dismissAllowingStateLoss()
                host?.onAction("Report")
            }

            "Block" -> {
                dismissAllowingStateLoss()
                host?.onAction("Block")
            }

            "Collect" -> {
                dismissAllowingStateLoss()
                host?.onAction("Collect")
            }

            "Download" -> {
                dismissAllowingStateLoss()
                host?.onAction("Download")
            }


            "Edit" -> {
                dismissAllowingStateLoss()
            }

            "CopyLink" -> {
                onCopied?.invoke(data.key)
                viewLifecycleOwner.lifecycleScope.launch {
                    runCatching {
                        ProgressDialog.builder(activity).setCancelable(false).show()
                        // The host is asked only while the link is null or blank. A value from the
                        // arguments, saved state or an earlier tap is reused.
                        if (shareLink.isNullOrBlank()) {
                            shareLink = withContext(Dispatchers.IO) {
                                runCatching { host!!.link }.getOrNull()
                            }
                        }
                        ProgressDialog.dismissCurrent(activity)
                        // A null link still sets a clip, holding an empty string.
                        val clip: ClipData = ClipData.newPlainText("text", shareLink ?: "")
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(requireActivity(),
                            getString(R.string.share_link_copied),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            }

            "Footer" -> {
                Log.d("ShareSheet", "onTapShareItem: ")
                context?.let { StoreNavigator.openLink(it, gpLink, true) }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.ShareSheetDialogTheme
    }

    /**
     * Detaches the sheet callback, cancels an Animator stored as the tag of secondContainer if
     * there is one (ignoring any error), and drops the binding so no views are kept past the view
     * lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        sheetBehavior?.removeBottomSheetCallback(sheetCallback)
        binding?.let {
            try {
                val anim = it.secondContainer.tag
                if (anim is Animator) {
                    anim.cancel()
                }
            } catch (e: Throwable) {
            }
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Forces the expanded state each time the fragment resumes, in addition to the collapse
        // handling in sheetCallback.
        sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * null means the link has not been fetched yet or the fetch failed. Blank values also cause a
     * new fetch on the next tap that needs a link.
     */
    private var shareLink: String? = null
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Blank values are skipped, so on restore onCreate keeps whatever the arguments held.
        if (defaultShareLink.isNotBlank()) {
            outState.putString("defaultShareLink", defaultShareLink)
        }
        if (!shareLink.isNullOrBlank()) {
            outState.putString(
                "shareLink",
                shareLink
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        onReady?.invoke()
        (activity as? ShareSheetHost)?.let {
            host = it
        }
        (parentFragment as? ShareSheetHost)?.let {
            host = it
        }
        setUpContent()
        // Logs the show event once per view creation.
        analytics?.logSimpleEvent(sourceName, "ShareDlg",  "Show")
    }

    /**
     * Cached after the first tap that fetches an image. Targets that don't request one leave it
     * null, so a later tap on an image target still fetches it.
     */
    private var shareFile: File? = null

    /**
     * Fetches the link, and for some targets the image file, behind a progress dialog, then routes
     * to ShareHelper by key. The shared text is the link, or defaultShareLink when the link is
     * null.
     */
    private fun onTapShareItem(data: ShareItem) {

        viewLifecycleOwner.lifecycleScope.launch {
            analytics?.logEvent(sourceName, hashMapOf("portal" to data.key), "ShareDlg", "Item", "Click")
            onCopied?.invoke(data.key)
            ProgressDialog.builder(activity).setCancelable(false).show()
            if (shareLink.isNullOrBlank()) {
                shareLink = withContext(Dispatchers.IO) {
                    runCatching {
                        host!!.link
                    }.getOrNull()
                }
            }
            if (shareFile == null) {
                val needInsImageDecision = if (shareType == ShareType.STICKER) {
                    // Targets that fetch an image are WA, InsStory and Twitter for stickers, and
                    // only InsStory and Twitter for packs. Any other target receives whatever file
                    // an earlier tap cached, or null.
                    data.key == "InsStory" || data.key == "Twitter"|| data.key == "WA"
                } else {
                    data.key == "InsStory" || data.key == "Twitter"
                }
                shareFile = if (needInsImageDecision) {
                    withContext(Dispatchers.IO) {
                        runCatching {
                            host!!.imageFile
                        }.getOrNull()
                    }
                } else {
                    null
                }
            }

            ProgressDialog.dismissCurrent(activity)
            // Sharing stops only when both are missing. For example, a null link with a fetched
            // image continues and shares defaultShareLink as the text.
            if (shareLink == null && shareFile == null) {
                return@launch
            }

            val file = shareFile
            val text = shareLink ?: defaultShareLink
            when (data.key) {

                "WA" -> ShareHelper.instance.shareToWhatsApp(requireActivity(), file, "Tap to download stickers\n$text")

                "More" -> ShareHelper.instance.shareGeneric(requireActivity(),null, text)

                "Line" -> ShareHelper.instance.shareToLine(requireActivity(), file, text)

                "Twitter" -> ShareHelper.instance.shareToTwitter(requireActivity(), file, text)

                "Kakao" -> ShareHelper.instance.shareToKakaoTalk(requireActivity(), file, text)

                "Messenger" -> ShareHelper.instance.shareToMessenger(requireActivity(),file, text)

                "Ins" ->  ShareHelper.instance.shareToInstagram(requireActivity(), file, text)

                "Discord" ->  ShareHelper.instance.shareToDiscord(requireActivity(), file, text)

                "CopyLink" -> {
                    // Copies the resolved text, falling back to defaultShareLink, and swallows any
                    // failure.
                    runCatching {
                        val clip: ClipData = ClipData.newPlainText("text", text)
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(requireActivity(),
                            "Copy link success",
                            Toast.LENGTH_SHORT).show()
                    }
                }

                "FB" -> {
                    // FB does not request an image itself, so file is set only if an earlier tap
                    // cached one. A null file or a failed decode yields a null bitmap, which is
                    // passed on as it is.
                    val bitmap = withContext(Dispatchers.IO) {
                        runCatching {
                            BitmapFactory.decodeFile(file!!.absolutePath)
                        }.getOrNull()
                    }
                    ShareHelper.instance.shareStickerToFacebook(this@ShareSheetDialogFragment,bitmap, text)
                }

                "InsStory" -> {
                    ShareHelper.instance.shareToInstagramStory(requireActivity(), file, text)
                }
            }
        }
    }

    companion object {

        /**
         * Writes only the type, as its ordinal under "type". No link arguments are set here, so
         * defaultShareLink must be assigned on the instance, and shareLink otherwise comes from
         * the host.
         */
        fun newInstance(
            type: ShareType
        ): ShareSheetDialogFragment {
            val root = ShareSheetDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type.ordinal)
            root.arguments = bundle
            return root
        }

    }

    /**
     * Order matters because newInstance writes the ordinal and onCreate maps 0 to STICKER.
     * Reordering these values or adding new ones changes what is read back.
     */
    enum class ShareType {
        STICKER,
        PACK
    }
}
