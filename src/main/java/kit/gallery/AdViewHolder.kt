/*
 * Shows an ad row that spans the full width of a staggered feed. It keeps the ad's load state on
 * the AdItem rather than in the holder, so a recycled holder picks up where loading left off.
 * bindFeedAd has three cases: render a loaded ad, show the spinner while loading, or start a load.
 * The listener stores the loaded wrapper on the item and asks the adapter to rebind, and
 * bindFeedAd then takes the render path.
 */
package kit.gallery

import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ad2.AdRenderer
import app.ads.callback.AdLoadException
import app.binding.AnimateAdBinding
import app.ui.item.AdItem
import app.util2.Logger
import com.style.sticker.R
import kotlinx.coroutines.launch

class AdViewHolder(parent: ViewGroup, val adAdapter: StickerPagingAdapter) :
    FeedViewHolder<AnimateAdBinding>(parent, AnimateAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {
    init {
        val layoutParams = itemView.layoutParams
        // isFullSpan makes the ad cover every column instead of one cell.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }

    override fun bind(feedItem: FeedItem, position: Int?) {
        if (feedItem.hasType(1)) {
            val item = feedItem.data as AdItem
            // Only feed items of type 1 are bound, and position must be non-null there or the !!
            // throws.
            bindFeedAd(item, position!!)
        }
    }

    fun bindFeedAd(
        item: AdItem,
        position: Int
    ) {
        val pid = item.adInfo.pid
        if (item.hasAdLoader()) {
            binding.adLoading.visibility = View.GONE
            val context = itemView.context
            val adContent = View.inflate(context, R.layout.ads_banner_content, null)
            (context as LifecycleOwner).lifecycleScope.launch {
                binding.adPlaceholder.visibility = View.GONE
                binding.adView.visibility = View.VISIBLE
                binding.adView.removeAllViews()
                AdRenderer.render(
                    context,
                    binding.adView,
                    adContent,
                    item.adLoader,
                    pid
                )
                Logger.log("SHOW_BINDING", "FeedAdItem $position -> ${item.adLoader}")
                binding.cardView.requestLayout()
            }
            return
        }

        // A load already in progress only shows the spinner, so rebinding never starts a second
        // request for the same item.
        if (item.isAdLoading()) {
            binding.adLoading.visibility = View.VISIBLE
            binding.adView.removeAllViews()
        } else {
            item.startAdLoading()
            binding.adLoading.visibility = View.VISIBLE
            binding.adView.removeAllViews()
            val adListener = AdFeedListener(pid, item, this, position)
            AdManager.getInstance().loadAd(item.adInfo,adListener)
        }
    }



    open class AdListenerBase(private val mPid: String) :
        NoOpListener() {}

    private class AdFeedListener(
        private val pid: String?,
        private val item: AdItem,
        private val holder: AdViewHolder,
        private val position: Int
    ) : AdListenerBase(pid!!) {

        override fun onLoadResult(
            adInfo: AdInfo?,
            ready: Boolean,
            exception: AdLoadException?
        ) {
            // Results for another placement id are ignored, because the manager may report other
            // ads to this listener.
            if (adInfo?.pid != pid) return
            // Any load result for this pid, ready or not, removes the ad from the manager and
            // flags the item with "ad_retry".
            AdManager.getInstance().removeAd(adInfo)
            item.putExtra("ad_retry", true)
        }

        override fun onAdReady(
            adInfo: AdInfo?,
            wrapper: AdWrapper?,
            result: Boolean
        ) {
            if (adInfo?.pid != pid) {
                return
            }
            item.adLoader = wrapper
            // The rebind is posted onto the view's queue, so it runs on the main thread after the
            // current callback returns.
            holder.binding.root.post { notifyItemAt(holder, position) }
        }

        private fun notifyItemAt(holder: AdViewHolder, position: Int) {
            // The holder's current adapter position is used, not the captured one, because items
            // may have moved. NO_POSITION means the holder is no longer bound, so nothing is
            // notified.
            val current = holder.bindingAdapterPosition
            if (current == RecyclerView.NO_POSITION) return
            holder.adAdapter.notifyItemChanged(current)
        }
    }
}
