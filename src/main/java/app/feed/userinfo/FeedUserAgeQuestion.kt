/*
 * Shows a card asking the user's age, with four tappable options in a two-by-two grid drawn over a
 * background image. A tap stores the option's position in remembered state, which highlights the
 * matching AgeCard. It then starts a background coroutine that logs the choice, stores it as
 * submit info and calls the register API, and calls onSelect right away without waiting for that
 * work. A separate event is logged when the question enters composition. The value sent is the 0–3
 * position in the ages list, not the label text.
 */
package app.feed.userinfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import app.extensions.coloredShadow
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.theme.textColorSecondary

/**
 * One answer option: a full-width card with a soft shadow whose body fills with an orange gradient
 * when selected and the theme surface color otherwise.
 */
@Composable
private fun AgeCard(title: String, selected: Boolean, onClick: (() -> Unit)? = null) {
    Card(
        modifier = Modifier.Companion
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 7.5.dp)
            .coloredShadow(Color(0xFF9A9A9A), 0.2f, offsetY = 4.5.dp),
        shape = RoundedCornerShape(18.dp),
        contentColor = Color(0xFF00FF00),
        elevation = 0.dp,
    ) {
        Box(
            Modifier.Companion
                .fillMaxSize()
                // click without ripple indication
                .composed {
                    // Wrapping in composed lets remember create the MutableInteractionSource per
                    // use of the modifier; clickable needs that source when indication is null,
                    // which drops the ripple.
                    this@composed.clickable(
                        remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // With a null onClick, taps are still consumed by clickable but do
                        // nothing.
                        onClick?.invoke()
                    }
                }
                .then(
                    if (selected) {
                        // The gradient runs left to right between two orange tones; the text below
                        // switches to white in this state.
                        Modifier.background(
                            Brush.horizontalGradient(listOf(Color(0xFFFF5024), Color(0xFFFF7350)))
                        )
                    } else {
                        Modifier.background(MaterialTheme.colors.surface)
                    }
                )
        ) {
            Row(
                Modifier.Companion
                    .align(Alignment.Companion.Center)
                    .padding(vertical = 5.dp),
                verticalAlignment = Alignment.Companion.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = title,
                    modifier = Modifier.Companion.padding(start = 2.dp),
                    color = if (selected) Color.White else textColorSecondary(),
                    fontSize = 14.sp,
                )
            }
        }
    }
}

@Composable
fun FeedUserAgeQuestion(modifier: Modifier = Modifier, onSelect: (() -> Unit)? = null) {
    // The list position is what gets submitted, so reordering these labels changes the meaning of
    // every stored index.
    val ages = listOf("Under 18", "18-30", "31-60", "Over 60")
    // Null until the first tap, so no card starts highlighted; remember keeps the choice across
    // recompositions but not after the question leaves composition.
    var selectedIndex by remember { mutableStateOf<Int?>(null) }
    val coroutineScope = rememberCoroutineScope()
    // There is no guard against repeats: every tap, even on the already selected card, logs,
    // submits and calls onSelect again. Example: tapping "31-60" sets selectedIndex to 2, logs
    // index "2" and builds UserSubmitInfo with 2 as its second argument.
    val onItemSelect = { index: Int ->
        selectedIndex = index
        selectedIndex?.let {
            // The submit is detached from this composable's scope, so it keeps running if the
            // question leaves composition.
            coroutineScope.launch(NonCancellable) {
                // The three calls run one after another on the IO dispatcher, so the registration
                // call starts only after updateSubmitInfo has returned.
                withContext(Dispatchers.IO) {
                    analytics2.EventTracker.logEventWithParams(
                        "UserInfo_Feed_Age_Section",
                        mapOf(Pair("index", it.toString()))
                    )
                    com.calrolin.uc.UserCenter.getInstance().updateSubmitInfo(
                        com.bratelio.sticker.pojo.UserSubmitInfo(null, it, null)
                    )
                    app.sticker.api.UserApi.registUser(true)
                }
            }

            // Runs on the caller's thread immediately after launch returns, so the background
            // submission may not have started or finished yet.
            onSelect?.invoke()
        }

    }
    // The key is a constant, so the show event fires once each time the question enters
    // composition, not on recomposition.
    LaunchedEffect(true) {
        analytics2.EventTracker.logEvent("UserInfo_Feed_Age_Show")
    }
    Card(
        shape = RoundedCornerShape(12.dp),
        elevation = 0.dp,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(15.dp)
    ) {
        Box {
            // The Box stacks the Column on top of this image; Crop fills the width while the
            // height is capped at 156dp, so the image can be shorter than the content.
            Image(
                painter = painterResource(id = R.drawable.main_information_pack_list_bg),
                contentDescription = null,
                contentScale = ContentScale.Crop, // 裁剪以填充
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .heightIn(max = 156.dp)
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Fixed 20dp top spacer before the title row.
                Box(Modifier.Companion.height(20.dp))
                Row(
                    verticalAlignment = Alignment.Companion.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.main_information_icon_age),
                        contentDescription = null,
                        modifier = Modifier.Companion
                            .padding(start = 15.dp)
                            .size(34.dp, 34.dp)
                    )
                    Text(
                        text = stringResource(id = R.string.feed_age_question_title),
                        modifier = Modifier.Companion.padding(horizontal = 15.dp),
                        color = textColorSecondary(),
                        fontSize = 14.sp
                    )
                }
                Box(Modifier.Companion.height(7.5.dp))
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Each cell takes weight 0.5, splitting the row into equal halves; the gaps
                    // between cards come from AgeCard's own padding.
                    Box(Modifier.Companion.fillMaxWidth().weight(0.5f)) {
                        // The lambda fixes the index for this cell, and comparing selectedIndex
                        // with the same index decides which card is highlighted.
                        AgeCard(ages[0], selectedIndex == 0, { onItemSelect(0) })
                    }
                    Box(Modifier.Companion.fillMaxWidth().weight(0.5f)) {
                        AgeCard(ages[1], selectedIndex == 1, { onItemSelect(1) })
                    }
                }
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Box(Modifier.Companion.fillMaxWidth().weight(0.5f)) {
                        AgeCard(ages[2], selectedIndex == 2, { onItemSelect(2) })
                    }
                    Box(Modifier.Companion.fillMaxWidth().weight(0.5f)) {
                        AgeCard(ages[3], selectedIndex == 3, { onItemSelect(3) })
                    }
                }
            }
        }

    }
}
