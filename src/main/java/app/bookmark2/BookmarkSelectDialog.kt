/*
 * Shows a dialog that lists the collections found for the current sticker, each with a
 * checkbox-style icon the user can toggle. Before calling showWithCallback, the caller sets up the
 * dialog with addPreselectedNames, setIncludeAll and setStickerSource. reload fetches the
 * collections on the IO dispatcher, restores the selection, and rebuilds the rows, keeping items
 * in step with the row views. The new button opens BookmarkCreateDialog and reloads after a
 * successful create. On completion, the sticker is removed from preselected collections the user
 * unchecked and added to the remaining checked ones, and the outcome goes to the callback.
 */
package app.bookmark2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import analytics2.EventTracker
import app.collection.CollectionInfo
import app.collection.CollectionManager
import app.databinding.BookmarkSelectBinding
import app.databinding.BookmarkSelectItemBinding
import com.calrolin.collection.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkSelectDialog : BindingFragment<BookmarkSelectBinding>() {

    /**
     * Receives whether any item was checked and the list returned by addStickerToCollections.
     */
    private var onSelected: ((Boolean, List<CollectionInfo>) -> Unit)? = null
    /**
     * Holds the same objects as the rows in itemsContainer, in the same order; row clicks flip
     * their select flag, and onCompleteClick reads the result from here.
     */
    private val items = mutableListOf<CollectionInfo>()
    /**
     * Names appended by addPreselectedNames. They are checked on the first load and compared at
     * completion to decide which collections lose the sticker.
     */
    private val preselectedNames = mutableListOf<String>()
    /**
     * Passed unchanged to addStickerToCollections.
     */
    private var includeAll: Boolean = true
    /**
     * The sticker source type, passed both to the lookup and to removal. Integer.MAX_VALUE matches
     * every source type.
     */
    private var stickerSource: Int = Integer.MAX_VALUE

    /**
     * Shared by row creation and row clicks, so the icon always reflects the current select flag.
     */
    object SelectIconBinder {
        fun bind(item: CollectionInfo, ivSelect: ImageView) {
            if (item.select) {
                ivSelect.setImageResource(R.drawable.a)
            } else {
                ivSelect.setImageResource(R.drawable.b)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): BookmarkSelectBinding =
        BookmarkSelectBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<View>(R.id.p) as? TextView)?.text = getString(R.string.g, "...")
        bindClicks()
        // true means selection comes from preselectedNames rather than from the current rows.
        reload(true)
    }

    private fun bindClicks() {
        binding?.let { vb ->
            vb.cancel.setOnClickListener { onCancelClick(it) }
            vb.newButton.setOnClickListener { onNewClick(it) }
            vb.completeButton.setOnClickListener { onCompleteClick(it) }
        }
    }

    private fun onNewClick(view: View) {
        EventTracker.logEvent("Bookmark_New_Click")
        BookmarkCreateDialog().showDialog(
            childFragmentManager,
            sticker!!.anim == 1
        ) { success, _ ->
            if (success) {
                // Reloading with false keeps the current checks and also checks the first
                // collection in the new result.
                reload(false)
            }
        }
    }

    private fun onCompleteClick(view: View) {
        val selectedNames = items.filter { it.select }
        EventTracker.logEvent("Bookmark_Complete_Click")
        val names = selectedNames.map { it.name }.toMutableList()

        val ss = sticker!!
        // Example: with preselected [A, B] and checked [B, C], the sticker is removed from A, B is
        // dropped from names, and only [C] is passed to the add call.
        preselectedNames.forEach { name ->
            if (!names.contains(name)) {
                CollectionManager.removeStickerFromCollections(ss.id, name, stickerSource)
            } else {
                names.remove(name)
            }
        }

        // This call is made even when names is empty after the loop.
        val bms = CollectionManager.addStickerToCollections(ss, includeAll, names)
        if (selectedNames.isNotEmpty()) {
            ToastHelper.showWarning()
        }

        // The callback fires before dismiss, with true only if at least one row was checked.
        onSelected?.invoke(selectedNames.isNotEmpty(), bms)
        dismiss()
    }

    fun showWithCallback(manager: FragmentManager, callback: ((Boolean, List<CollectionInfo>) -> Unit)?) {
        this.onSelected = callback
        EventTracker.logEvent("Bookmark_ListDlg_Show")
        show(manager, "dialog_bookmark_select")
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    fun addPreselectedNames(names: List<String>?) {
        // A null list is ignored; names are appended, so calling this twice can repeat a name.
        names?.let {
            preselectedNames.addAll(it)
        }
    }

    fun setIncludeAll(includeAll: Boolean) {
        this.includeAll = includeAll
    }

    fun setStickerSource(stickerSource: Int) {
        this.stickerSource = stickerSource
    }

    private fun reload(init: Boolean) {
        val ss = sticker
        // Without a sticker there is nothing to look up, so the dialog closes immediately.
        if (ss == null) {
            dismiss()
            return
        }

        // The lookup runs on IO, and the rest of the block resumes on Main so it can touch views.
        lifecycleScope.launch(Dispatchers.Main) {
            val collections = withContext(Dispatchers.IO) {
                CollectionManager.findCollectionsForSticker(stickerSource, ss, true)
            }

            // The current checks are captured before items is cleared below.
            val selectedItems = items.filter { it.select }.toMutableList()
            // On a reload after a create, the first returned collection joins the snapshot and
            // ends up checked.
            if (!init) {
                collections.firstOrNull()?.let {
                    selectedItems.add(it)
                }
            }
            //更新存在的，并且选中
            if (init) {
                // Here only matching names are set to true; other items keep the select value the
                // lookup returned.
                collections.forEach {
                    if (preselectedNames.contains(it.name)) {
                        it.select = true
                    }
                }
            } else {
                collections.forEach { item ->
                    item.select = selectedItems.any { TextUtils.equals(it.name, item.name) }
                }
            }

            // Both the model list and the views are cleared, then rebuilt together so their
            // indices line up.
            items.clear()
            binding?.itemsContainer?.removeAllViews()
            collections.forEach { item ->
                val itemBinding = BookmarkSelectItemBinding.inflate(LayoutInflater.from(requireContext()))
                itemBinding.tvName.text = item.name
                itemBinding.tvCount.text = getString(R.string.h, item.stickers.size)
                SelectIconBinder.bind(item, itemBinding.ivSelect)
                itemBinding.ivAnimTag.visibility = if (item.anim == 1) View.VISIBLE else View.GONE
                // Toggling changes only the in-memory flag and icon; nothing is saved until
                // onCompleteClick runs.
                itemBinding.root.setOnClickListener {
                    item.select = !item.select
                    SelectIconBinder.bind(item, itemBinding.ivSelect)
                }
                binding?.itemsContainer?.addView(itemBinding.root)
                items.add(item)
            }
        }
    }
}
