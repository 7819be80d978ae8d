/*
 * Binds quotes widget entities to rows that show each widget's title and whether it is added, and
 * passes the tapped entity to the listener. setItems does not notify the adapter, so the caller
 * must notify it after replacing the list.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import com.style.sticker.R

/**
 * Rows of quotes widget settings: the widget title and whether it is on the home screen.
 */
class WidgetAdapter : RecyclerView.Adapter<WidgetAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.widget_title)
        val state: TextView = view.findViewById(R.id.widget_state)
    }

    private var items: List<QuotesWidgetEntity>? = null
    private var onItemClick: ((QuotesWidgetEntity) -> Unit)? = null

    fun setOnItemClickListener(listener: (QuotesWidgetEntity) -> Unit) {
        onItemClick = listener
    }

    fun setItems(items: List<QuotesWidgetEntity>?) {
        this.items = items
    }

    fun getItems(): List<QuotesWidgetEntity>? = items

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_quotes_widget, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // If the list is null or the position is out of range, the row keeps its previous content.
        val entity = items?.getOrNull(position) ?: return
        holder.title.text = entity.title
        // A widgetId of -1 shows "not added"; any other value shows "added".
        holder.state.setText(if (entity.widgetId == -1) R.string.quotes_widget_not_added else R.string.quotes_widget_added)
        // The entity is captured at bind time, but onItemClick is read at tap time, so a listener
        // set after binding still receives taps.
        holder.itemView.setOnClickListener { onItemClick?.invoke(entity) }
    }
}
