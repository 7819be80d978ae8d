package com.bratelio.sticker.moudle.chat

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.style.sticker.R

/** Asks for feedback on the WhatsApp group the user came back from. */
class WAGroupFeedbackDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.wa_group_feedback)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    /** Shows nothing once the host has saved its state. */
    fun safeShow(manager: FragmentManager, tag: String) {
        if (!manager.isStateSaved) {
            show(manager, tag)
        }
    }
}
