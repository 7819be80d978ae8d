/*
 * Builds a white top app bar whose title and navigation-button content come from
 * AlbumPackDetailSingletons; tapping the navigation button finishes the host activity and does
 * nothing when no activity was supplied. invoke calls composables, so it must run inside
 * composition.
 */
package album.detail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity

class TopAppBarContent(
    private val activity: FragmentActivity?
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun invoke() {
        // Only the container color is overridden; the other bar colors keep the Material 3
        // defaults.
        val colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.White
        )
        TopAppBar(
            title = AlbumPackDetailSingletons.title,
            navigationIcon = {
                IconButton(onClick = {
                    if (activity != null) {
                        activity.finish()
                    }
                }, content = AlbumPackDetailSingletons.navigationIcon)
            },

            colors = colors
        )
    }
}
