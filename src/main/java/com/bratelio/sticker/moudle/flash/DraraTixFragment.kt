/*
 * Shows a Compose screen with two choices and reports which one was tapped as a fragment result
 * instead of calling back into a host. Each tap logs and then posts a fresh Bundle, so a listener
 * on the parent fragment manager receives one result per tap.
 */
package com.bratelio.sticker.moudle.flash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.draratix.draraTixContentWrapper
import app.util2.Logger

class DraraTixFragment : Fragment() {
    /**
     * Put into the Bundle with putSerializable, which works because Kotlin enums are Serializable;
     * listeners read it back and cast it to this type.
     */
    enum class ButtonResult { ALLOW, LATER }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both buttons post to request key "DraraTixFragment" with a ButtonResult under
        // "DraraTixResult", so listeners must use these same keys.
        return ComposeView(requireContext()).apply {
            setContent {
                // Both lambdas differ only in the log text and the enum value they post.
                draraTixContentWrapper(
                    onAllow = {
                        Logger.log("DraraTixFragment", "onAllow: ")
                        setFragmentResult(
                            "DraraTixFragment",
                            Bundle().apply { this.putSerializable("DraraTixResult", ButtonResult.ALLOW) })
                    },
                    onLater = {
                        Logger.log("DraraTixFragment", "onLater: ")
                        setFragmentResult(
                            "DraraTixFragment",
                            Bundle().apply { this.putSerializable("DraraTixResult", ButtonResult.LATER) })
                    })
            }
        }
    }
}
