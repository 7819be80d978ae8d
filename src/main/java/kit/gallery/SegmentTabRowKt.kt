/*
 * Draws a segmented tab bar whose highlight pill slides under the labels according to two observed
 * flows. The pill's x position is the sum of whole-tab steps from tabIndex and a fractional shift
 * from indicatorOffset, each step being one tab's width. Label colours are driven separately by
 * selectedTab. A tap writes the tapped position into tabIndex and then calls onTabSelected, so the
 * pill moves on tap, but the label colour changes only once the caller updates selectedTab.
 */
package kit.gallery

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.draratix.AutoResizeText
import app.draratix.FontSizeRange
import com.style.sticker.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@Composable
fun SegmentTabRow(
    tabIndex: MutableStateFlow<Int> = remember { MutableStateFlow(0) },

    selectedTab: MutableStateFlow<Int> = MutableStateFlow(0),
    indicatorOffset: MutableStateFlow<Float> = MutableStateFlow(0f),
    tabs: List<String> = listOf("Template", "Gallery"),
    onTabSelected: (Int) -> Unit = {}
) {
    // Wrapped in remember so the same Color instances are reused across recompositions; the
    // selected green matches the pill's colour, whose tint value has an added alpha byte.
    val unselectedColor = remember { Color(0xFF605D66) }
    val selectedColor = remember { Color(0xFF1AD685) }

    // Collecting as state makes the composable recompose whenever tabIndex changes, which moves
    // the pill; a StateFlow skips re-emitting an equal value, so tapping the already current tab
    // does not recompose.
    val tabIndexValue by tabIndex.collectAsState()

    // Fractional shift measured in tab widths, added on top of tabIndex; for example 0.5 places
    // the pill halfway toward the next tab.
    val indicatorOffsetValue by indicatorOffset.collectAsState()

    // Scope is bound to this composition, so coroutines launched from taps are cancelled when the
    // bar leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    // To detect which tab is selected
    val selectedTabValue by selectedTab.collectAsState()

    // BoxWithConstraints is needed to read maxWidth, from which every tab width and the pill
    // position are computed.
    BoxWithConstraints(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = Color(0xFFE2E2E2),
                shape = RoundedCornerShape(16.dp)
            )
            .fillMaxWidth()
            .height(48.dp)

    ) {
        // Width in dp of one slot as a plain Float, from the full width divided by the number of
        // labels; with 360dp and two labels this is 180, and tabIndex 1 plus indicatorOffset 0.5
        // gives an x offset of 1*180 + 0.5*180 = 270dp. Labels that match no branch below still
        // count here.
        val tabWidth = (maxWidth / tabs.size).value
        // Outer box spans exactly one slot and is shifted horizontally; being CenterStart-aligned
        // in the 48dp bar, its 36dp height leaves 6dp above and below, matching the tab items'
        // vertical padding.
        Box(
            modifier = Modifier
                .size(tabWidth.dp, 36.dp)
                .align(Alignment.CenterStart)
                .offset(x = ((tabIndexValue * tabWidth) + (indicatorOffsetValue * tabWidth)).dp)

        ) {
            // Pill is 16dp narrower than the slot and centred, leaving 8dp each side to line up
            // with the 8dp horizontal padding of every tab item.
            Box(
                modifier = Modifier
                    .width(((tabWidth - 16f).dp))
                    .height(36.dp)
                    .align(Alignment.Center)
                    .background(
                        color = Color(0x261AD685),
                        shape = RoundedCornerShape(12.dp)
                    )
            ) {}
        }
        // Tab items
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The label string only picks which branch renders; the text shown comes from string
            // resources, not from the label itself. A label other than the three handled here
            // renders nothing, so the weighted items split the row among the matched labels only.
            tabs.forEach { tab ->
                val index = tabs.indexOf(tab)
                // The index above comes from indexOf, so if a label appears twice both items
                // report the first position.
                when (tab) {
                    "Animated" -> {
                        // Only this branch shows an icon beside its text, laid out in a Row
                        // centred horizontally.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .composed {
                                    // Click without ripple
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = {
                                            coroutineScope.launch {
                                                // emit is a suspend function, which is why the write
                                                // runs inside a launched coroutine; the callback
                                                // runs after the new index is already in tabIndex.
                                                tabIndex.emit(index)
                                                onTabSelected(index)
                                            }
                                        }
                                    )
                                },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Decorative icon with no content description, sized 16dp and centred
                            // vertically against the text.
                            Image(
                                painter = painterResource(id = R.drawable.ic_tenor),

                                contentDescription = null,
                                modifier = Modifier
                                    .size(16.dp)
                                    .align(Alignment.CenterVertically)
                            )
                            // Colour compares against selectedTab rather than tabIndex, so it
                            // reflects whatever the caller last set there.
                            AutoResizeText(
                                text = stringResource(R.string.animated),
                                fontSizeRange = FontSizeRange(1.sp, 14.sp),
                                color = if (selectedTabValue == index) selectedColor else unselectedColor,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .align(Alignment.CenterVertically),
                                style = TextStyle(
                                    fontFamily = FontFamily(Font(R.font.opensans_semibold)),
                                    textAlign = TextAlign.Center
                                )
                            )


                        }
                    }
                    "Template" -> {
                        // Same weighted slot and ripple-free click as the other branches,
                        // differing only in content; composed is used so remember can be called
                        // inside the modifier.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .composed {
                                    // Click without ripple
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = {
                                            coroutineScope.launch {
                                                // Same ordering as the other branches: the index is
                                                // written before the callback runs.
                                                tabIndex.emit(index)
                                                onTabSelected(index)
                                            }
                                        }
                                    )
                                },
                            contentAlignment = Alignment.TopStart,

                        ) {


                            // Text is centred inside the padded slot; contentAlignment TopStart
                            // applies only to children without their own alignment.
                            AutoResizeText(
                                text = stringResource(R.string.Template),


                                fontSizeRange = FontSizeRange(1.sp, 14.sp),
                                color = if (selectedTabValue == index) selectedColor else unselectedColor,
                                style = TextStyle(
                                    fontFamily = FontFamily(Font(R.font.opensans_semibold)),
                                    textAlign = TextAlign.Center
                                ),
                                modifier = Modifier.align(Alignment.Center)


                            )


                        }
                    }
                    "Gallery" -> {
                        // Mirrors the Template branch apart from the string resource it shows.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 6.dp)
                                .composed {
                                    // Click without ripple
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = {
                                            coroutineScope.launch {
                                                // Same ordering as the other branches: the index is
                                                // written before the callback runs.
                                                tabIndex.emit(index)
                                                onTabSelected(index)
                                            }
                                        }
                                    )
                                },
                            contentAlignment = Alignment.TopStart,

                        ) {


                            // Its highlight depends on selectedTab matching this label's first
                            // position in tabs.
                            AutoResizeText(
                                text = stringResource(R.string.Gallery),


                                fontSizeRange = FontSizeRange(1.sp, 14.sp),
                                color = if (selectedTabValue == index) selectedColor else unselectedColor,
                                style = TextStyle(
                                    fontFamily = FontFamily(Font(R.font.opensans_semibold)),
                                    textAlign = TextAlign.Center
                                ),
                                modifier = Modifier.align(Alignment.Center)
                            )


                        }
                    }
                }


            }


        }

    }
}
