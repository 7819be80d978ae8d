/*
 * A single-row RecyclerView adapter shows a store prompt as the list footer, logs when it is shown
 * and clicked, and opens the store when tapped. The row is always present because the item count
 * is fixed at 1. setFooterVisible only switches the root view between VISIBLE and GONE and rebinds
 * position 0.
 */
package app.sticker.mine2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventParams
import analytics2.EventTracker
import app.binding.LoadMoreFooterBinding
import app.sticker2.StoreNavigator

class LoadMoreFooterAdapter : RecyclerView.Adapter<LoadMoreFooterAdapter.LoadMoreViewHolder>() {
    private var footerVisible = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder {
        val binding = LoadMoreFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadMoreViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: LoadMoreViewHolder, position: Int) {
        // Hiding with GONE instead of removing the item keeps getItemCount at 1, so position 0
        // stays valid for notifyItemChanged.
        holder.binding.root.visibility = if (footerVisible) View.VISIBLE else View.GONE
        // Only the store prompt is shown in this footer
        holder.binding.gpLoadMore.visibility = View.VISIBLE
        holder.binding.loading.visibility = View.GONE
        holder.binding.noMore.visibility = View.GONE
        holder.binding.clickLoadMore.visibility = View.GONE

        // Sent on every bind, so a rebind from setFooterVisible or from scrolling logs it again,
        // even when the footer is hidden.
        EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "MineCollection"))

        holder.itemView.setOnClickListener {
            EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "MineCollection"))
            StoreNavigator.openStore(holder.itemView.context, StoreNavigator.getStoreSource(), true)
        }
    }

    fun setFooterVisible(visible: Boolean) {
        footerVisible = visible
        notifyItemChanged(0)
    }

    override fun getItemCount() = 1

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: LoadMoreFooterBinding

        init {
            this.binding = LoadMoreFooterBinding.bind(itemView)
        }
    }
}
