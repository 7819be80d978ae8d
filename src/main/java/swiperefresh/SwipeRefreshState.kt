/*
 * Tracks refresh and swipe flags as Compose state and an animatable indicator offset; animation
 * and drag deltas both run under one MutatorMutex, so they never change the offset at the same
 * time.
 */
package swiperefresh

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the refresh flag, the swipe flag and the offset of the refresh indicator.
 */
@Stable
class SwipeRefreshState(isRefreshing: Boolean) {
  var isRefreshing by mutableStateOf(isRefreshing)

  var swipeInProgress by mutableStateOf(false)

  private val _indicatorOffset = Animatable(0f)
  val indicatorOffset: Float
    get() = _indicatorOffset.value

  suspend fun animateOffsetTo(offset: Float) {
    mutatorMutex.mutate {
      _indicatorOffset.animateTo(offset)
    }
  }

  suspend fun dispatchScrollDelta(delta: Float) {
    // UserInput outranks the default priority used by animateOffsetTo, so a drag cancels a running
    // animation; the delta is added without clamping.
    mutatorMutex.mutate(MutatePriority.UserInput) {
      _indicatorOffset.snapTo(_indicatorOffset.value + delta)
    }
  }

  private val mutatorMutex = MutatorMutex()
}
