/*
 * Draws the content of a more-actions menu in Compose. MenuList walks an ordered map of items to
 * actions and draws one MenuItem row per entry; tapping a row runs its action and then closes the
 * given dialog, if there is one. MenuItem turns each MoreMenuItem into an icon and a label through
 * two when blocks over the enum. Pill draws a small rounded grey bar centred across the full
 * width.
 */
package menu.more

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R

/**
 * The caller's modifier comes before the size and padding, so a clickable passed in covers the
 * whole 48dp row, including its 16dp side padding.
 */
@Composable
fun MenuItem(modifier: Modifier, item: MoreMenuItem) {
        Row(
                modifier =
                        modifier.fillMaxWidth()
                                .height(48.dp)
                                .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
                // This when has no else branch and covers every constant, so adding a MoreMenuItem
                // constant will not compile until both this block and the title block handle it.
                val icon =
                        when (item) {
                                MoreMenuItem.SHARE -> R.drawable.icon_detail_more_share
                                MoreMenuItem.REPORT -> R.drawable.icon_detail_more_report
                                MoreMenuItem.BLOCK -> R.drawable.icon_detail_more_block
                                MoreMenuItem.DELETE -> R.drawable.action_delete
                                MoreMenuItem.TURN_PRIVATE -> R.drawable.action_turn_private
                                MoreMenuItem.TURN_PUBLIC -> R.drawable.action_turn_public
                        }

                val title =
                        when (item) {
                                MoreMenuItem.SHARE -> R.string.share
                                MoreMenuItem.REPORT -> R.string.menu_report
                                MoreMenuItem.BLOCK -> R.string.menu_block
                                MoreMenuItem.DELETE -> R.string.menu_delete
                                MoreMenuItem.TURN_PRIVATE -> R.string.menu_turn_private
                                MoreMenuItem.TURN_PUBLIC -> R.string.menu_turn_public
                        }

                // The icon has an empty description; the text next to it names the action.
                Image(
                        painter = painterResource(icon),
                        contentDescription = "",
                        modifier = Modifier.size(24.dp)
                )

                Spacer(Modifier.width(16.dp))

                // A weight of 600 goes with the semibold font file, and the text colour is a fixed
                // dark grey.
                val titleStyle =
                        TextStyle(
                                color = Color(color = 0xFF322F37),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(600),
                                fontFamily =
                                        FontFamily(
                                                Font(resId = R.font.opensans_semibold)
                                        ),
                                letterSpacing = 0.13.sp
                        )

                // The Text sizes to its content inside the Row, so the centre alignment only
                // affects how wrapped lines line up.
                Text(
                        text = stringResource(title),
                        style = titleStyle,
                        textAlign = TextAlign.Center
                )
        }
}

/**
 * Taking dialog as null gives rows that run their action without closing anything.
 */
@Composable
fun MenuList(
        dialog: MoreMenuBottomSheetDialog? = null,
        config: LinkedHashMap<MoreMenuItem, () -> Unit>,
) {
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
                // A LinkedHashMap iterates in insertion order with unique keys, so config built as
                // SHARE then DELETE shows the share row above the delete row, and each item
                // appears at most once.
                config.forEach { (item, fn) ->
                        MenuItem(
                                modifier =
                                        Modifier.clickable {
                                                // The action runs before the dialog closes, and
                                                // closing uses the state-loss variant so it does not
                                                // throw after the host has saved its state.
                                                fn()
                                                dialog?.dismissAllowingStateLoss()
                                        },
                                item = item
                        )
                }
        }
}

/**
 * Padding is applied before the size, so the Box is 60dp wide and 20 + 5 + 16 = 41dp tall, while
 * the background is drawn only on the inner 5dp bar.
 */
@Composable
fun Pill() {
        Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
        ) {
                Box(
                        modifier =
                                Modifier.padding(top = 20.dp, bottom = 16.dp)
                                        .width(60.dp)
                                        .height(5.dp)
                                        .background(
                                                Color(color = 0xFFF2F2F7),
                                                RoundedCornerShape(3.dp)
                                        )
                )
        }
}
