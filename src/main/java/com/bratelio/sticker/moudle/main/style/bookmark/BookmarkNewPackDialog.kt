/*
 * Lets the user name a new pack in a bottom sheet and choose whether the pack should be
 * searchable. setupViews keeps the sheet expanded, wires the buttons, renders the linked terms
 * text, watches the name field and opens the keyboard. Confirming runs submitPackName, which
 * validates the name and tracks the choice. A searchable pack from a logged-out user first goes
 * through a login dialog, and the submit is retried after login. Otherwise the dialog hides the
 * keyboard, dismisses itself and passes the result to onConfirm. onDestroyView detaches the sheet
 * callback and drops the binding.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import analytics2.EventTracker
import app.binding.MakePackDialogBinding
import app.content.EmptyActionListener
import app.AppContext
import app.extensions.isViewShown
import app.util.InputMethodUtils
import app.util.ToastUtils

class BookmarkNewPackDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The factory takes no arguments, and the caller registers the result through
         * setOnConfirm.
         */
        fun create() = BookmarkNewPackDialog()
    }

    private var binding: MakePackDialogBinding? = null
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * A single callback instance is kept so that onDestroyView removes the same object that
     * setupViews added.
     */
    private val bottomSheetCallback = SheetStateCallback()
    /**
     * Receives the searchable flag and the trimmed name. If no callback is set, confirming just
     * dismisses the dialog.
     */
    private var onConfirm:((Boolean, String) -> Unit)? = null
    /**
     * Guards the login listener so that one login prompt can trigger at most one retry of
     * submitPackName.
     */
    private var awaitingLoginCallback = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = MakePackDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        EventTracker.track("BookmarkPicker_NewPackDlg_Show")
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme_Resize

    fun setOnConfirm(callback: ((Boolean, String) -> Unit)?) {
        onConfirm = callback
    }

    private fun setupViews() {
        // The sheet is found by the Material design_bottom_sheet id. If it is missing or not a
        // FrameLayout, behavior stays null and the sheet is not forced to stay expanded.
        val bottomSheet = dialog
            ?.window
            ?.decorView
            ?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet is FrameLayout) {
            val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            sheetBehavior.addBottomSheetCallback(bottomSheetCallback)
            behavior = sheetBehavior
        }

        binding?.apply {
            makeButton.setOnClickListener(this@BookmarkNewPackDialog::onConfirmClick)
            backButton.setOnClickListener(this@BookmarkNewPackDialog::onCancelClick)
            // Legacy-mode HTML becomes spans, and the LinkMovementMethod set below makes those
            // links tappable.
            tosTip.text = HtmlCompat.fromHtml(getString(R.string.login_tos_all), HtmlCompat.FROM_HTML_MODE_LEGACY)
            topCheck.setOnCheckedChangeListener{ def, checked->onPortalCheckChanged(this,def,checked)}
            tosTip.movementMethod = LinkMovementMethod.getInstance()
            packNameEditText.addTextChangedListener(NameTextWatcher(this))
            // The keyboard opens immediately so the user can start typing the name.
            InputMethodUtils.showKeyboard(context, packNameEditText)
        }
    }

    private fun onConfirmClick(view: View) {
        if (view.isViewShown()) return
        submitPackName()
    }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onPortalCheckChanged(binding: MakePackDialogBinding, buttonView: CompoundButton, isChecked: Boolean) {
        // The top checkbox controls the switch. Unchecking it turns the switch off and disables
        // it, so the switch can only be on while topCheck is checked.
        binding.allowSearchSwitch.isChecked = isChecked
        binding.allowSearchSwitch.isEnabled = isChecked
    }

    private fun submitPackName() {
        // A missing view or text becomes an empty string. For example, "  ab  " trims to "ab",
        // whose length of 2 is rejected, while "abc" passes.
        val packName = binding?.packNameEditText?.text?.toString()?.trim().orEmpty()
        if (packName.isBlank() || packName.length < 3) {
            ToastUtils.showShortText(AppContext.getContext(), "Pack name must be greater than 3 characters")
            return
        }
        // The switch state is read at submit time, so a retry after login uses whatever the switch
        // shows at that moment.
        val checked = binding!!.allowSearchSwitch.isChecked
        EventTracker.trackWithParams(
            "BookmarkPicker_Add_Click",
            mapOf("portal" to if (checked) "On" else "Off"),
        )

        // Making the pack searchable requires a logged-in user
        if (!UserCenter.getInstance().isLoggedIn && checked) {
            // The flag is set before the dialog opens so that the listener below can tell it is
            // answering this prompt.
            awaitingLoginCallback = true
            UserCenter.showLoginDialog(
                activity?.supportFragmentManager,
                0, "MakePack",
                object : EmptyActionListener() {
                    override fun onTypeSelected(type: String) {
                        if (awaitingLoginCallback) {
                            awaitingLoginCallback = false
                            // The retry happens only if login actually succeeded. It re-reads the
                            // name and switch, and it clears the flag first so the retry cannot
                            // loop.
                            if (UserCenter.getInstance().isLoggedIn) {
                                submitPackName()
                            }
                        }
                    }
                })
            return
        }

        // The keyboard is hidden before the dialog is dismissed.
        binding?.let { InputMethodUtils.hideKeyboard(activity, listOf(it.packNameEditText)) }
        dismissAllowingStateLoss()
        // The callback runs after dismissal has been requested, using the values captured above.
        onConfirm?.invoke(checked, packName)
    }

    // Expands the sheet again whenever it collapses
    private inner class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Any collapse is turned back into expanded, so the sheet never rests in its collapsed
            // height.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    private class NameTextWatcher(val binding: MakePackDialogBinding) : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // The red star stays visible while the name is empty or only whitespace.
            binding.editTextRedStar.isVisible = text.isNullOrBlank()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }
}
