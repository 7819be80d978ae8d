/*
 * Shows a dialog for renaming an existing collection. The caller must use showWithName, which
 * stores the current name and the result callback in fields before the dialog is shown. As the
 * user types, NameWatcher enables the done button only once the trimmed input reaches three
 * characters. The done click checks the input again and then calls
 * CollectionManager.renameCollection. On success it dismisses the dialog and passes the returned
 * CollectionInfo to the callback; on failure it shows a toast and stays open.
 */
package app.bookmark2

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import analytics2.EventTracker
import app.collection.CollectionInfo
import app.collection.CollectionManager
import app.AppContext
import app.databinding.BookmarkRenameBinding
import com.calrolin.collection.R

class BookmarkRenameDialog : BindingFragment<BookmarkRenameBinding>() {

    /**
     * Stays empty until showWithName sets it, and the done click refuses with a toast while it is
     * empty.
     */
    private var oldName: String = ""
    /**
     * This callback is invoked only after renameCollection returns non-null, and it receives true
     * and the returned info.
     */
    private var onResult: ((Boolean, CollectionInfo?) -> Unit)? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): BookmarkRenameBinding =
        BookmarkRenameBinding.inflate(inflater, container, false).also { setupImeInsets(it.content) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the back key or a touch outside the dialog close it without going through the
        // cancel button.
        isCancelable = true
        EventTracker.logEvent("Bookmark_Rename_Show")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        binding?.let { vb ->
            vb.newEdt.addTextChangedListener(NameWatcher(vb, this))
            vb.done.setOnClickListener { onRenameDoneClick(vb, it) }
        }
    }

    private fun bindListeners() {
        binding?.let { vb ->
            vb.cancel.setOnClickListener { onCancelClick(it) }
            vb.newEdt.setOnEditorActionListener { v, actionId, event -> isEnterKey(v, actionId, event) }
        }
    }

    /**
     * Consumes the editor action only when the key event is KEYCODE_ENTER; the keyboard's Done
     * falls through to default handling.
     */
    private fun isEnterKey(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return KeyEvent.KEYCODE_ENTER == event?.keyCode
    }

    private fun onRenameDoneClick(vb: BookmarkRenameBinding, view: View) {
        // Returns early when ClickUtils.isFastClick reports this view, so repeated taps do not
        // start a second rename.
        if (ClickUtils.isFastClick(view)) return
        EventTracker.logEvent("Bookmark_Rename_Done_Click")
        if (TextUtils.isEmpty(oldName)) {
            Toast.makeText(AppContext.get(), getString(R.string.f), Toast.LENGTH_SHORT).show()
            return
        }
        // A null text counts as empty, and trimming means "  ab  " becomes "ab".
        val newName = (vb.newEdt.text?.trim() ?: "").toString()
        if (newName.isEmpty()) {
            Toast.makeText(AppContext.get(), getString(R.string.f), Toast.LENGTH_SHORT).show()
            return
        }
        // This case returns without a toast because NameWatcher already keeps the done button
        // disabled below three characters; for example, "ab" stops here.
        if (newName.length < 3) {
            return
        }
        // An unchanged name shows a toast and never reaches CollectionManager.
        if (TextUtils.equals(newName, oldName)) {
            Toast.makeText(AppContext.get(), getString(R.string.c), Toast.LENGTH_SHORT).show()
            return
        }
        // A null result means the rename did not happen, so the dialog stays open and the user can
        // change the name.
        val info = CollectionManager.renameCollection(oldName, newName)
        if (info != null) {
            // The dialog is dismissed first, then the caller is notified with the returned info.
            dismissAllowingStateLoss()
            onResult?.invoke(true, info)
        } else {
            Toast.makeText(AppContext.get(), getString(R.string.c), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Call this instead of plain show, because oldName and onResult are read only from these
     * fields.
     */
    fun showWithName(manager: FragmentManager, oldName: String, onResult: ((Boolean, CollectionInfo?) -> Unit)?) {
        this.oldName = oldName
        this.onResult = onResult
        show(manager, "dialog_bookmark_rename")
    }

    override fun dismiss() {
        binding?.let { vb ->
            vb.newEdt.postDelayed({ KeyboardUtils.hide(context, listOf(vb.newEdt)) }, 300)
        }
        super.dismiss()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Holds the binding and the dialog so it can restyle the done button and toggle newEdtFlag
     * after each edit.
     */
    class NameWatcher(
        private val vb: BookmarkRenameBinding,
        val dialog: BookmarkRenameDialog,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Reads the EditText directly instead of s and trims it, so input made only of spaces
            // counts as empty.
            val text = (vb.newEdt.text?.trim() ?: "").toString()
            val isNameEmpty = TextUtils.isEmpty(text)
            // For example, "ab" or "   " disables the button with grey text, while "abc" enables
            // it and uses R.color.a.
            if (isNameEmpty || text.length < 3) {
                vb.done.isEnabled = false
                vb.done.setTextColor(Color.parseColor("#999999"))
            } else {
                vb.done.isEnabled = true
                vb.done.setTextColor(dialog.resources.getColor(R.color.a))
            }
            // The flag is visible only while the trimmed text is empty.
            vb.newEdtFlag.visibility = if (!TextUtils.isEmpty(text)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }
}
