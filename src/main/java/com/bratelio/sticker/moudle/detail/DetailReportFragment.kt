/*
 * Report form in which the option rows under reportOptions, each holding a CheckBox, act as a
 * single-choice group. The last option expands a free-text field with a height animation. Submit
 * sends the report for whichever object is stored in AppContext, checking "report_online_pack"
 * before "report_online_sticker", and then calls the listener registered by the activity.
 * Selection lives in selectedIndex and optionGroups, whose positions are the reason indexes used
 * by reasonName and reportReasonStrings.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.fragment.app.Fragment

import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi

import app.AppContext as AppContextProvider

import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack

import prefs.Preferences

import databinding.FragmentDetailReportBinding

import app.analytics3.Analytics

import app.util.InputMethodUtils

import sticker.cloud.StickerHelper
import sticker.cloud.UgcPackHelper

import app.util.ViewUtils

class DetailReportFragment : Fragment() {

    /**
     * Tracks whether the free-text field is open, so setExpanded can skip a repeated animation.
     */
    private var expanded = false
    private var submitListener: (() -> Unit)? = null
    private var binding: FragmentDetailReportBinding? = null
    /**
     * Null until an option is tapped. With nothing selected no report is sent, but the submit
     * listener is still called.
     */
    private var selectedIndex: Int? = null

    /**
     * Direct children of reportOptions in layout order; a child's position here is its reason
     * index.
     */
    private var optionGroups = java.util.ArrayList<ViewGroup>()

    /**
     * Throws outside the view lifecycle, i.e. before onCreateView or after onDestroyView clears
     * binding.
     */
    private val requireBinding: FragmentDetailReportBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDetailReportBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator stored in the tag by onAnimationStart is cancelled so no updates run
        // against a destroyed view.
        val anim = binding?.reportContent?.tag
        if (anim is Animator) {
            try {
                anim.cancel()
            } catch (t: Throwable) {}
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    private fun setExpanded(expanded: Boolean) {
        if (!expanded) {
            // The keyboard is hidden on every collapse request, even when already collapsed,
            // because this runs before the early return.
            InputMethodUtils.hideKeyboard(requireContext(), mutableListOf<View>(binding!!.reportContent))
        }
        if (expanded == this.expanded) {
            return
        }
        this.expanded = expanded
        // The animated fraction scales this height: if it resolves to 240 px, a fraction of 0.5
        // sets the field to 120 px.
        val targetHeight = ViewUtils.getDimensionSize(R.dimen.common_120)
        val animator = if (expanded) ValueAnimator.ofFloat(0f, 1f) else ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { a: ValueAnimator ->
            val animatedValue = a.animatedValue as Float
            binding?.let { binding ->
                binding.reportContent.run {
                    val params = layoutParams
                    params.height = (animatedValue * targetHeight).toInt()
                    layoutParams = params
                }
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Kept on the view so the animation can be cancelled when the view is destroyed
                binding?.reportContent?.tag = animator

            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

    })
        animator.start()
    }

    private fun setupOptions() {
        optionGroups.clear()
        // Reset without animating, so that the first tap on the last option after the view is
        // created animates it open.
        expanded = false
        for (index in 0 until requireBinding.reportOptions.childCount) {
            val child = requireBinding.reportOptions.getChildAt(index)
            optionGroups.add(child as ViewGroup)
        }

        optionGroups.forEachIndexed { index, viewGroup ->
            viewGroup.setOnClickListener {
                // Only the row at reportReasonStrings.lastIndex (4) expands the text field;
                // tapping any other row collapses it.
                selectOption(viewGroup, index == reportReasonStrings.lastIndex)
            }
        }
    }

    private fun setupListeners() {
        setupOptions()
        requireBinding.reportSubmit.setOnClickListener {
            // For the free-text option, blank text aborts the click entirely, including the submit
            // listener.
            if (selectedIndex != null && selectedIndex == reportReasonStrings.lastIndex) {
                val reason = requireBinding.reportContent.text
                if (reason.isNullOrBlank()) {
                    return@setOnClickListener
                }
            }

            if (selectedIndex != null && selectedIndex == reportReasonStrings.lastIndex) {
                submitReport(requireBinding.reportContent.text.toString(), arrayListOf("user_input"))
            } else if (selectedIndex != null) {
                // Preset reasons send no text, only the mapped reason name.
                submitReport(null, arrayListOf(reasonName(selectedIndex!!)))
            }
            submitListener?.invoke()
        }
    }

    private fun selectOption(group: ViewGroup, expanded: Boolean) {
        setExpanded(expanded)
        // The group always comes from optionGroups, so this is its 0-based position.
        selectedIndex = optionGroups.indexOf(group)
        // Only the first CheckBox in a row is checked; the loop below clears the first CheckBox of
        // every other row.
        for (index in 0 until group.childCount) {
            val child = group.getChildAt(index)
            if (child is CheckBox) {
                child.isChecked = true
                break
            }
        }
        optionGroups.forEachIndexed { index, viewGroup ->
            if (viewGroup != group) {
                for (i in 0 until viewGroup.childCount) {
                    val child = viewGroup.getChildAt(i)
                    if (child is CheckBox) {
                        child.isChecked = false
                        break
                    }
                }
            }
        }
    }

    fun setOnSubmitListener(l: () -> Unit) {
        submitListener = l
    }

    companion object {
        /**
         * Only the size is read in this code: five entries make lastIndex 4, the free-text option.
         */
        private val reportReasonStrings = intArrayOf(
            R.string.report_tag_2, R.string.report_tag_4, R.string.report_tag_1, R.string.report_tag_3, R.string.other
        )
    }

    /**
     * Indexes 0 to 2 map explicitly; any other index, which in practice is 3, becomes "drugs".
     */
    private fun reasonName(index: Int): String {
        return when (index) {
            0 -> "porn"
            1 -> "violence"
            2 -> "minors"
            else -> "drugs"
        }
    }

    private fun submitReport(text: String?, reason: List<String>) {
        // A stored pack takes precedence; a sticker is reported only when no pack is stored.
        if (AppContextProvider.get("report_online_pack") is OnlineStickerPack) {
            submitPackReport(text, reason)
        } else if (AppContextProvider.get("report_online_sticker") is OnlineSticker) {
            submitStickerReport(text, reason)
        }
    }

    private fun submitPackReport(text: String?, reason: List<String>) {
        Analytics.logEvent(AppContextProvider.getContext(), "Pack", "Report", "Submit")

        val onlinePack = AppContextProvider.get("report_online_pack") as OnlineStickerPack?
            ?: return
        // A pack whose identifier is already in the stored report_pack_ids list is not reported
        // again.
        val packIds = Preferences.get().getArray("report_pack_ids")
        if (packIds.contains(onlinePack.identifier)) {
            return
        }

        // The local update runs before the validity check, so it happens even when no request is
        // sent; the same code 3 is passed to PackOperation.fromCode below.
        UgcPackHelper.updatePackIds(onlinePack.identifier, 3)
        // Only packs with isValid false reach the remote operateOnlinePack call.
        if (onlinePack.isValid) {
            return
        }

        OnlinePackApi.operateOnlinePack(
            onlinePack.identifier, OnlinePackApi.PackOperation.fromCode(3),
            reason, text,0
        )
    }

    private fun submitStickerReport(text: String?, reason: List<String>) {
        Analytics.logEvent(AppContextProvider.getContext(), "Sticker", "Report", "Submit")

        val onlineSticker = AppContextProvider.get("report_online_sticker") as OnlineSticker?
            ?: return
        // A sticker whose id is already in the stored report_sticker_ids list is skipped.
        val stickerIds = Preferences.get().getArray("report_sticker_ids")
        if (stickerIds.contains(onlineSticker.id)) {
            return
        }

        // Recorded locally before the validity check, so valid stickers are recorded even though
        // they send no remote REPORT operation.
        StickerHelper.recordOperation(onlineSticker, "report")
        if (onlineSticker.isValid) {
            return
        }

        OnlineStickerApi.recordOperation(
            onlineSticker, OnlineStickerApi.StickerOperation.REPORT,
            reason, text
        )
    }
}
