/*
 * Backs one search list that mixes past search titles and suggested terms as a flat list of
 * ResultState items. setHistory and setSuggestions each strip their own rows and headers and
 * rebuild them, history at the front and suggestions at the end, with a divider row between them
 * when both exist. getItemViewType picks a view type, onCreateViewHolder inflates its layout, and
 * onBindViewHolder fills text and clicks, which log an event and pass the chosen string to an
 * outside listener.
 */
package tenor

import analytics2.EventTracker
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCloseNameBinding
import app.binding.ItemImageNameBinding
import app.extensions.isViewShown
import com.style.sticker.R

class TenorSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_SUGGESTION = 0
        const val ITEM_HISTORY = 1
        const val ITEM_PLACEHOLDER_HISTORY = 2
        const val ITEM_PLACEHOLDER_SUGGESTION = 3
        const val ITEM_PLACEHOLDER_DIVIDER = 4
    }

    /**
     * The setters keep this order: ResIdState(0) history header, TitleState rows, ResIdState(2)
     * divider, ResIdState(1) suggestion header, MessageState rows; every change redraws the whole
     * list with notifyDataSetChanged.
     */
    private val items = ArrayList<ResultState>()
    private var onDeleteClick: ((String) -> Unit)? = null
    private var onItemClick: ((String) -> Unit)? = null

    fun setOnDeleteListener(listener: ((String) -> Unit)?) {
        onDeleteClick = listener
    }

    fun setOnItemClickListener(listener: ((String) -> Unit)?) {
        onItemClick = listener
    }

    fun hasHistory(): Boolean {
        return items.filterIsInstance<ResultState.TitleState>().isNotEmpty()
    }

    fun hasSuggestions(): Boolean {
        return items.filterIsInstance<ResultState.MessageState>().isNotEmpty()
    }

    fun setHistory(newData: List<ResultState.TitleState>) {
        // Drops history titles, their header and the divider.
        items.removeAll { it is ResultState.TitleState || (it is ResultState.ResIdState && (it.value == 0 || it.value == 2)) }
        // With no new titles, history, its header and the divider stay removed while suggestions
        // keep their place.
        if (newData.isEmpty()) {
            notifyDataSetChanged()
            return
        }

        val newItem = ArrayList<ResultState>()

        newItem.add(ResultState.ResIdState(0))
        newItem.addAll(newData)
        // The divider is added only when suggestion rows exist, so a history-only list ends with
        // its last title.
        if (items.none { it is ResultState.ResIdState && it.value == 2 } && hasSuggestions()) {
            newItem.add(ResultState.ResIdState(2))
        }
        // Inserting at index 0 keeps history above the suggestion block, e.g. [1, s1, s2] becomes
        // [0, h1, 2, 1, s1, s2].
        items.addAll(0, newItem)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholder rows all share the ResIdState type, so its value picks the layout: 0 history
        // header, 1 suggestion header, any other value the divider.
        return when (val item = items[position]) {
            is ResultState.MessageState -> ITEM_SUGGESTION
            is ResultState.TitleState -> ITEM_HISTORY
            is ResultState.ResIdState -> {
                when (item.value) {
                    0 -> ITEM_PLACEHOLDER_HISTORY
                    1 -> ITEM_PLACEHOLDER_SUGGESTION
                    else -> ITEM_PLACEHOLDER_DIVIDER
                }
            }

            else -> super.getItemViewType(position)
        }
    }

    /**
     * Unlike setHistory, the suggestion header is appended even when newData is empty, and a
     * divider is added only if history rows exist and none is present yet, so the divider never
     * doubles.
     */
    fun setSuggestions(newData: List<ResultState.MessageState>) {
        items.removeAll { it is ResultState.MessageState || (it is ResultState.ResIdState && it.value == 1) }
        val newItem = ArrayList<ResultState>()
        if (hasHistory() && items.none { it is ResultState.ResIdState && it.value == 2 }) {
            newItem.add(ResultState.ResIdState(2))
        }
        newItem.add(ResultState.ResIdState(1))
        newItem.addAll(newData)
        items.addAll(newItem)

        notifyDataSetChanged()
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemCloseNameBinding.bind(itemView)
    }

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemImageNameBinding.bind(itemView)
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SuggestionViewHolder) {
            // count is true when this item is among the first three MessageState rows, e.g. with
            // five suggestions the third is marked and the fourth is not; marked rows get a
            // trailing fire icon and bold text.
            val itemData = items[position] as ResultState.MessageState
            val count = items.filterIsInstance<ResultState.MessageState>().subList(
                0,
                3.coerceAtMost(
                    items.filterIsInstance<ResultState.MessageState>().size
                )
            )
                .contains(itemData)
            holder.binding.let {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; unmarked rows pass null to clear an icon left from a
                // reused holder.
                it.name.setCompoundDrawables(
                    null,
                    null,
                    if (count) ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.main_animate_search_icon_fire
                    )
                        ?.also { drawable ->
                            drawable.setBounds(
                                0,
                                0,
                                drawable.minimumWidth,
                                drawable.minimumHeight
                            )
                        } else null, null
                )
                it.name.text = itemData.message
                it.name.typeface =
                    if (count) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
            // Listeners are set again on every bind because a recycled holder would otherwise keep
            // the callback of its previous item.
            holder.itemView.setOnClickListener { view ->
                onSuggestionClick(itemData, view)
            }
        } else if (holder is HistoryViewHolder) {
            val itemData = items[position] as ResultState.TitleState
            holder.binding.let {
                it.name.text = itemData.title
                it.closeButton.setOnClickListener { view ->
                    onHistoryDeleteClick(itemData, view)
                }
            }
            holder.itemView.setOnClickListener { view ->
                onHistoryClick(itemData, view)
            }
        }
    }

    /**
     * Both placeholder view types use PlaceholderViewHolder and differ only in the inflated
     * layout; attachToRoot false lets RecyclerView attach the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HISTORY -> HistoryViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_tenor_search_history, parent, false
                )
            )

            ITEM_SUGGESTION -> SuggestionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_tenor_search_suggestion, parent, false
                )
            )

            ITEM_PLACEHOLDER_HISTORY -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_tenor_search_placehold, parent, false
                )
            )

            ITEM_PLACEHOLDER_SUGGESTION -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_tenor_search_placehold_recom, parent, false
                )
            )

            ITEM_PLACEHOLDER_DIVIDER -> {
                PlaceholderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_tenor_search_placehold_divider, parent, false
                    )
                )
            }

            else -> super.createViewHolder(parent, viewType)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun onHistoryClick(item: ResultState.TitleState, view: View) {
        // Each handler sends its analytics event first, then calls the listener only if one was
        // set, passing the plain string.
        EventTracker.sendEvent("TenorSugg_History_Click")
        onItemClick?.invoke(item.title)
    }

    private fun onHistoryDeleteClick(item: ResultState.TitleState, view: View) {
        EventTracker.sendEvent("TenorSugg_Delete_Click")
        onDeleteClick?.invoke(item.title)
    }

    private fun onSuggestionClick(item: ResultState.MessageState, view: View) {
        // When view.isViewShown is true the click is dropped with no event and no callback.
        if (view.isViewShown) return
        EventTracker.sendEvent("TenorSugg_Sugg_Click")
        onItemClick?.invoke(item.message)
    }
}
