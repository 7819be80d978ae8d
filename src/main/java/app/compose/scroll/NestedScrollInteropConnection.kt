/*
 * Connects Compose nested scrolling to the Android View nested-scroll system by making the hosting
 * view act as a nested-scrolling child. Each Compose pre- or post-scroll starts a nested scroll on
 * the axes that moved enough. It then sends the negated delta to the View parent and reads back
 * what the parent consumed through one shared two-int buffer. Flings are passed on as negated
 * velocities, and afterwards any open nested scroll of either type is ended.
 */
package app.compose.scroll

import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

internal class NestedScrollInteropConnection(private val view: View) : NestedScrollConnection {
    private val helper = NestedScrollingChildHelper(view)
    /**
     * Every dispatch reuses this buffer, so it is zeroed first; a parent that consumes nothing
     * then reads back as zero.
     */
    private val consumedBuffer = IntArray(2)

    init {
        helper.isNestedScrollingEnabled = true
        ViewCompat.setNestedScrollingEnabled(this.view, true)
    }

    /**
     * Type 0 is touch and type 1 is non-touch, and each is stopped only if a parent was found for
     * that type.
     */
    private fun stopNestedScrolls() {
        if (helper.hasNestedScrollingParent(0)) {
            helper.stopNestedScroll(0)
        }
        if (helper.hasNestedScrollingParent(1)) {
            helper.stopNestedScroll(1)
        }
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // A parent that does not take the fling reports zero consumed; otherwise all of the
        // available velocity counts as consumed.
        val result =
            if (!helper.dispatchNestedFling(available.x.toNegated(), available.y.toNegated(), true))
                Velocity.Zero
            else available
        stopNestedScrolls()
        return result
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Returns false when no parent accepts the axes, and also when both deltas are under half
        // a pixel, since the flags are then 0; nothing is consumed in that case.
        return if (helper.startNestedScroll(available.toScrollFlags(), source.toDragFlag())) {
            consumedBuffer.fill(0)
            helper.dispatchNestedScroll(
                consumed.x.toNegatedInt(),
                consumed.y.toNegatedInt(),
                available.x.toNegatedInt(),
                available.y.toNegatedInt(),
                null,
                source.toDragFlag(),
                consumedBuffer
            )
            // The parent's consumption is flipped back to Compose sign and clamped to available.
            consumedBuffer.toOffset(available)
        } else {
            Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        val result =
            if (!helper.dispatchNestedPreFling(available.x.toNegated(), available.y.toNegated()))
                Velocity.Zero
            else available
        stopNestedScrolls()
        return result
    }

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (helper.startNestedScroll(available.toScrollFlags(), source.toDragFlag())) {
            consumedBuffer.fill(0)
            helper.dispatchNestedPreScroll(
                available.x.toNegatedInt(),
                available.y.toNegatedInt(),
                consumedBuffer,
                null,
                source.toDragFlag()
            )
            consumedBuffer.toOffset(available)
        } else {
            Offset.Zero
        }
    }
}
