/*
 * Binds a list of quote entities to rows that show the text, an author line and a bookmark toggle.
 * The host supplies the items, a coroutine scope and two click callbacks. setItems does not notify
 * the adapter, so the caller must refresh the list itself. Each bind clears the bookmark's
 * selected state, then, when a scope is set, launches QuotesBookmarkManager.refreshState to set it
 * for that entity.
 */
package mc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import com.style.sticker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sc.QuotesBookmarkManager

/**
 * Rows of quotes: text, author and a bookmark button whose state is read from the bookmark
 * database in the given scope.
 */
class QuotesListAdapter : RecyclerView.Adapter<QuotesListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.quote_content)
        val author: TextView = view.findViewById(R.id.quote_author)
        val bookmark: TextView = view.findViewById(R.id.quote_bookmark)
    }

    /**
     * Both a null list and an empty list give a count of zero.
     */
    private var items: List<QuotesListEntity>? = null
    private var scope: CoroutineScope? = null
    private var onBookmarkClick: ((QuotesListEntity, View) -> Unit)? = null
    private var onItemClick: ((Int, QuotesListEntity) -> Unit)? = null

    fun setCoroutineScope(scope: CoroutineScope) {
        this.scope = scope
    }

    fun setOnBookmarkClickListener(listener: (QuotesListEntity, View) -> Unit) {
        onBookmarkClick = listener
    }

    fun setOnItemClickListener(listener: (Int, QuotesListEntity) -> Unit) {
        onItemClick = listener
    }

    fun setItems(items: List<QuotesListEntity>?) {
        this.items = items
    }

    fun getItems(): List<QuotesListEntity>? = items

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_quotes_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A position outside the list leaves the holder showing whatever it was last bound to.
        val entity = items?.getOrNull(position) ?: return
        holder.content.text = entity.text
        // The author line is hidden for a null or empty author, but its text is set either way.
        holder.author.isVisible = !entity.authorOrTitle.isNullOrEmpty()
        holder.author.text = "- ${entity.authorOrTitle}"
        // The reset is needed because holders are recycled. Without it, a row could show the
        // previous quote's bookmark until the launched refresh ends, or for good when no scope is
        // set.
        holder.bookmark.isSelected = false
        scope?.launch { QuotesBookmarkManager.refreshState(entity, holder.bookmark) }
        holder.bookmark.setOnClickListener { onBookmarkClick?.invoke(entity, it) }
        // The position is read at click time, so it follows later moves. It is
        // RecyclerView.NO_POSITION when the row has been removed.
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition, entity) }
    }
}
