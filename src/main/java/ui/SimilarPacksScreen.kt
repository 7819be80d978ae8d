/*
 * Shows the related packs held in the receiver StateFlow as a list under a white top bar. The flow
 * is read as Compose state, so each new list it emits recomposes the LazyColumn. A tapped row is
 * passed to ContentOpener with the source tag "related", using the Context read from the
 * composition.
 */
package ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.ContentOpener
import app.mine.MineOnlinePackItem
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.style.sticker.R
import kotlinx.coroutines.flow.StateFlow

/**
 * The similar-packs page: a top bar with back and the related packs, one row each; a tap opens
 * the pack's detail as the pack detail's related list does.
 */
@Composable
fun StateFlow<List<OnlineStickerPack>>.SimilarPacksScreen(onBack: () -> Unit) {
    // Starts from the flow's current value, so an empty flow shows no rows until a list arrives.
    val packs by collectAsState()
    // Read here in composable scope, because the click lambda below runs outside composition and
    // cannot read LocalContext itself.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.pack_detail_related)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The null content description gives the back icon no accessibility label
                        // of its own.
                        Image(painterResource(R.drawable.thin_back), null, Modifier.size(16.dp))
                    }
                },
                backgroundColor = Color.White,
                elevation = 0.dp,
            )
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
            // Rows have no key, so they are tracked by position: a replaced list reuses row slots
            // by index.
            items(packs) { pack ->
                MineOnlinePackItem(
                    Modifier.fillMaxWidth().clickable { ContentOpener.openPack(context, pack, "related") },
                    pack
                )
            }
        }
    }
}
