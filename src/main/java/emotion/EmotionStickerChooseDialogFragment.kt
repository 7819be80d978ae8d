/*
 * Shows the sticker paths stored under the "EmotionStickerKey" preference in a bottom sheet, lets
 * the user toggle which ones are chosen, and hands the chosen ones to makerProcess's save editor.
 * loadData runs on every resume: it reads and sorts the paths off the main thread, selects
 * everything the first time, and afterwards only prunes the selection. The adapter reads allPaths
 * and selectedPaths straight from the fragment, so toggles edit that shared state and rebind one
 * row. A long press opens a preview popup whose delete removes the sticker and reloads. Confirm
 * collects tags and template ids from per-path JSON before handing off and dismissing.
 */
package emotion

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.DialogEmotionStickerChooseBinding
import app.binding.PreviewItemBinding
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.setGone
import app.util.ImageLoader
import app.util.StringUtils
import app.util.UriUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.widgets.StickerPreviewPopup
import analytics2.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sticker.cloud.UgcPackHelper
import sticker.helper.LocalStickerHelper
import prefs.Preferences
import java.io.File

class EmotionStickerChooseDialogFragment : BottomSheetDialogFragment() {
    /**
     * Receives the selection on confirm; when null, confirm still dismisses the sheet without
     * opening any editor.
     */
    var makerProcess: ToolsMakerProcess? = null
    /**
     * Invoked only on the confirm path, before dismissal; the back button dismisses without
     * calling it.
     */
    var dismissCallback: (() -> Unit)? = null

    private var _binding: DialogEmotionStickerChooseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; touching it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Sorted paths from preferences; adapter positions index directly into this list.
     */
    private val allPaths = ArrayList<String>()
    /**
     * Chosen paths, kept free of duplicates because a row only adds a path it does not hold. The
     * order follows the initial sorted order plus later toggles, and the first entry decides which
     * tags are sent.
     */
    private val selectedPaths = ArrayList<String>()
    private var adapter: StickerChooseAdapter? = null
    /**
     * Not reset in onDestroyView, so a recreated view keeps the earlier selection instead of
     * selecting everything again.
     */
    private var firstLoad = true

    override fun getTheme(): Int {
        return com.style.sticker.R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogEmotionStickerChooseBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets stickers removed while the sheet was covered drop out of
        // both the list and the selection.
        loadData()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            val layoutParams = bottomSheet.layoutParams
            // The sheet is the screen height minus 60dp; on a 2400px screen at density 3 that is
            // 2400 - 180 = 2220px.
            layoutParams.height =
                getResources().getDisplayMetrics().heightPixels - dpToPx(60f)
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // A peek height equal to the sheet height makes the sheet open at its full height
            // rather than half-collapsed.
            bottomSheetBehavior.setPeekHeight(
                getResources().getDisplayMetrics().heightPixels - dpToPx(
                    60f
                )
            )
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        EventTracker.logEventDefault("EmotionChoose_Dlg_Show")
    }

    private fun initView() {
        adapter = StickerChooseAdapter()
        binding.apply {
            stickerRv.apply {
                layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                adapter = this@EmotionStickerChooseDialogFragment.adapter
            }
            completeBtn.setOnClickListener {
                onConfirmClick(it)
            }
            backBtn.setOnClickListener {
                onCancelClick(
                    it
                )
            }
        }
    }

