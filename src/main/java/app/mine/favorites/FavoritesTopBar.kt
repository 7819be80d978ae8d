/*
 * Draws a flat, transparent top bar for the favorites screen: a tappable back arrow with the title
 * and item count, and a Select/Cancel toggle once there are enough items. The caller owns all
 * state. The bar reads the item list's size and flips the shared selection-mode flag, clearing the
 * shared selected-id list whenever selection mode turns off. Both taps also send an analytics
 * event.
 */
package app.mine.favorites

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
import analytics2.EventTracker
import com.style.sticker.R
import insets.LocalInsets
import insets.rememberInsetsPadding

/**
 * onBack may be null, in which case tapping the back row only sends the event. Because items is
 * snapshot state, the count and the toggle's visibility update as items change.
 */
@Composable
internal fun FavoritesTopBar(
    onBack: (() -> Unit)?,
    extra: Int,
    items: SnapshotStateList<String>,
    selectMode: MutableState<Boolean>,
    selectedIds: SnapshotStateList<String>,
    title: String
) {
    // Status-bar insets pad the start, top and end so the content sits below the status bar, and
    // bottom padding is left off.
    TopAppBar(
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
        contentPadding = rememberInsetsPadding(LocalInsets.current.statusBars, applyStart = true, applyTop = true, applyEnd = true, applyBottom = false),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and title form one click target with an unbounded ripple, and the 10 dp
            // padding enlarges the touch area.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = {
                            EventTracker.sendEvent("Mine_Favorite_Sticker_Detail_Back")
                            onBack?.invoke()
                        }
                    )
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Box(Modifier.width(7.dp))
                // With the title "Favorites" and five items, this reads "Favorites(5)", with no
                // space before the parenthesis.
                Text(text = "$title(${items.size})", color = Color(0xff333333), fontSize = 18.sp, maxLines = 1)
            }
            // Selection is only offered once there are at least three items
            if (items.size >= 3) {
                TextButton(
                    onClick = {
                        selectMode.value = !selectMode.value
                        if (selectMode.value.not()) {
                            // Leaving selection mode discards any picked ids, so a later Select
                            // starts with nothing selected.
                            selectedIds.clear()
                        }
                        EventTracker.sendEvent(
                            "Bookmark_Sticker_Detail_Select_${if (selectMode.value) "Enable" else "Disable"}"
                        )
                    }
                ) {
                    Text(if (selectMode.value) "Cancel" else "Select")
                }
            }
        }
    }
}
