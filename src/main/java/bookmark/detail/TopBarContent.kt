/*
 * Draws a transparent top bar with a back control on the left showing the title and item count,
 * and a selection-mode toggle on the right. The selecting flag and selection list belong to the
 * caller, and this bar writes to both. Leaving selection mode clears the selected ids.
 */
package bookmark.detail

import analytics2.EventTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R
import insets.LocalInsets
import insets.rememberInsetsPadding

internal class TopBarContent(
    private val onBack: (() -> Unit)?,
    private val index: Int,
    private val items: List<String>,
    private val selecting: MutableState<Boolean>,
    private val selection: SnapshotStateList<String>,
    private val title: String
) {

    @Composable
    operator fun invoke() {
        // A transparent background and zero elevation let the screen behind show through, and the
        // content padding comes from the status bar insets.
        TopAppBar(
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
            contentPadding = rememberInsetsPadding(LocalInsets.current.statusBars, true, true, true, false)
        ) {

            // SpaceBetween pushes the back group to the start and the toggle button to the end.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and title together form one tap target with a ripple, and the 10dp
                // padding enlarges that area.
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple()
                        ) {
                            EventTracker.sendEvent("Bookmark_Sticker_Detail_Back")
                            // With a null onBack, the tap is still logged but does nothing else.
                            onBack?.invoke()
                        }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.thin_back),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Box(modifier = Modifier.width(7.dp))
                    // The count is appended with no space, e.g. title Cats with 4 items reads
                    // Cats(4).
                    Text(text = title + "(${items.size})", color = Color(0xFF333333), fontSize = 18.sp, maxLines = 1)
                }
                // The toggle appears only with three or more items, so with 2 items this bar
                // offers no way into selection mode.
                if (items.size >= 3)
                    TextButton(
                        onClick = {
                            val newState = !selecting.value
                            selecting.value = newState
                            if (!newState) {
                                // Leaving selection mode drops every pick, while entering it
                                // leaves the list untouched.
                                selection.clear()
                            }
                            EventTracker.sendEvent("Bookmark_Sticker_Detail_Select_${if(newState) "Enable" else "Disable"}")
                        },
                    ) {
                        // Shows Cancel while selecting and Select otherwise.
                        Text(text = if (selecting.value) "Cancel" else "Select")
                    }
            }
        }
    }
}
