package app.feed.userinfo

import analytics2.EventTracker
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

@Composable
fun FeedUserInfoSubmitHint(
    modifier: Modifier = Modifier,
    onFinished: (() -> Unit)? = null,
) {
    // Despite the name, true keeps the card shown; setting it false starts the exit animation.
    val isFinished = remember {
        mutableStateOf(true)
    }
    // Keyed on a constant, so this runs once per entry into composition, sending the event each
    // time.
    LaunchedEffect(true) {
        EventTracker.sendEvent("UserInfo_Feed_Thanks_Show")
        delay(2300)
        isFinished.value = false
        // Matches the 500 ms exit tweens, so onFinished runs after the card has gone.
        delay(500)
        if (onFinished != null) {
            onFinished()
        }
    }

    AnimatedVisibility(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        visible = isFinished.value,
        exit = slideOutVertically(
            animationSpec = tween(500)
        ) + shrinkVertically(animationSpec = tween(500)) + fadeOut(
            animationSpec = tween(500),
            targetAlpha = 0f
        ),
        content = SubmitHintComposables.cardLambda
    )
}
