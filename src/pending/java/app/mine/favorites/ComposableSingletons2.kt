/*
 * Supplies prebuilt Compose content lambdas: a full-width spacer sized by insetsHeight, a centered
 * loading spinner, and two labels that pair a white-tinted icon with white 18sp text. The two
 * label lambdas take a RowScope receiver, so they can be passed wherever Row content is expected.
 * Inside, they do not use that scope; each centers its own Row within a full-width Box. Because
 * the lambdas are object properties, every caller shares the same instances.
 */
package app.mine.favorites

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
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
import t4.insetsHeight

/**
 * As an object, its lambdas are created once on first access and then reused rather than rebuilt
 * per call site.
 */
object ComposableSingletons2 {
    val spacerLambda: @Composable () -> Unit = { Spacer(modifier = Modifier.insetsHeight().fillMaxWidth()) }
    /**
     * The Box fills all available space, so the aligned indicator sits in the middle of the
     * parent; TopStart only affects children without their own align.
     */
    val progressLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(modifier = Modifier.align(alignment = Alignment.Center))
        }
    }

    /**
     * The outer Box fills the row's width so the inner Row can be centered horizontally inside it.
     */
    val addToWhatsAppLambda: @Composable RowScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // FillWidth scales the icon to the 23dp width while keeping its aspect ratio; a
                // null contentDescription leaves it to the adjacent text to convey meaning.
                Image(
                    modifier = Modifier.width(23.dp),
                    painter = painterResource(id = R.drawable.ic_bookmark_wa),
                    colorFilter = ColorFilter.tint(Color.White),
                    contentScale = ContentScale.FillWidth,
                    contentDescription = null
                )
                // A fixed 5dp gap separates the icon from the label text.
                Box(modifier = Modifier.width(5.dp))
                Text(
                    text = stringResource(id = R.string.add_to_whatsapp),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }

        }

    }

    val shareLambda: @Composable RowScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier.align(alignment = Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same structure as the WhatsApp label, but the icon is 17.5dp wide instead of
                // 23dp and the text is the share string.
                Image(
                    modifier = Modifier.width(17.5.dp),
                    painter = painterResource(id = R.drawable.ic_bookmark_share),
                    colorFilter = ColorFilter.tint(Color.White),
                    contentScale = ContentScale.FillWidth,
                    contentDescription = null
                )
                Box(modifier = Modifier.width(5.dp))
                Text(
                    text = stringResource(id = R.string.share_with_friend),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }

    }
}
