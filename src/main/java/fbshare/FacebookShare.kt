package fbshare

import androidx.fragment.app.Fragment
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.ShareDialog

/**
 * Opens Facebook's share dialog for a content from a fragment.
 */
object FacebookShare {
    @JvmStatic
    fun show(fragment: Fragment, content: ShareContent) {
        ShareDialog.show(fragment, content)
    }
}
