/*
 * Shows a bottom sheet listing the text stickers saved under a preference key and lets the user
 * pick several of one kind, either animated or static. On submit it hands the picked names, the
 * first pick's tags and one template id per pick to makerProcess's save editor. loadData runs on
 * every resume: it builds the list on the IO dispatcher, then prunes selections that no longer
 * exist. The adapter reads allStickers and selectedStickers directly, so binding, toggling and
 * reloading all share those two lists. The view binding only exists between onCreateView and
 * onDestroyView, and requireBinding fails outside that window.
 */
package app.maker.textchoose

import analytics2.EventTracker
import android.os.Bundle
import android.text.TextUtils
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
import app.localdb.LocalStickerStore
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.widgets.StickerPreviewPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sticker.cloud.UgcPackHelper
import sticker.helper.LocalStickerHelper
import app.AppContext
import prefs.Preferences
import java.io.File

/**
 * Callers set makerProcess, and optionally dismissCallback, before showing; if makerProcess is
 * null, submit still dismisses but opens no editor.
 */
class TextStickerChooseDialog : BottomSheetDialogFragment() {

    /**
     * Cleared in onDestroyView so the fragment keeps no reference to a destroyed view hierarchy.
     */
    private var binding: DialogEmotionStickerChooseBinding? = null
    private var adapter: StickerChooseAdapter? = null
    /**
     * Backing list for adapter positions, replaced wholesale by loadData.
     */
    private val allStickers = arrayListOf<MineLocalSticker>()
    /**
     * Kept in tap order and sent to the editor in that order; membership checks use contains, so
     * they rely on MineLocalSticker equality.
     */
    private val selectedStickers = arrayListOf<MineLocalSticker>()

