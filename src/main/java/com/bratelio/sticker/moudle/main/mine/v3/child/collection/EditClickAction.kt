package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics2.EventTracker
import androidx.lifecycle.lifecycleScope
import app.collection.CollectionRepository
import app.sticker.mine2.ConfirmActionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EditClickAction(
    private val activity: MineCollectionDetailActivity,
    private val dialog: ConfirmActionDialog
) : () -> Unit {
    override fun invoke() {
        // The click is logged even when there is no collection name and nothing else happens.
        EventTracker.logEventWithOptionalParams(getSourceSite(activity) + "_Edit_Click")
        val name = getCollectionName(activity) ?: return
        CollectionRepository.instance
            .showCollection(activity.supportFragmentManager, name) { isOk, data ->
                if (isOk && data != null) {
                    // Only an OK result with data renames the collection.
                    setCollectionName(activity, data.name)
                    // The title update runs on the main thread within the page's lifecycle scope:
                    // the menu dialog is gone by the time the rename answers.
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        callUpdateTitle(activity)
                    }
                }
            }
    }
}
