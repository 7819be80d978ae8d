/*
 * Horizontal row of share and function buttons for the maker-result send screen. A host sets the
 * callback and config properties, then calls setupAdapter. That builds the items through
 * ShareTargetFactory from classification, the ban list and the action callbacks, and hands the
 * remaining callbacks to the adapter. Properties changed after setupAdapter don't reach the items
 * already built. portal is read only once, when the adapter is first created.
 */
package app.battery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.SendQueueConfig
import app.share.ShareTargetFactory
import com.style.sticker.R
import share.adapter.FunShareMixListAdapter
import app.share.data.ShareData

class SendPlatformsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The action callbacks are read only inside setupAdapter, so they must be set before it is
     * called.
     */
    var copyLinkFunc: (() -> Unit)? = null
    var copyCodeFunc: (() -> Unit)? = null
    var reportFunc: (() -> Unit)? = null
    var blockFunc: (() -> Unit)? = null
    var collectFunc: (() -> Unit)? = null
    var selectFavFunc: (() -> Unit)? = null
    var noWaterFunc: (() -> Unit)? = null
    var saveToPackFunc: (() -> Unit)? = null
    var editFunc: (() -> Unit)? = null
    var download: (() -> Unit)? = null
    /**
     * Suspending producer of the data to share, given to the adapter as its itemLoader.
     */
    var generateShareData: (suspend () -> ShareData?)? = null
    var publish: (() -> Unit)? = null
    var personalUse: (() -> Unit)? = null
    var publishState: (() -> Boolean)? = null
    var classification = ""

    var portal = ""
    var fragmentManager: FragmentManager? = null
    /**
     * Passed to ShareTargetFactory together with classification; it starts as an empty set.
     */
    var functionBanList: MutableSet<String> = HashSet()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_send_platforms, this)
    }

    /**
     * Lazy, so sourceTag takes portal's value at first access, in setupAdapter or
     * getFunctionCount. Later changes to portal don't reach the adapter.
     */
    private val functionAdapter: FunShareMixListAdapter by lazy {
        FunShareMixListAdapter().apply {
            sourceTag = portal
        }
    }

    fun setupAdapter() {
        val stickerSendRv = findViewById<RecyclerView>(R.id.function_rv)
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        stickerSendRv.layoutManager = manager

        val items = ShareTargetFactory.createTargets(
            classification,
            SendQueueConfig.SendType.MAKER_RESULT_SEND,
            functionBanList,
            copyLinkFunc,
            copyCodeFunc,
            reportFunc,
            blockFunc,
            collectFunc,
            selectFavFunc,
            noWaterFunc,
            saveToPackFunc,
            editFunc,
            download
        )
        functionAdapter.apply {
            this.items = items
            itemLoader = generateShareData
            onAfterShare = publish
            this.fragmentManager = this@SendPlatformsView.fragmentManager
            onDismiss = personalUse
            canShareProvider = publishState
        }
        stickerSendRv.adapter = functionAdapter
    }

    /**
     * Calling this before setupAdapter creates the adapter early, which fixes sourceTag to the
     * portal value at that moment.
     */
    fun getFunctionCount(): Int {
        return functionAdapter.itemCount
    }
}
