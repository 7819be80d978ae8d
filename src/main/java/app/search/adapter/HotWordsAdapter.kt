/*
 * Shows search suggestions as image cards, each with its key text and an image, and passes a
 * tapped card's key to the onHotWordsClick callback given to the constructor. setHotWords replaces
 * the backing list, which getItemCount and onBindViewHolder both read, and a null list shows no
 * rows.
 */
package app.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageCardBinding
import app.util.ImageLoader
import com.style.sticker.R
import com.bratelio.sticker.pojo.SearchSuggest

class HotWordsAdapter(
    private val onHotWordsClick: (String) -> Unit
) : RecyclerView.Adapter<HotWordsAdapter.HotWordViewHolder>() {
    private var hotWords: List<SearchSuggest>? = null

    override fun onBindViewHolder(holder: HotWordViewHolder, position: Int) {
        hotWords?.let {
            val hotWord = it.get(position) ?: return
            val key = hotWord.key
            holder.binding.tvHotWord.text = key
            // The key is captured when the row binds, and the listener is set again on every bind,
            // so a recycled holder reports the key of the row it now shows.
            holder.itemView.setOnClickListener { v -> onHotWordClicked(key, v) }
            // A null image URL becomes an empty string, so loadUrlWithFallback always gets a
            // non-null URL with R.color.color_E9E9E9 as the fallback.
            val imageUrl = hotWord.imageUrl ?: ""

            ImageLoader.loadUrlWithFallback(holder.binding.imageView, imageUrl, R.color.color_E9E9E9)
        }
    }

    fun setHotWords(hotWords: List<SearchSuggest>?) {
        this.hotWords = hotWords
    }

    private fun onHotWordClicked(key: String, view: View) {
        onHotWordsClick(key)
    }

    override fun getItemCount(): Int {
        return hotWords?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotWordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_top_words_new, parent, false
        )
        return HotWordViewHolder(view)
    }

    class HotWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ImageCardBinding.bind(itemView)
    }
}
