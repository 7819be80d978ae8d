/*
 * Compose modifier that runs onClick and then blocks further clicks for delayMillis.
 */
package app.extensions

import androidx.compose.foundation.clickable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.coroutines.delay

fun Modifier.debouncedClickable(enabled: Boolean, onClick: () -> Unit, delayMillis: Long = 1000L) = composed {

    // Starts as clicked when initially disabled, so the effect waits one delay before clicks are
    // accepted.
    var clicked by remember { mutableStateOf(!enabled) }

    // Keyed on clicked, the effect restarts at each toggle and clears clicked once the delay ends.
    LaunchedEffect(clicked) {
        if (clicked) {
            delay(delayMillis)
            clicked = !clicked
        }
    }
    Modifier.clickable(enabled = enabled && !clicked) {
        clicked = !clicked
        onClick()
    }
}
