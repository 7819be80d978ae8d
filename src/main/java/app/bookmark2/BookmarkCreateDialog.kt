/*
 * Bottom-sheet form that creates a named collection and, when a sticker was set, adds that sticker
 * to it. showDialog stores the callback and the bidding flag before showing, and onViewCreated
 * wires the buttons and the text watcher. The Done button runs submitBookmark, which reports
 * (true, info) or (false, null) through the callback. It dismisses the dialog except when the name
 * is empty or creation fails.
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
import analytics2.EventParams
import analytics2.EventTracker
import app.collection.CollectionInfo
import app.collection.CollectionManager
import app.AppContext
import app.databinding.BookmarkCreateBinding
import com.calrolin.collection.R

class BookmarkCreateDialog : BindingFragment<BookmarkCreateBinding>() {

    /**
     * Set only by showDialog; if the dialog is shown another way, this stays null and results are
     * dropped.
     */
    private var callback: ((Boolean, CollectionInfo?) -> Unit)? = null
    /**
     * Passed unchanged as the second argument to CollectionManager.addCollection.
     */
    private var animEnabled: Boolean? = null

    private class BiddingTextWatcher(private val binding: BookmarkCreateBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Enables Done only when the trimmed name has at least 3 characters; for example, "  ab "
         * trims to "ab" and stays disabled. The hint flag checks the raw text instead, so a field
         * holding only spaces hides the flag while Done stays disabled.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = binding.newEdt.text?.trim()?.toString().orEmpty()
            if (TextUtils.isEmpty(text) || text.length < 3) {
                binding.doneBtn.isEnabled = false
                binding.doneBtn.setTextColor(Color.parseColor("#999999"))
            } else {
                binding.doneBtn.isEnabled = true
                binding.doneBtn.setTextColor(Color.parseColor("#5DA8FF"))
            }
            binding.newEdtFlag.visibility = if (TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private fun onCancelClick(view: View) {
        callback?.invoke(false, null)
        dismiss()
    }

    private fun hideKeyboard(binding: BookmarkCreateBinding) {
        KeyboardUtils.hide(context, listOf(binding.newEdt))
    }

    private fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the action when the event is an Enter key. Other actions, such
        // as the keyboard's Done, fall through to default handling.
        if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            return true
        }
        return false
    }

    private fun submitBookmark(binding: BookmarkCreateBinding) {
        // Done is disabled below 3 trimmed characters, so this empty check is a second guard; it
        // reports failure but leaves the dialog open.
        val text = binding.newEdt.text?.trim()?.toString().orEmpty()
        if (text.isEmpty()) {
            callback?.invoke(false, null)
            Toast.makeText(AppContext.context, getString(R.string.bookmark_name_empty), Toast.LENGTH_SHORT).show()
            return
        }
        // The event label and the third addCollection argument both come from the inverted switch:
        // an unchecked switch sends "On" and true.
        EventTracker.sendEvent("Bookmark_Done_Click", EventParams.of(if (!binding.checkSwitch.isChecked) "On" else "Off"))

        val info = CollectionManager.addCollection(
            text,
            animEnabled,
            !binding.checkSwitch.isChecked,
            2
        )
        // A null result means creation failed; the dialog stays open so the name can be submitted
        // again.
        if (info == null) {
            callback?.invoke(false, null)
            Toast.makeText(AppContext.context, getString(R.string.bookmark_create_failed), Toast.LENGTH_SHORT).show()
            return
        }

        // With no sticker, creating the collection is the whole job, so success is reported at
        // once.
        if (sticker == null) {
            callback?.invoke(true, info)
            dismiss()
            return
        }
        val cb = this.callback
        sticker?.let { s ->
            val collection = CollectionManager.addStickerToCollections(s, true, listOf(text))
            if (collection.firstOrNull() != null) {
                cb?.invoke(true, info)
            } else {
                callback?.invoke(false, null)
            }
            // Dismisses even when adding the sticker failed, although the collection was already
            // created by then.
            dismiss()
        }

    }

    private fun onSubmitClick(binding: BookmarkCreateBinding, view: View) {
        submitBookmark(binding)
    }

    private fun setupViews() {
        val b = binding
        b ?: return

        b.cancelBtn.setOnClickListener(this::onCancelClick)

        // Starts disabled because the field is empty and the watcher has not fired yet.
        b.doneBtn.isEnabled = false
        b.doneBtn.setTextColor(Color.parseColor("#999999"))

        b.newEdt.addTextChangedListener(BiddingTextWatcher(b))
        b.newEdt.setOnEditorActionListener(this::onEditorAction)
        b.doneBtn.setOnClickListener { v ->
            onSubmitClick(b, v)
        }
    }

    fun showDialog(manager: FragmentManager, biddingAnim: Boolean?, callback: ((Boolean, CollectionInfo?) -> Unit)?) {
        this.callback = callback
        this.animEnabled = biddingAnim
        EventTracker.logEvent("Bookmark_NewDlg_Click")
        show(manager, "dialog_bookmark_create")
    }

    /**
     * Keyboard hiding is posted on the edit text to run 300 ms later, so super.dismiss starts
     * before the keyboard is hidden.
     */
    override fun dismiss() {
        val b = binding
        b?.let {
            it.newEdt.postDelayed({ hideKeyboard(b) }, 300)
        }
        super.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): BookmarkCreateBinding {
        val b = BookmarkCreateBinding.inflate(inflater, container, false)
        // Installs the IME inset listener on the content layout, so its bottom inset follows the
        // keyboard height.
        setupImeInsets(b.contentLayout)
        return b
    }
}
