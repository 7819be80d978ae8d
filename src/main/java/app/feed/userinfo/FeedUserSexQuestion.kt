/*
 * Shows a feed card asking the user to pick one of two options, drawn over a cropped background
 * image. The choice lives here as a remembered nullable Int that both option composables share: a
 * tap writes 0 (male) or 1 (female) into it, then calls onInternalSelect. That callback reads the
 * stored value, starts the submit routine on a NonCancellable job, and calls the caller's onSelect
 * straight away without waiting for the upload. A show event is sent each time the card enters
 * composition.
 */
package app.feed.userinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics2.EventTracker
import app.extensions.coloredShadow
import app.theme.textColorPrimary
import com.style.sticker.R
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun FeedUserSexQuestion(modifier: Modifier = Modifier, onSelect: (() -> Unit)? = null) {
    // This scope is tied to the card's place in composition, which is why the submit launch adds
    // NonCancellable.
    val scope = rememberCoroutineScope()
    // Null means nothing has been chosen yet. The value survives recomposition but starts again as
    // null if the card leaves composition and comes back.
    val sexSelection = remember {
        mutableStateOf<Int?>(null)
    }
    // Submits the chosen option in the background, then notifies the caller
    val onInternalSelect: () -> Unit = {
        sexSelection.value?.let { sex ->
            scope.launch(NonCancellable) {
                // The submit is detached from this composable's scope, so it keeps running if the
                // card leaves composition.
                SexSelectSubmitRoutine(sex)
            }
            // This runs right after the launch, so the caller hears of the choice before the
            // upload has finished. If the value were still null, the let block would skip both the
            // submit and this callback.
            onSelect?.invoke()
        }
    }

    // The key is a constant, so the effect runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(key1 = true) {
        EventTracker.sendEvent("UserInfo_Feed_Sex_Show")
    }

    // The outer padding of 15dp is added after the caller's modifier, so it sits inside any size
    // the caller sets.
    Card(
        modifier = modifier.padding(15.dp),
        elevation = 0.dp,
        shape = RoundedCornerShape(13.dp)
    ) {
        Box(
            modifier = Modifier,
        ) {
            // Height is capped at 156dp and the image is cropped to fill the width, so the
            // background never stretches the card taller than that cap.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 156.dp),
                painter = painterResource(id = R.drawable.main_information_pack_list_bg),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )

            // The column is centred over the image inside the Box, so the title and options sit on
            // top of the background.
            Column(
                modifier = Modifier.align(alignment = Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        modifier = Modifier
                            .padding(start = 15.dp)
                            .size(34.dp),
                        painter = painterResource(id = R.drawable.main_information_icon_gender),
                        contentDescription = null
                    )
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 15.dp),
                        text = stringResource(id = R.string.feed_gender_question_title),
                        color = textColorPrimary(),
                        fontSize = 14.sp
                    )
                }

                // Acts as a 17dp vertical gap between the title row and the option row.
                Box(modifier = Modifier.height(17.dp))

                // Each option card has weight 1f, so the two split the row width equally. Their
                // 15dp horizontal padding leaves a 30dp gap between them.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 15.dp)
                            .coloredShadow(
                                color = Color(0xFF9A9A9A),
                                alpha = 0.2f,
                                shadowRadius = 4.5.dp
                            ),
                        shape = RoundedCornerShape(18.dp),
                        elevation = 0.dp
                    ) {
                        // The male option writes 0 into the shared state before calling
                        // onInternalSelect.
                        MaleOptionContent(onSelect = onInternalSelect, state = sexSelection)
                    }

                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 15.dp)
                            .coloredShadow(
                                color = Color(0xFF9A9A9A),
                                alpha = 0.2f,
                                shadowRadius = 4.5.dp
                            ),
                        shape = RoundedCornerShape(18.dp),
                        elevation = 0.dp
                    ) {
                        // The female option writes 1 into the same state, so a tap on either
                        // option replaces the other's value.
                        FemaleOptionContent(onSelect = onInternalSelect, state = sexSelection)
                    }
                }
            }
        }
    }
}
