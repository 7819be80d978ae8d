/*
 * Builds a full-screen Compose prompt with a title block, a layered illustration and two tappable
 * actions, and keeps a stored count of how often the prompt was requested. Control enters through
 * draraTixContentWrapper, which passes its two callbacks down through DraraTixContent into
 * ButtonArea; TitleArea and the image layout hold no state. The two counter functions share one
 * Preferences key, so both must use the same string. AutoResizeText shrinks its font size until
 * the text fits, and it holds its own state.
 */
package app.draratix

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.style.sticker.R
import prefs.Preferences

/**
 * Finds a font size by trial layout. It starts at fontSizeRange.max, and each layout that
 * overflows its height lowers the size by one step, which recomposes and lays the text out again.
 * Drawing stays off until the text fits or the minimum is reached. Example with max 20, step 2 and
 * min 12: 20, 18, 16 and 14 overflow; 14 - 2 = 12 ≤ 12, so the size becomes 12 and drawing starts.
 * Only height overflow is tested. The state is remembered without keys, so new text or a new range
 * keeps the size already chosen.
 */
@Composable
fun AutoResizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current
) {
    // Holds the current candidate size as a raw float in sp. It becomes fontSizeValue.sp for the
    // Text below.
    var fontSizeValue by remember { mutableStateOf(fontSizeRange.max.value) }
    // Once set to true, it is never set back to false in this function. After that, later layouts
    // no longer change the size.
    var readyToDraw by remember { mutableStateOf(false) }

    Text(
        text = text,
        color = color,
        fontSize = fontSizeValue.sp,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        modifier = modifier.drawWithContent {
            // Skipping drawContent hides each oversized trial layout, so the user never sees the
            // text shrink step by step.
            if (readyToDraw) {
                drawContent()
            }
        },
        onTextLayout = {
            if (it.didOverflowHeight && !readyToDraw) {
                // The candidate size for the next trial layout, one step smaller.
                val nextFontSizeValue = fontSizeValue - fontSizeRange.step.value
                // The <= check also clamps a step that goes past the minimum. For example, 13 - 2
                // = 11 ends the search at 12 rather than drawing at 11.
                if (nextFontSizeValue <= fontSizeRange.min.value) {
                    // Reached the minimum, set minimum font size and done
                    fontSizeValue = fontSizeRange.min.value
                    readyToDraw = true
                } else {
                    // Otherwise, continue with new value
                    fontSizeValue = nextFontSizeValue
                }
            } else {
                // Text fits, allow it to be drawn
                readyToDraw = true
            }
        },
        style = style
    )
}

/** The permission prompt's content, for DraraTixFragment's ComposeView. */
@Composable
fun draraTixContentWrapper(onAllow: () -> Unit, onLater: () -> Unit) {
    // Adapts the required callbacks to DraraTixContent's optional ones, so both taps always reach
    // a handler from here.
    DraraTixContent(onAllowClick = onAllow, onLaterClick = onLater)
}

/**
 * Stacks the title, a 48dp gap, then a box that fills the remaining height. In that box the
 * buttons are overlaid on the illustration. A null callback makes its tap do nothing.
 */
@Composable
private fun DraraTixContent(
    onAllowClick: (() -> Unit)? = null,
    onLaterClick: (() -> Unit)? = null
) {
    // Both gradient stops are the same colour, so this paints one uniform fill across the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0x037825FF),
                        Color(0x037825FF)
                    ),
                    tileMode = TileMode.Clamp
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TitleArea()

        Spacer(modifier = Modifier.size(48.dp))

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this box all the height TitleArea leaves. Its Box layering lets
            // ButtonArea sit over the bottom of the images.
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {

                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // The reference named parent shadows the layout's own parent property. Inside
                    // the constrainAs lambdas below, a bare parent therefore means the phone
                    // image, not the ConstraintLayout.
                    val (parent, card1, card2, gradient) = createRefs()

                    Image(
                        painter = painterResource(R.drawable.phone),
                        contentDescription = "",
                        modifier = Modifier
                            .wrapContentSize()
                            .constrainAs(parent) {
                                // this.parent is needed here to reach the layout itself, because
                                // the bare name points to the local reference.
                                top.linkTo(this.parent.top, 0.dp)
                                start.linkTo(this.parent.start, 0.dp)
                                end.linkTo(this.parent.end, 0.dp)
                            },
                        contentScale = ContentScale.Crop
                    )
                    // A 208dp strip that fades from transparent to white. It is pinned to the
                    // phone image's bottom, start and end, so it fades that image into the white
                    // button area.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(208.dp)
                            .background(Brush.verticalGradient(listOf(Color.Transparent, Color.White)))
                            .constrainAs(gradient) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                bottom.linkTo(parent.bottom)
                            }
                    )

                    // Placed against the phone image, not the layout: 70dp below its top, with its
                    // end tied to the image's start by a -130dp margin.
                    Image(
                        painter = painterResource(R.drawable.card1),
                        contentDescription = "image description",
                        contentScale = ContentScale.FillBounds,
                        modifier = Modifier
                            .constrainAs(card1) {
                                top.linkTo(parent.top, 70.dp)
                                end.linkTo(parent.start, (-130).dp)
                            }

                    )

                    // Also positioned against the phone image: 150dp below its top, with its end
                    // tied to the image's end by a -30dp margin.
                    Image(
                        painter = painterResource(R.drawable.card2),
                        contentDescription = "image description",
                        contentScale = ContentScale.FillBounds,
                        modifier = Modifier.constrainAs(card2) {
                            top.linkTo(
                                parent.top,
                                150.dp
                            )
                            end.linkTo(parent.end, (-30).dp)
                        }
                    )
                }

                // Declared after the ConstraintLayout, so it draws above the images, aligned to
                // the box's bottom centre.
                ButtonArea(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    onAllowClick = onAllowClick,
                    onLaterClick = onLaterClick
                )
            }
        }
    }
}

