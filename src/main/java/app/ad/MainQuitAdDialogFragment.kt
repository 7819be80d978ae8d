/*
 * Shows a quit-confirmation dialog that cannot be cancelled by back or outside touch. Its second
 * button opens search or the sticker-making gallery, depending on a config-driven mode, and the
 * dialog can also render a native ad. Callers build it through newInstance, then hand over the ad
 * and callbacks with the setters before showing it, because setupViews reads them only once, when
 * the view is created. The binding exists only between onCreateView and onDestroyView, and
 * onResume stretches the window to full width each time the dialog comes back.
 */
package app.ad

import ad.manager.AdSlotIds
import ads2.AdWrapper
import analytics2.EventTracker
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.ad2.AdRenderer
import app.binding.DialogMainQuitNativeAdBinding
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainQuitAdDialogFragment : DialogFragment() {

    private var confirmCallback: (() -> Unit)? = null

    private var actionCallback: (() -> Unit)? = null

    private var dismissCallback: (() -> Unit)? = null

    /**
     * Read only in setupViews, so an ad set after the view exists is never rendered.
     */
    private var ad: AdWrapper? = null

    private var _binding: DialogMainQuitNativeAdBinding? = null

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding: DialogMainQuitNativeAdBinding
        get() = _binding!!

    /**
     * Kept in the argument bundle, so it survives fragment recreation.
     */
    private var operationPanelInTop: Boolean = false

    /**
     * Taken once, when the instance is constructed; the holder caches the mode, so every dialog in
     * the process gets the same value.
     */
    private val mode = QuitAdModeHolder.mode

    private fun handleConfirm(view: View) {
        dismiss()
        confirmCallback?.invoke()
    }

    private fun handleSearchClick(view: View) {
        dismiss()
        EventTracker.e("Main_Quit_Search")
        ToolsMakerProcess.create().openSearch(activity, "QuitAD", null)
    }

    private fun handleCreateClick(view: View) {
        dismiss()
        EventTracker.e("Main_Quit_Tool_Click")
        // If the fragment is already detached this returns silently, after the dialog is dismissed
        // and the event is logged.
        ToolsMakerProcess.create().openNGallery(
            this.activity?.supportFragmentManager ?: return,
            "QuitAD"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, for example when built without newInstance, the panel stays in its
        // layout order.
        arguments?.let {
            operationPanelInTop = it.getBoolean("operation_panel_in_top", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before the dialog sets its content, which onCreateView precedes.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window background is made transparent so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        _binding = DialogMainQuitNativeAdBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including those made by the two buttons.
        dismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        dialog?.let { dialog ->
            val layoutParams = dialog.window?.attributes ?: return
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            // Reassigning the attributes is what applies the new size and gravity to the window.
            dialog.window?.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancellation off, only the two buttons close the dialog.
        dialog?.setCancelable(false)
        setupViews()

    }

    private fun setupViews() {
        binding.quitButton.setOnClickListener(::handleConfirm)
        if (mode == QuitAdModeHolder.QuitAdMode.SEARCH) {
            binding.quitTitle.text = getString(R.string.quit_ad_dialog_confirm_search)
            binding.cancelText.text = getString(R.string.main_make_button_search_title)
            binding.cancelButton.setOnClickListener(::handleSearchClick)
        } else {
            binding.quitTitle.text =
                getString(R.string.can_t_find_the_right_sticker_create_your_own)
            binding.cancelText.text = getString(R.string.create_now)
            binding.cancelButton.setOnClickListener(::handleCreateClick)
        }

        // Move the second child to the front so the operation panel is shown on top
        if (operationPanelInTop) {
            // Assumes at least two children: children A, B, C become B, A, C, so only the second
            // child moves.
            val actualQuitContent = binding.actualContent.getChildAt(1)
            binding.actualContent.removeViewAt(1)
            binding.actualContent.addView(actualQuitContent, 0)
        }
        showAd(this.ad)
    }

    private fun showAd(ad: AdWrapper?) {
        // Without an ad, the ad layout keeps the visibility set in its layout file.
        val nad = ad ?: return
        // Tied to the view lifecycle, so this is cancelled if the view is destroyed before it
        // runs.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val adunit = binding.adroot
            val layout = LayoutInflater.from(context).inflate(R.layout.ads_quit_native_view, null)
            AdRenderer.render(
                context,
                adunit,
                layout,
                nad,
                AdSlotIds.getDialogSlot(),
            )
            // Shown only after render returns.
            binding.adLayout.visibility = View.VISIBLE
        }
    }

    companion object Factory {
        fun newInstance(panelInTop: Boolean): MainQuitAdDialogFragment {
            val fragment = MainQuitAdDialogFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("operation_panel_in_top", panelInTop)
            }
            return fragment
        }
    }

    fun setAd(ad: AdWrapper?) {
        this.ad = ad
    }

    fun setActionCallback(callback: (() -> Unit)?) {
        this.actionCallback = callback
    }


    fun setDismissCallback(callback: (() -> Unit)?) {
        this.dismissCallback = callback
    }

    fun setConfirmCallback(callback: (() -> Unit)?) {
        this.confirmCallback = callback
    }
}
