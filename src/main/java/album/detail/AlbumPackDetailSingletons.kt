package album.detail

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.style.sticker.R

/**
 * Fixed slots of the album pack page's top bar, held in an object so the same lambdas are reused
 * on each recomposition. The album's name is shown by the list header, so the bar's title is empty.
 */
object AlbumPackDetailSingletons {
    val title: @Composable () -> Unit = {}

    val navigationIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.icon_normal_back),
            contentDescription = null,
            tint = Color(0xFF333333)
        )
    }
}