/**
 * A white column holding a pill-shaped allow button and a text action beneath it. Both use
 * indication = null, so taps show no ripple.
 */
@Composable
private fun ButtonArea(
    modifier: Modifier,
    onAllowClick: (() -> Unit)? = null,
    onLaterClick: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color(0xffffffff)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Padding comes before fillMaxWidth and background. That makes the pill, and the area that
        // reacts to taps, span the width minus 60dp.
        Box(
            modifier = Modifier
                .padding(start = 30.dp, end = 30.dp)
                .fillMaxWidth()
                .height(44.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xffffbd71),
                            Color(0xffffa843)
                        ),
                        tileMode = TileMode.Clamp
                    ),
                    shape = RoundedCornerShape(56.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        onAllowClick?.invoke()
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.allow),
                style = TextStyle(
                    color = Color(0xffffffff),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = FontFamily(Font(R.font.opensans_semibold))
                )
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the text itself is clickable, so the touch target is just its own bounds, not
            // the whole row.
            Text(
                text = stringResource(R.string.no_ask_me_later),
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        onLaterClick?.invoke()
                    }
                ),
                style = TextStyle(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xff333333),
                            Color(0xff333333)
                        ),
                        tileMode = TileMode.Clamp
                    ),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamily(Font(R.font.opensans_regular))
                )
            )
        }

        // The 60dp bottom gap lifts both actions above the screen's lower edge.
        Spacer(modifier = Modifier.height(60.dp))
    }
}

/**
 * Lays out the header: a 20dp logo beside a fixed brand label, then a headline and a subtitle
 * taken from string resources.
 */
@Composable
private fun TitleArea() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The 31dp side padding and 66dp top padding set where all the header content starts.
        Column(
            modifier = Modifier
                .padding(
                    start = 31.dp,
                    top = 66.dp,
                    end = 31.dp
                )
                .wrapContentWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(start = 1.dp)
                    .height(25.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_flash_logo),
                    contentDescription = "image description",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.size(20.dp)
                )

                Spacer(modifier = Modifier.size(7.dp))

                // This label is a literal string, unlike the other texts, so it does not change
                // with the string resources.
                Text(
                    text = "Sticker.Style",
                    modifier = Modifier.wrapContentSize(),
                    style = TextStyle(
                        color = Color(0xff999999),
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.opensans_semibold)),
                        textAlign = TextAlign.Center,
                        lineHeight = 25.sp
                    )
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // TextAlign.Center centres each line within the text's own width, which matters when
            // the headline wraps.
            Text(
                text = stringResource(R.string.get_new_trending_stickers_to_whatsapp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xff333333),
                            Color(0xff333333)
                        ),
                        tileMode = TileMode.Clamp
                    ),
                    fontSize = 28.sp,
                    fontFamily = FontFamily(Font(R.font.opensans_extrabolditalic))
                )
            )

            Spacer(modifier = Modifier.height(18.dp))

            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.never_miss_new_stickers_updates),
                    style = TextStyle(
                        color = Color(0xff666666),
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.opensans_regular))
                    )
                )
            }
        }
    }
}

/**
 * Seeds the key with 0 when it is missing, so increment always works on a stored value.
 */
fun incrementPermissionRequestCount() {
    // Must match the key in getPermissionRequestCount, or the counter and the reader will use
    // different entries.
    val key = "notification_permission_new_style_request_count"

    // Make sure the counter exists before incrementing it
    if (!Preferences.getInstance().contains(key)) {
        Preferences.getInstance().put(key, 0)
    }

    Preferences.getInstance().increment(key)
}

/**
 * Reads the stored request count from the same key that incrementPermissionRequestCount updates.
 */
fun getPermissionRequestCount(): Int {
    val key = "notification_permission_new_style_request_count"
    val defaultValue = 0
    // Returns 0 when the key has never been written, which matches the seed value used before the
    // first increment.
    return Preferences.getInstance().getInt(
        key, defaultValue
    )
}
