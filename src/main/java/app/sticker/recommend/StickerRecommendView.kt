/*
 * Shows a two-column staggered grid of recommended stickers under a header, and reloads them each
 * time the view is attached to a window. Attaching sets up the layout manager, spacing and header.
 * It then starts a load that asks the view model for related stickers and falls back to new ones.
 * The results go into one lazily built adapter on the main thread. The adapter's listeners log
 * analytics and open either the tapped sticker or the store. The view model must be set before
 * attach, because with it null neither call runs and nothing is shown.
 */
package app.sticker.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics3.Analytics
import app.config.ConfigLoader
import app.content.ContentOpener
import app.decor.FirstItemSpacingDecoration
import app.extensions.dpToPx
import app.extensions.lifecycleLaunch
import app.sticker2.StoreNavigator
import app.ui.item.BaseStickerItem
import app.ui.item.OnlineStickerItemBase
import app.util2.Logger
import analytics2.EventParams
import analytics2.EventTracker
import com.style.sticker.R
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.DalveRo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.binding.RecommendListBinding
import recommend.RecommendViewModel
import sticker.adapter.StickerBaseAdapter

class StickerRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs , defStyleAttr ) {

    /**
     * Set in init from the inflated layout, so it is ready before any other member uses it.
     */
    private val binding: RecommendListBinding
    var viewModel: RecommendViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_recommend, this)
        binding = RecommendListBinding.bind(this )
    }

    /**
     * Built on first use, so the same adapter, items and listeners survive detach and reattach.
     */
    private val recommendAdapter: StickerBaseAdapter<BaseStickerItem<*>> by lazy {
        StickerBaseAdapter(
            LayoutInflater.from(context),
            object : StickerBaseAdapter.ItemListener2<BaseStickerItem<*>> {
                override fun onItemAction(view: View?, item: BaseStickerItem<*>?) {
                }

                // The event name starts with the view model's sticker id; a tapped item that is
                // neither type below still logs but opens nothing.
                override fun onItemClick(view: View?, item: BaseStickerItem<*>?) {
                    EventTracker.logEventWithParams(
                        "${viewModel?.stickerId}_Item_Click",
                        Analytics.newParams()
                            .put("lang", ConfigLoader.instance.contentLang2.toString())
                            .build()
                    )
                    item?.let {
                        // DalveRo items open by their path and online stickers by their id, each
                        // with its own source tag.
                        if (it.value is DalveRo) {
                             ContentOpener.openStickerDefault(
                                context,
                                (it.value as DalveRo).path,
                                false,
                                "local_list"
                            )
                        } else if (it.value is OnlineSticker) {
                            ContentOpener.openStickerDefault(
                                context,
                                (it.value as OnlineSticker).id,
                                false,
                                "relateds"
                            )
                        }

                    }
                }
            }).apply {
            setAdOffset(2)
            setListener(object : BindableViewHolder.Listener {
                override fun onAction(action: Int) {
                    // Action 1 is a footer tap that opens the store and logs it, action 3 only
                    // logs that the footer was shown; other actions are ignored.
                    when (action) {
                        1 -> {
                            StoreNavigator.openStore(context, StoreNavigator.storeUrl, true)
                            EventTracker.sendEvent(
                                "Footer_GP",
                                EventParams.of("site", "Sticker_Preview")
                            )
                        }

                        3 -> {
                            EventTracker.sendEvent(
                                "Footer_GP_Show",
                                EventParams.of("site", "Sticker_Preview")
                            )
                        }
                    }
                }

                override fun onLoadMore() {
                }

            })
        }

    }

    private fun loadRecommendData() {
        Logger.log("StickerRecommendView2", "loadRecommendData start")
        // Related stickers are preferred; new stickers are fetched only when that call returns
        // null, and a null result from both skips the update.
        context.lifecycleLaunch(Dispatchers.IO) {
            (viewModel?.loadRelatedStickers()
                ?: viewModel?.loadNewStickers())?.let { recommendedStickers ->
                Logger.log(
                    "StickerRecommendView2",
                    "loadRecommendData apply data size = ${recommendedStickers.size}"
                )
                // Adapter and view changes must run on the main thread, so the IO work hands over
                // here.
                withContext(Dispatchers.Main) {
                    binding.recommendList.apply {
                        visibility = View.VISIBLE
                        // The adapter is attached only on the first load; later loads reuse it.
                        if (adapter == null) {
                            Logger.log("StickerRecommendView2", "loadRecommendData adapter = null")
                            adapter = recommendAdapter
                        }

                        // remove current items
                        recommendAdapter.removeItems(
                            recommendAdapter.items2?.filterIsInstance<OnlineStickerItemBase>()?.also {
                                Logger.log("StickerRecommendView2", "loadRecommendData remove items size = ${it.size}")
                            }
                        )
                        // Only online sticker items were removed above, so the header and any
                        // other items stay, and a reload replaces the stickers instead of adding a
                        // second copy.
                        if(recommendAdapter.isEmpty()){
                            Logger.log("StickerRecommendView2", "loadRecommendData adapter isEmpty")
                        }
                        recommendAdapter.addItems(0, recommendedStickers).let {
                            Logger.log("StickerRecommendView2", "loadRecommendData insert size = ${recommendedStickers.size}")
                        }
                        recommendAdapter.footerState = 4
                        // A full refresh follows the removals and inserts, so every shown position
                        // is rebound.
                        recommendAdapter.notifyDataSetChanged()


                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.recommendList.apply {
            // A new two-span vertical manager is set on every attach, replacing any earlier one.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // The check stops repeated attaches from stacking extra spacing decorations.
            if (itemDecorationCount == 0) {
                addItemDecoration(FirstItemSpacingDecoration(dpToPx(15f), 2))
            }
            // Inflated against the list to get its layout params but not added to it; the adapter
            // shows it as the header.
            val recommendHeader = LayoutInflater.from(this@StickerRecommendView.context).inflate(
                R.layout.view_recommend_header,
                binding.recommendList,
                false
            )
            recommendAdapter.setHeaderView(recommendHeader)
        }
        // Each attach reloads and replaces the previous recommendations.
        loadRecommendData()

    }

}
