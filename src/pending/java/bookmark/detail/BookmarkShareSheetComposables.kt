/*
 * Holds the white 14sp "copy link" text label for the share sheet's button.
 */
package bookmark.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.style.sticker.R

object BookmarkShareSheetComposables {
    /**
     * As a RowScope extension lambda, it can only be called inside a Row-scoped content slot.
     */
    val copyLinkButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.copy_link),
            color = Color.White,
            fontSize = 14.sp
        )
    }
}
