package sticker.wa

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.BaseFragment
import app.mine2.MineStickerWAFragment
import com.bratelio.sticker.moudle.main.config.Tab
import com.style.sticker.R

/**
 * The WhatsApp-stickers tab where storage is scoped (Android 10 and later): the stickers are read
 * through the document tree the user grants, which MineStickerWAFragment lists; this page hosts
 * it as a tab of the sticker pager.
 */
class DalveRoDocListFragment : BaseFragment() {

    var tab: Tab? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = R.id.fragment_content }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentByTag(TAG) == null) {
            childFragmentManager.beginTransaction()
                .replace(view.id, MineStickerWAFragment(), TAG)
                .commit()
        }
    }

    /** The folder grant (SafHelper's tree request) comes back here: hand it to the list page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    private companion object {
        const val TAG = "dalvero_doc_list"
    }
}
