package album.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.style.sticker.R

/** Gap between the album header and the photo grid. */
@Composable
fun sectionHeader() {
    Box(modifier = Modifier.height(16.dp))
}

/** Title over the related online packs. */
@Composable
fun onlineSectionHeader() {
    Text(
        text = stringResource(R.string.sticker_preview_related),
        modifier = Modifier.padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 8.dp),
        style = TextStyle(color = Color(0xFF333333), fontSize = 16.sp, fontWeight = FontWeight(700))
    )
}

/**
 * Room below the last row, so the add button and the banner that float over the list's bottom
 * edge never cover it.
 */
@Composable
fun sectionFooter() {
    Box(modifier = Modifier.height(140.dp))
}
