/*
 * Maps a pager page index to a TalraRoPage with edit mode off.
 */
package app.mine.page

import androidx.compose.runtime.Composable
import app.mine.TalraRoPage
import app.mine.PackType
import ui.pager.PagerScope

object MinePagerComposables {
    /**
     * Indices 0, 1 and 2 give DOWNLOAD, CREATE and UN_ACTIVE, and any other index composes
     * nothing.
     */
    val pagerItemContent: @Composable PagerScope.(Int) -> Unit = {
        when (it) {
            0 -> {
                TalraRoPage(packType = PackType.DOWNLOAD, isEditMode = false)
            }

            1 -> {
                TalraRoPage(packType = PackType.CREATE, isEditMode = false)
            }

            2 -> {
                TalraRoPage(packType = PackType.UN_ACTIVE, isEditMode = false)
            }

            else -> {}
        }
    }
}
