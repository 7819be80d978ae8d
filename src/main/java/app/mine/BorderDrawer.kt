/*
 * Draws the content and then, only when index equals lastIndex, strokes lines around it in one
 * color and the given width. An instance is a function of ContentDrawScope, so it can be passed
 * wherever a draw-with-content lambda is accepted.
 */
package app.mine

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class BorderDrawer(
    private val index: Int,
    private val lastIndex: Int,
    private val strokeWidth: Float,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        // The content is drawn first so the lines paint over it rather than under it.
        scope.drawContent()
        if (index == lastIndex) {
            val color = Color(0xFF008940)
            // Top edge: along y = 0 across the full width.
            scope.drawLine(
                color = color,
                start = Offset(0f, 0f),
                end = Offset(scope.size.width, 0f),
                strokeWidth = strokeWidth
            )
            scope.drawLine(
                color = color,
                start = Offset(scope.size.width, 0f),
                end = Offset(scope.size.width, scope.size.width),
                strokeWidth = strokeWidth
            )
            // Left edge: along x = 0 down the full height.
            scope.drawLine(
                color = color,
                start = Offset(0f, 0f),
                end = Offset(0f, scope.size.height),
                strokeWidth = strokeWidth
            )
            scope.drawLine(
                color = color,
                start = Offset(0f, scope.size.height),
                end = Offset(scope.size.height, scope.size.height),
                strokeWidth = strokeWidth
            )
        }
    }
}
