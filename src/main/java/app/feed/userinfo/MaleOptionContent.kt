/*
 * Draws the male choice for the sex question, which writes 0 into the selection state it shares
 * with the female option. The whole card area is tappable, with no ripple shown. Background and
 * text colour are read from the shared state on each recomposition, so this option looks
 * highlighted only while the value is 0. A tap on the female option writes 1, which clears the
 * highlight here.
 */
package app.feed.userinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.textColorPrimary
import com.style.sticker.R

@Composable
fun MaleOptionContent(onSelect: () -> Unit, state: MutableState<Int?>) {
    val clickMod = Modifier
        .fillMaxSize()
        .composed {
            // clickable sits inside composed so that remember can create the interaction source
            // within the modifier. Null indication turns off the ripple.
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // The state is written before onSelect runs, so the callback reads 0 when it
                // submits. Tapping again writes 0 again and calls onSelect again.
                state.value = 0
                onSelect()
            }
        }
    // Null (nothing chosen) or 1 (female chosen) fails the takeIf check and falls back to the
    // theme surface colour. Only 0 gives the gradient.
    val selectColorMod = state.value?.takeIf { it == 0 }?.let {
        Modifier.background(
            Brush.horizontalGradient(listOf(Color(0xFFFF5024), Color(0xFFFF7350)))
        )
    } ?: Modifier.background(MaterialTheme.colors.surface)

    // The click modifier comes first and fills the card, so taps anywhere on the card count, and
    // the background covers the same area.
    Box(modifier = clickMod.then(selectColorMod)) {
        Row(
            modifier = Modifier
                .align(alignment = Alignment.Center)
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier.width(16.dp).height(16.dp),
                painter = painterResource(id = R.drawable.main_information_icon_male),
                contentDescription = null,
                contentScale = ContentScale.FillBounds
            )
            Text(
                modifier = Modifier.padding(start = 2.dp),
                text = stringResource(id = R.string.male),
                color = state.value?.takeIf { it == 0 }?.let {
                    // Selected text is white over the gradient. Otherwise it uses the theme's
                    // primary text colour.
                    Color.White
                } ?: textColorPrimary(),
                fontSize = 14.sp
            )
        }
    }
}
