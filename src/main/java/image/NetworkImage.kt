package image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/** An image loaded from [url] through Glide, fitted into [modifier]; nothing is drawn for a null url. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun NetworkImage(url: String?, modifier: Modifier = Modifier) {
    GlideImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}
