package app.welroria

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.BaseFragment
import app.callback.OpenTabListener
import app.sticker.style.PackListFragment
import com.style.sticker.R

/**
 * The pack tab of MainActivity: it holds the pack list. The list's header banner asks its parent
 * for the "animate" tab; that request goes to the banner listener the activity sets.
 */
class MainPackFragment : BaseFragment(), OpenTabListener {

    private var bannerListener: (() -> Unit)? = null

    fun setBannerListener(listener: () -> Unit) {
        bannerListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(inflater.context).apply { id = R.id.main_pack_list_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.main_pack_list_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.main_pack_list_container, PackListFragment())
                .commitNow()
        }
    }

    override fun onTabRequested(tabName: String?) {
        if (tabName == "animate") {
            bannerListener?.invoke()
        }
    }
}
