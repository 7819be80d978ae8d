/*
 * Holds composable label lambdas as properties of a Kotlin object, so each lambda is built once
 * when the object initializes and every access returns that same reference. Each has a RowScope
 * receiver, the shape of Material Button content slots. Each resolves its string and color
 * resources during composition, so it reads the current configuration whenever it recomposes. One
 * is a plain accent-colored label; the other three wrap a bold white label in a full-width Box
 * holding a centered Row.
 */
package app.mine

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.style.sticker.R

/** Cached composable content lambdas for StickerPreviewBottomSheet. */
object StickerPreviewSingletons {

    /**
     * The Text sits directly in the caller's RowScope, so where it lands depends on the caller's
     * arrangement.
     */
    val closeButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.common_operate_close),
            color = colorResource(id = R.color.colorAccentDarkMore),
            fontSize = 14.sp,
        )
    }

    /**
     * fillMaxWidth makes the Box span the whole slot, so the label centers across the full width
     * instead of hugging the start.
     */
    val makeStickerPackLambda: @Composable RowScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Modifier.align(Center) overrides the Box's TopStart default for this child only.
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Color.White is fixed here rather than read from resources, so it ignores theme
                // colors.
                Text(
                    text = stringResource(id = R.string.make_sticker_pack),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    /**
     * Same layout as makeStickerPackLambda, showing the add_to_whatsapp string.
     */
    val addToWhatsAppLambda: @Composable RowScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.add_to_whatsapp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }

    /**
     * Renders exactly what addToWhatsAppLambda renders, but it is a separate instance, so the two
     * references are not equal.
     */
    val addToWhatsAppAltLambda: @Composable RowScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.add_to_whatsapp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
