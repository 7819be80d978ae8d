/*
 * Shows search suggestions as a text list, and the first three rows also carry a hot icon. A tap
 * passes the suggestion's key to the callback set through setOnItemClick, and nothing happens when
 * no callback is set. setSuggests supplies the rows, and a null list shows as empty.
 */
package app.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTopWordsBinding
import app.extensions.setViewBackground
import com.style.sticker.R
import com.bratelio.sticker.pojo.SearchSuggest

internal class SearchSuggestAdapter : RecyclerView.Adapter<SearchSuggestAdapter.SuggestViewHolder>() {
    private var suggests: List<SearchSuggest>? = null
    private var onItemClick: ((String) -> Unit)? = null


    override fun onBindViewHolder(holder: SuggestViewHolder, position: Int) {
        suggests?.let {
            val suggest = it.get(position) ?: return
            val key = suggest.getKey()
            holder.binding.word.text = key
            holder.binding.frame.setViewBackground()
            // The key is captured at bind time. onSuggestClicked applies !! to it, so tapping a
            // suggestion whose getKey returned null throws while a callback is set.
            holder.binding.frame.setOnClickListener { v -> onSuggestClicked(key, v) }
            // The first three suggestions are marked as hot
            if (position < 3) {
                // Both branches set all four drawables, so a recycled row that came from a top
                // position loses its hot icon. The arguments are start, top, end, bottom, and 0
                // means none.
                holder.binding.word.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_search_topword,
                    0,
                    R.drawable.icon_search_hot,
                    0
                )
            } else {
                holder.binding.word.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_search_topword,
                    0,
                    0,
                    0
                )
            }
        }
    }

    fun setSuggests(suggests: List<SearchSuggest>?) {
        this.suggests = suggests
    }

    fun setOnItemClick(onItemClick: ((String) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    private fun onSuggestClicked(key: String?, view: View) {
        onItemClick?.invoke(key!!)
    }

    override fun getItemCount(): Int {
        return suggests?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_top_words, parent, false)
        return SuggestViewHolder(view)
    }

    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemTopWordsBinding.bind(itemView)
    }
}