    var makerProcess: ToolsMakerProcess? = null

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * Invoked only after a completed submit, not when the back button dismisses the sheet.
     */
    var dismissCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogEmotionStickerChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reloading on every resume refreshes the list after the user returns from another screen.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // design_bottom_sheet is the Material container that wraps this fragment's view inside
            // the dialog.
            val bottomSheet =
                dialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            val params = bottomSheet.layoutParams
            // Sheet height is the screen height minus 60dp; for example, a 2400px screen at
            // density 3 gives 2400 - 180 = 2220px.
            params.height =
                resources.displayMetrics.heightPixels - dpToPx(60f)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Peek height equals the full sheet height, so the sheet opens at its full size
            // instead of partly collapsed.
            behavior.setPeekHeight(
                resources.displayMetrics.heightPixels - dpToPx(60f)
            )
            val view = view
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        EventTracker.logEvent("TextChoose_Dlg_Show")
    }

    private fun setupRecyclerView() {
        adapter = StickerChooseAdapter()
        val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        val stickerRv = requireBinding().stickerRv
        stickerRv.layoutManager = layoutManager
        stickerRv.adapter = adapter
        // Animations are off so the many notifyItemChanged calls in toggleSticker redraw rows
        // without a fade.
        stickerRv.itemAnimator = null

        requireBinding().completeBtn.setOnClickListener { view: View ->
            onSubmitClicked(
                view
            )
        }
        requireBinding().backBtn.setOnClickListener { view: View ->
            onCancelClicked(
                view
            )
        }
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSubmitClicked(view: View) {
        // The submit work runs only when the isViewShown extension returns false for the clicked
        // button.
        if (!view.isViewShown()) {
            // With nothing selected, the tap does nothing.
            if (selectedStickers.size < 1) {
                return
            }
            // Picks never mix kinds, so one animated pick means the whole batch is reported as
            // Animated.
            EventTracker.logEventWithParams(
                "TextChoose_Complete_Click",
                mapOf(
                    "count" to selectedStickers.size.toString(),
                    "portal" to if (selectedStickers.any { it.isAnim }) "Animated" else "Static"
                )
            )
            viewLifecycleOwner.lifecycleScope.launch {
                val tempList = arrayListOf<String?>()
                val tagsList = arrayListOf<String>()
                // Tags come only from the first pick, and only if its name has the sticker_text_
                // prefix; they are read from JSON stored under text_info_<name>.
                selectedStickers.firstOrNull()?.let {
                    if (it.name.startsWith("sticker_text_")) {
                        val info =
                            Preferences.getInstance().getString("text_info_${it.name}")
                        // runCatching swallows a missing preference or malformed JSON, which
                        // leaves tagsList empty.
                        kotlin.runCatching {
                            val jsonObject = JSONObject(info)
                            val tags = jsonObject.getJSONArray("tags")
                            if (tags.length() > 0) {
                                val tagList = mutableListOf<String>()
                                for (i in 0 until tags.length()) {
                                    tagList.add(
                                        tags.getString(
                                            i
                                        )
                                    )
                                }
                                tagsList.addAll(tagList)
                            }
                        }
                    }
                }
                // Ids are fetched in selection order, so tempList lines up index by index with the
                // names list; a sticker without an id contributes null.
                selectedStickers.forEach {
                    val tempId = fetchTemplateId(it.name)
                    tempList.add(tempId)
                }
                makerProcess?.openSaveEditor(
                    requireActivity(),
                    ArrayList(selectedStickers.map { it.name }),
                    tagsList,
                    @Suppress("UNCHECKED_CAST") (tempList as ArrayList<String>),
                    "text",
                    "Text"
                )
                // The callback fires before the sheet dismisses itself.
                dismissCallback?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }

    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Preference reads and file checks run on the IO dispatcher; the list is applied
            // afterwards on the main thread.
            val stickers = withContext(Dispatchers.IO) {
                val tempList = arrayListOf<MineLocalSticker>()
                val mine = Preferences.getInstance().getStringArray("TextStickerKey")
                // Each entry is looked up by its name with .webp removed. If the store lacks it, a
                // sticker is built instead: anim is 1 when the file in filesDir is animated,
                // otherwise 0, with type text and both timestamps set to now.
                mine.forEach { stickerName ->
                    val sticker =
                        LocalStickerStore.getStickerById(stickerName.replace(".webp", ""))
                            ?: MineLocalSticker(
                                stickerName.replace(".webp", ""),
                                stickerName,
                                if (BitmapUtils.isAnimatedPath(
                                        File(
                                            AppContext.getContext().filesDir,
                                            stickerName
                                        ).absolutePath
                                    )
                                ) {
                                    1
                                } else {
                                    0
                                },
                                "text",
                                null,
                                null,
                                null,
                                System.currentTimeMillis(),
                                System.currentTimeMillis()
                            )
                    tempList.add(sticker)
                }
                // Sorting uses MineLocalSticker's natural ordering.
                tempList.sort()
                tempList
            }
            allStickers.clear()
            allStickers.addAll(stickers)
            // Drops selections that vanished, such as a sticker deleted from the long-press popup.
            selectedStickers.removeAll { !allStickers.contains(it) }
            adapter?.notifyDataSetChanged()
            // The completion bar stays hidden while nothing is selected.
            requireBinding().bottomContainer.setGone(selectedStickers.isEmpty())
        }
    }

    inner class StickerChooseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is StickerViewHolder) {
                val data = allStickers[position]
                val isSelected = selectedStickers.contains(data)
                // A row is selectable when nothing is picked yet or the picks share its kind;
                // other rows get the mask and lose the check icon.
                val selectable =
                    selectedStickers.isEmpty() || selectedStickers.any { it.isAnim == data.isAnim }
                // isSelected and position are captured at bind time; they stay accurate because
                // toggleSticker rebinds the tapped row.
                holder.binding.container.setOnClickListener {
                    toggleSticker(
                        data,
                        isSelected,
                        position,
                        it
                    )
                }
                holder.itemView.setOnLongClickListener { onItemLongClick(data, it) }
                // The view tag remembers the loaded path, so a rebind of the same sticker skips
                // reloading its image.
                if (!TextUtils.equals(
                        holder.binding.preview.tag?.toString(),
                        data.path
                    )
                ) {
                    holder.binding.preview.tag = data.path
                    ImageLoader.loadUrlCircle(holder.binding.preview, data.path)
                }
                holder.binding.mask.visibility =
                    if (selectable) View.GONE else View.VISIBLE
                holder.binding.checkBtn.visibility =
                    if (selectable) View.VISIBLE else View.GONE
                if (selectable) {
                    holder.binding.checkBtn.setImageResource(if (isSelected) R.drawable.text_sticker_choose_select else R.drawable.text_sticker_choose_unselect)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.preview_item, parent, false)
            return StickerViewHolder(view)
        }

        override fun getItemCount(): Int {
            return allStickers.size
        }

        private fun onItemLongClick(data: MineLocalSticker, view: View): Boolean {
            EventTracker.logEvent("TextChoose_Item_Long_Click")
            // The popup is anchored inside the dialog window's decor view, so it draws above the
            // sheet.
            dialog?.window?.decorView?.let { rootView->
                showStickerEditPop(view, rootView, data.name)
            }
            return true
        }

        private fun showStickerEditPop(
            view: View,
            container: View,
            folderOrStickerName: String
        ) {
            // Without a name, no popup is shown.
            if (StringUtils.isEmpty(
                    folderOrStickerName
                )
            ) {
                return
            }

            StickerPreviewPopup.showPreviewAnchored(
                activity,
                container,
                "emotion_choose",
                view,
                folderOrStickerName,
                object : StickerPreviewPopup.PreviewActionListener {
                    override fun onShare(path: String) {
                        // ignore
                    }

                    override fun onExport(path: String) {
                        // ignore
                    }

                    override fun onRelated(keyword: String, link: String) {
                        // ignore
                    }

                    // Deletion removes the sticker from packs and deletes the text sticker on the
                    // IO dispatcher, then reloads; the reload also prunes it from the selection.
                    override fun onDelete(path: String) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                UgcPackHelper.removeStickerFromPacks(path)
                                LocalStickerHelper.deleteTextSticker(path)
                            }
                            loadData()
                        }
                    }
                }
            )
        }

        private fun toggleSticker(
            data: MineLocalSticker,
            select: Boolean,
            position: Int,
            v: View
        ) {
            // Picks are always one kind, so any opposite-kind pick means the tapped row is the
            // wrong kind. For example, with a static sticker picked, tapping an animated one shows
            // this toast and changes nothing.
            if (selectedStickers.any { it.isAnim != data.isAnim }) {
                ToastUtils.showShortText(
                    AppContext.getContext(),
                    "Can not mix anim sticker with static sticker"
                )
                return
            }
            // select is the bound isSelected value: true deselects the sticker, false adds it.
            if (select) {
                selectedStickers.remove(data)
            } else {
                if (selectedStickers.isEmpty()) {
                    selectedStickers.add(data)
                } else if (selectedStickers.any { data.isAnim == it.isAnim }) {
                    selectedStickers.add(data)
                }
            }
            // The bar appears with the first pick and hides when the last pick is removed.
            requireBinding().bottomContainer.setGone(selectedStickers.isEmpty())
            // Opposite-kind rows are rebound so their mask appears once the first pick is made and
            // clears when the selection empties.
            allStickers.filter { it.isAnim == !data.isAnim }.forEach {
                notifyItemChanged(allStickers.indexOf(it))
            }
            notifyItemChanged(position)
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: PreviewItemBinding = PreviewItemBinding.bind(itemView)
        }
    }

    /**
     * Reads the templateId field from the JSON under text_info_<target> on the IO dispatcher; a
     * missing preference, bad JSON or a missing field all yield null.
     */
    private suspend fun fetchTemplateId(target: String): String? {
        return withContext(Dispatchers.IO) {
            try {
                val info = Preferences.getInstance().getString("text_info_$target")
                JSONObject(info).getString("templateId")
            } catch (_: Throwable) {
                null
            }
        }
    }

    /**
     * Throws if the view is already destroyed; the coroutines that call this use the view
     * lifecycle scope, which is cancelled when the view goes.
     */
    private fun requireBinding(): DialogEmotionStickerChooseBinding {
        return binding!!
    }
}