    private fun onCancelClick(it: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(it: View) {
        // An empty selection never reaches the editor or the analytics event.
        if (it.isViewShown() || selectedPaths.size < 1) {
            return
        }
        EventTracker.logEventWithParams(
            "EmotionChoose_Complete_Click",
            mapOf("count" to selectedPaths.size.toString())
        )
        // Runs in the view's scope, so if the view is destroyed while template ids are being
        // looked up, the editor is never opened.
        viewLifecycleOwner.lifecycleScope.launch {
            val templateIds = ArrayList<String?>()
            val tags = ArrayList<String>()
            // Tags come only from the first selected path, and only when it carries this prefix. A
            // missing preference, bad JSON or a missing "tags" array is swallowed by runCatching
            // and leaves tags empty.
            selectedPaths.firstOrNull()?.let {
                if (it.startsWith("sticker_emotion_")) {
                    val json = Preferences.getInstance().getString("emotion_info_$it")
                    kotlin.runCatching {
                        val jsonObject = JSONObject(json)
                        val jsonArray = jsonObject.getJSONArray("tags")
                        if (jsonArray.length() > 0) {
                            val strings = mutableListOf<String>()
                            for (index in 0 until jsonArray.length()) {
                                strings.add(jsonArray.getString(index))
                            }
                            tags.addAll(strings)
                        }
                    }
                }
            }
            // Produces one entry per path in the same order, with null wherever the lookup failed.
            selectedPaths.forEach {
                templateIds.add(getTemplateIdByPath(it))
            }
            // The cast changes only the static type; entries from failed lookups remain null
            // inside the list.
            @Suppress("UNCHECKED_CAST")
            makerProcess?.openSaveEditor(
                requireActivity(),
                selectedPaths,
                tags,
                templateIds as ArrayList<String>,
                "emotion",
                "Emotion"
            )
            dismissCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            allPaths.clear()
            allPaths.addAll(loadAllPaths())
            // Everything is selected on the first load; later loads only drop paths that no longer exist.
            if (firstLoad) {
                selectedPaths.addAll(allPaths)
                firstLoad = false
            } else {
                // For example, a selection of [a, c] reloaded against [a, b] becomes [a]; the new
                // path b is not selected automatically.
                selectedPaths.removeAll { !allPaths.contains(it) }
            }
            adapter?.notifyDataSetChanged()
            // Hides the confirm area whenever nothing is selected; the row toggle applies the same
            // rule.
            binding.bottomContainer.setGone(selectedPaths.isEmpty())
        }
    }

    /**
     * Reads the JSON stored under "emotion_info_" plus the path and returns its "templateId". Any
     * read or parse failure yields null rather than throwing.
     */
    private suspend fun getTemplateIdByPath(path: String): String? {
        return withContext(Dispatchers.IO) {
            kotlin.runCatching {
                val json = Preferences.getInstance().getString("emotion_info_$path")
                val jsonObject = JSONObject(json)
                jsonObject.getString("templateId")
            }.getOrNull()
        }
    }

    private suspend fun loadAllPaths(): ArrayList<String> {
        return withContext(Dispatchers.IO) {
            ArrayList<String>().apply {
                val newSet = Preferences.getInstance().getStringArray("EmotionStickerKey")
                addAll(
                    newSet
                )
                // Natural string order, so ["b", "a10", "a2"] becomes ["a10", "a2", "b"].
                sort()
            }
        }
    }

    /**
     * Always returns true, even when no dialog or window is available, so the long press is
     * consumed and the row's click toggle does not also fire.
     */
    private fun onItemLongClick(view: View, path: String): Boolean {
        EventTracker.logEventDefault("EmotionChoose_Item_Long_Click")
        val dialog = dialog ?: return true
        val dialogView = dialog.window?.decorView ?: return true
        showStickerEditPop(view, dialogView, path)
        return true
    }

    private fun showStickerEditPop(
        anchorView: View,
        dialogView: View,
        path: String
    ) {
        if (StringUtils.isEmpty(path)) {
            return
        }
        StickerPreviewPopup.showPreviewAnchored(activity, dialogView, "emotion_choose", anchorView, path, object : StickerPreviewPopup.PreviewActionListener {
            // Only delete is acted on; the other popup actions are ignored here.
            override fun onShare(path: String) {}
            override fun onExport(path: String) {}
            override fun onRelated(keyword: String, link: String) {}
            override fun onDelete(path: String) {
                // Removes the sticker from packs and then from local storage on the IO dispatcher.
                // The reload that follows drops it from allPaths and prunes it from the selection.
                viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        UgcPackHelper.removeStickerFromPacks(path)
                        LocalStickerHelper.deleteEmotionSticker(path)
                    }
                    loadData()
                }
            }
        })
    }

    inner class StickerChooseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StickerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.preview_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return allPaths.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerViewHolder) {
                val path = allPaths[position]
                // The selection state is captured at bind time, and the click listener toggles
                // from this snapshot. This stays correct only because notifyItemChanged rebinds
                // the row and captures the new state.
                val isSelected = selectedPaths.contains(path)
                holder.itemView.setOnClickListener {
                    if (it.isViewShown()) {
                        return@setOnClickListener
                    }
                    if (isSelected) {
                        selectedPaths.remove(path)
                    } else {
                        selectedPaths.add(path)
                    }
                    binding.bottomContainer.setGone(selectedPaths.isEmpty())
                    notifyItemChanged(position)
                }
                holder.itemView.setOnLongClickListener {
                    return@setOnLongClickListener onItemLongClick(it, path)
                }
                holder.binding.apply {
                    // Absolute sdcard paths load as file URIs; any other path is resolved through
                    // StickerPackLoader.
                    val previewUri =
                        if (UriUtils.isSdcardPath(path)) Uri.fromFile(File(path)) else StickerPackLoader.getStickerFileUri(
                            path
                        )
                    ImageLoader.loadUriWithPlaceholder(preview, previewUri)
                    // The check mark is visible only on selected rows.
                    checkBtn.setGone(!isSelected)
                }
            }
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Bound once per holder, so rebinds reuse the same views rather than looking them up
             * again.
             */
            val binding = PreviewItemBinding.bind(itemView)
        }
    }
}
