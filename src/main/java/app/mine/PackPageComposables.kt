/*
 * Holds reusable Compose content for a pack page (a "more" icon, a delete-pack menu row, a
 * create-button label and a list spacer) as values of composable function types. Callers pass
 * these values as slot content to other composables. The receiver types limit where each can be
 * called: the RowScope ones only inside a Row-like slot such as button content, and the
 * LazyItemScope one only inside a lazy list item. Nothing is shared between them and they can be
 * used in any order.
 */
package app.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R

object PackPageComposables {
    /**
     * The tint is a dark grey given as 0–255 RGB components, so it draws the same whatever colours
     * the drawable has.
     */
    val moreIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.icon_back_more),
            contentDescription = "More",
            tint = Color(0x50, 0x50, 0x50)
        )
    }

    /**
     * The row has a fixed 104×19 dp box, and the icon and label are centred in it both ways.
     */
    val deleteItem: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier
                .padding(0.dp)
                .defaultMinSize(0.dp, 0.dp)
                .width(104.dp)
                .height(19.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_detail_more_delete),
                contentDescription = null,
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp),
            )

            // This empty box puts an 8 dp gap between the icon and the label.
            Box(
                modifier = Modifier.width(8.dp)
            )

            // maxLines = 1 keeps the label on one line so it stays within the row's 19 dp height.
            Text(
                text = "Delete Pack",
                modifier = Modifier
                    .wrapContentWidth(),
                color = Color(0x33, 0x33, 0x33),
                fontSize = 14.sp,
                maxLines = 1,
            )
        }
    }

    /**
     * The label comes from a string resource, so it follows the app's locale.
     */
    val createButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.common_str_create), color = Color.White)
    }

    /**
     * This 15 dp tall empty box acts as vertical spacing when placed as its own lazy list item.
     */
    val itemSpacer: @Composable (LazyItemScope.() -> Unit) = {
        Box(
            modifier = Modifier
                .height(15.dp),
        )
    }
}
