/*
 * Holds the text label for a close button, using the accent-dark color and 14sp size.
 */
package bookmark.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.style.sticker.R

object BookmarkEditSheetComposables {
    /**
     * As a RowScope extension lambda, it can only be called inside a Row-scoped content slot.
     */
    val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_operate_close),
            color = colorResource(R.color.colorAccentDarkMore),
            fontSize = 14.sp
        )
    }
}
