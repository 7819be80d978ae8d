/*
 * Provides one RowScope composable that draws the localized close label at 14sp in the accent
 * color, for slots that take RowScope content, such as Material buttons.
 */
package album.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.style.sticker.R

object PhotoPreviewSingletons {

    val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_operate_close),
            color = colorResource(id = R.color.colorAccentDarkMore),
            fontSize = 14.sp,
        )
    }

}
