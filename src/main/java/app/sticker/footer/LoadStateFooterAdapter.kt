/*
 * Renders the footer row of a paged list: a spinner while the load state is Loading, otherwise an
 * optional store link. onCreateViewHolder inflates the row with the spinner already visible and
 * hands the holder to FooterHolders.setup, and each bind then switches the spinner and link for
 * the current state. The link stays hidden when the configured target's androidId equals this
 * app's package name. Otherwise it is shown, and a click runs the shared clickAction, which opens
 * the store and logs a click event.
 */
package app.sticker.footer

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventParams
import analytics2.EventTracker
import app.AppContext
import com.style.sticker.R
import app.binding.StickerFooterBinding
import app.util2.Logger
import app.sticker2.AppDiversion
import app.sticker2.StoreNavigator

class LoadStateFooterAdapter : LoadStateAdapter<LoadStateFooterAdapter.FooterViewHolder>() {

    /**
     * One lambda per adapter, shared by every footer holder; it opens the default store link and
     * then logs the click.
     */
    private val clickAction = { context: Context ->
        StoreNavigator.open(context, StoreNavigator.defaultLink(), true)
        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "StickerListTag"))
    }

    override fun onBindViewHolder(holder: FooterViewHolder, loadState: LoadState) {
        val binding = holder.binding
        val stateString = loadState.toString()
        val isLoading = loadState is LoadState.Loading
        Logger.debug("OOOOOOOOO", "onBindViewHolder: $stateString  $isLoading")
        binding.loading.isVisible = isLoading
        if (!isLoading) {
            // The store link is hidden when it points back to this app itself
            val gpLink = AppDiversion.instance.loadDerivativeTarget("GP-Link").androidId
            if (TextUtils.equals(gpLink, AppContext.get().packageName)) {
                binding.gp.isVisible = false
            } else {
                binding.gp.isVisible = true
                // Sent on every non-loading bind, so each rebind logs another show event.
                EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "StickerListTag"))
                binding.gp.setOnClickListener {
                    onGpLinkClicked(holder, it)
                }
            }
        } else {
            binding.gp.isVisible = false
        }
    }

    /**
     * True keeps the footer as an item for every load state, NotLoading included, not only Loading
     * and Error.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean = true

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): FooterViewHolder {
        return FooterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_multi_tag_footer,
                parent,
                false
            )
        ).also { holder ->
            holder.binding.apply {
                loading.isVisible = true
            }
            FooterHolders.setup(holder)
        }
    }

    private fun onGpLinkClicked(holder: FooterViewHolder, view: View) {
        clickAction.invoke(holder.itemView.context)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: StickerFooterBinding = StickerFooterBinding.bind(itemView)
    }
}
