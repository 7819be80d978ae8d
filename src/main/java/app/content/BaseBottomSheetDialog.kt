/*
 * Bottom sheet dialog base that keeps its sheet expanded and adds itself through a state-loss
 * tolerant transaction. onViewCreated looks up the sheet view, keeps its behavior and registers a
 * callback that turns every collapse back into expanded; onDestroyView unregisters that callback
 * and drops pending handler posts. On API 28 and above, onStop replaces the window animation with
 * -1 and marks a restore as pending. onResume restores the animation 500 ms later, but only if the
 * fragment is still resumed at that moment.
 */
package app.content

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R

@StabilityInferred(parameters = 0)
open class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    private var resumed = false
    private var animationPending = false
    private val handler = Handler(Looper.getMainLooper())
    private var shown = false
    /**
     * Stays null until onViewCreated finds design_bottom_sheet as a FrameLayout. Every use goes
     * through ?., so if that view is missing, expanding the sheet does nothing.
     */
    protected var behavior: BottomSheetBehavior<*>? = null
        private set
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Keep the sheet expanded whenever it collapses
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Only the collapsed state is redirected here; STATE_HIDDEN is not intercepted.
                behavior?.apply { state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onResume() {
        super.onResume()
        resumed = true
        // If the fragment stops within the 500 ms, resumed is false when this runs. The animation
        // then stays pending until a later resume.
        handler.postDelayed({
            restoreWindowAnimation(this)
        }, 500)
        behavior?.apply { state = BottomSheetBehavior.STATE_EXPANDED }
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            animationPending = true
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    private fun restoreWindowAnimation(fragment: BaseBottomSheetDialog) {
        if (fragment.animationPending && fragment.resumed) {
            fragment.dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            fragment.animationPending = false
        }
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        // Always throws and is swallowed; the fragment is added by the state-loss tolerant transaction below
        try {
            super.show((null as FragmentManager?)!!, tag)
        } catch (e: Throwable) {
        }
        val ft = fragmentManager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
        shown = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
            ?.let { bottomSheet ->
                if (bottomSheet is FrameLayout) {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
                    behavior = bottomSheetBehavior
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        behavior?.apply {
            removeBottomSheetCallback(bottomSheetCallback)
        }
    }

    /**
     * Every dismiss goes through dismissAllowingStateLoss, so a dismiss after state is saved does
     * not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
        shown = false
    }
}
