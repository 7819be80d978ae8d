/*
 * Keeps the album list composables as object fields, so every host uses the same lambda instances.
 * albumListButton wraps albumListContent in AppScaffold.
 */
package album.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo.PhotoAlbumList
import theme.AppScaffold

object PhotoAlbumSingletons {
    val albumListContent: @Composable () -> Unit = {
        // 让相册列表与外层 View 的嵌套滚动联动
        val nestedScrollConnection = rememberNestedScrollInteropConnection()
        PhotoAlbumList(modifier = Modifier.nestedScroll(nestedScrollConnection))
    }


    /**
     * This is the lambda PhotoAlbumFragment passes to setContent.
     */
    val albumListButton: @Composable () -> Unit = {
        AppScaffold(content = albumListContent)
    }
}
