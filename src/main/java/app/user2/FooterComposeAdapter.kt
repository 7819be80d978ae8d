/*
 * Adapts a single footer row into a RecyclerView, drawing FooterCompose with the protal string
 * inside the holder's ComposeView.
 */
package app.user2

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.FooterCompose

class FooterComposeAdapter(val protal: String): RecyclerView.Adapter<FooterViewHolder>() {

    private var hidden = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        return FooterViewHolder(parent)
    }

    /**
     * There is always exactly one row, even while hidden; hiding only collapses it with GONE.
     */
    override fun getItemCount(): Int {return 1 }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        if(hidden){
            holder.itemView.visibility = View.GONE
            return
        }
        // The span needs layout params, which RecyclerView gives only after the first bind.
        if(holder.itemView.layoutParams!=null){
            // the footer spans every column of a staggered grid
            val params =
                holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            params?.isFullSpan=true
        }
        // The cast holds because FooterViewHolder builds its item view as a ComposeView, and
        // setContent on each bind replaces the earlier composition.
        val composeView = holder.itemView as ComposeView
        composeView.setContent {
            FooterCompose(protal)
        }
    }
}
