/*
 * Tracks one run of an ad reveal animation. On start the animator is stored as the tag of
 * binding2's ad container. On end the tag of binding's container is cleared, the view's vertical
 * offset is reset to zero and the ad is resumed.
 */
package com.bratelio.sticker.moudle.detail

import android.animation.Animator
import android.view.View
import ad.adapter.NativeAdapter
import ads2.AdWrapper
import app.binding.SimulateDownloadDialogBinding

class AdRevealListener(
    private val binding: SimulateDownloadDialogBinding,
    private val view: View?,
    private val adWrapper: AdWrapper,
    private val binding2: SimulateDownloadDialogBinding
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        binding2.adroot.tag = animation
    }

    override fun onAnimationEnd(animation: Animator) {
        binding.adroot.tag = null
        view?.translationY = 0f
        NativeAdapter.resume(adWrapper)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
