/*
 * Reusable composable content for a bookmark detail screen, kept as lambda values on one object so
 * callers can pass them straight into slot parameters. One pads the bottom by the navigation bar
 * inset, one shows a centered spinner, and two build white icon-and-label content for
 * add-to-WhatsApp and share buttons.
 */
package bookmark.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import insets.LocalInsets

object BookmarkDetailComposables {

    /**
     * Its height comes from the bottom of the navigation bar insets in LocalInsets, so content
     * above it is not hidden behind the system bar; with a zero inset it takes no height.
     */
    val spacerLambda = @Composable {
        Spacer(modifier = Modifier.windowInsetsBottomHeight(LocalInsets.current.navigationBarInsets).fillMaxWidth())
    }

    val progressLambda = @Composable {
        // TopStart only applies to children without their own alignment; the spinner overrides it
        // with Center, so it sits in the middle of the full area.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    /**
     * The RowScope receiver lets this be passed as row-scoped content, such as a Material Button's
     * content slot.
     */
    val whatsAppButtonLambda: @Composable RowScope.() -> Unit = {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Centering the row inside a full-width box keeps icon and label together in the
            // middle, whatever width the caller gives.
            Row(
                Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Width is fixed and FillWidth scales the height to keep the icon's aspect ratio;
                // the null description marks it decorative, since the label carries the meaning.
                Image(
                    painter = painterResource(R.drawable.ic_bookmark_wa),
                    contentDescription = null,
                    modifier = Modifier.width(23.dp),
                    contentScale = ContentScale.FillWidth,
                    colorFilter = ColorFilter.tint(Color.White)
                )
                Box(Modifier.width(5.dp))
                Text(
                    text = stringResource(R.string.add_to_whatsapp),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
    }

    val shareButtonLambda: @Composable RowScope.() -> Unit = {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Row(
                Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same layout as the WhatsApp content, differing only in drawable, icon width and
                // label.
                Image(
                    painter = painterResource(R.drawable.ic_bookmark_share),
                    contentDescription = null,
                    modifier = Modifier.width(17.5f.dp),
                    contentScale = ContentScale.FillWidth,
                    colorFilter = ColorFilter.tint(Color.White)
                )
                Box(Modifier.width(5.dp))
                Text(
                    text = stringResource(R.string.share_with_friend),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
    }
}
