/*
 * Draw callback that paints the wrapped content first and then, only when visible is true,
 * outlines its bounds with four straight lines in one fixed color and the given stroke width.
 */
package bookmark.detail

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class BorderDrawLambda(
  private val visible: Boolean,
  private val strokeWidth: Float,
) : (ContentDrawScope) -> Unit {
  override operator fun invoke(it: ContentDrawScope) {
    // Content is drawn before the lines so the border sits on top of it instead of being covered.
    it.drawContent()
    if (visible) {
      val color = Color(0xFF008940)
      // Top edge from (0, 0) to (width, 0); the stroke is centered on the line, so half its width
      // lies outside the bounds.
      it.drawLine(
        color = color,
        start = Offset(
          x = 0f,
          y = 0f,
        ),
        end = Offset(
          x = it.size.width,
          y = 0f,
        ),
        strokeWidth = strokeWidth,
      )
      it.drawLine(
        color = color,
        start = Offset(
          x = it.size.width,
          y = 0f,
        ),
        end = Offset(
          x = it.size.width,
          y = it.size.height,
        ),
        strokeWidth = strokeWidth,
      )
      // Left edge; with the right edge above and the bottom edge below, all four sides are
      // covered.
      it.drawLine(
        color = color,
        start = Offset(
          x = 0f,
          y = 0f,
        ),
        end = Offset(
          x = 0f,
          y = it.size.height,
        ),
        strokeWidth = strokeWidth,
      )
      it.drawLine(
        color = color,
        start = Offset(
          x = 0f,
          y = it.size.height,
        ),
        end = Offset(
          x = it.size.width,
          y = it.size.height,
        ),
        strokeWidth = strokeWidth,
      )
    }
  }
}
