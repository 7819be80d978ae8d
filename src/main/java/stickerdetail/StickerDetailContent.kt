package stickerdetail

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.core.view.doOnAttach
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailFragment
import com.style.sticker.R

/**
 * The sticker detail page's content (StickerDetailFragment, the "sticker" argument is the id),
 * hosted in the page's fragment_content container once the container is attached.
 */
@Composable
fun StickerDetailContent(stickerId: String) {
    AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
        FragmentContainerView(context).apply {
            id = R.id.fragment_content
            doOnAttach {
                val fm = (context as FragmentActivity).supportFragmentManager
                // A fragment restored after recreation stays.
                if (fm.findFragmentById(id) == null) {
                    val fragment = StickerDetailFragment()
                    fragment.arguments = bundleOf("sticker" to stickerId)
                    fm.beginTransaction().replace(id, fragment).commit()
                }
            }
        }
    })
}
