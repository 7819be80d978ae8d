package app.talraro

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ValueExtras
import app.ui.item.TalraRoFeedItem
import com.style.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo

class TalraRoAdapter(layoutInflater: LayoutInflater) : FeedAdapter(layoutInflater) {

    /**
     * Listeners are passed in at bind time, so changing them affects only rows bound afterwards.
     */
    private var onPrimaryClickListener: ((ValueExtras<TalraRo>) -> Unit)? = null
    private var onLockClickListener: ((ValueExtras<TalraRo>) -> Unit)? = null

    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Only TalraRo view types get a TalraRoViewHolder. All other types fall through to the
        // base adapter.
        if(TalraRoFeedItem.matchesHash(viewType)){
            val root = inflater.inflate(R.layout.item_mine_pack_paging, parent, false)
            return TalraRoViewHolder(root)
        }
        return super.createItemViewHolder(inflater,parent,viewType)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: ValueExtras<*>?) {
        // Base binding runs first, then the TalraRo-specific binding.
        super.bindItem(holder, item)
        if(holder is TalraRoViewHolder){
            // The cast assumes that any item bound to a TalraRoViewHolder holds a TalraRo value.
            @Suppress("UNCHECKED_CAST")
            holder.bind7(item as ValueExtras<TalraRo>, onPrimaryClickListener, onLockClickListener)
        }
    }

    fun setOnPrimaryClickListener(listener: ((ValueExtras<TalraRo>) -> Unit)?) {
        this.onPrimaryClickListener = listener
    }

    fun setOnLockClickListener(listener: ((ValueExtras<TalraRo>) -> Unit)?) {
        this.onLockClickListener = listener
    }
}
