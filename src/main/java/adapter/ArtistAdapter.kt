package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.adapter.SearchArtistAdapter
import com.bratelio.sticker.pojo.SearchArtistEntity

/**
 * Artist list adapter of the PGC artists tab: holds a mutable list the caller edits in place
 * (getItems()?.addAll(...)) or replaces (setItems), and draws each row as the artist search
 * results do. The caller notifies the adapter after a change.
 */
class ArtistAdapter : RecyclerView.Adapter<SearchArtistAdapter.ArtistViewHolder>() {
    private var items: MutableList<SearchArtistEntity>? = null
    private val rows = SearchArtistAdapter()

    fun getItems(): MutableList<SearchArtistEntity>? = items

    fun setItems(items: MutableList<SearchArtistEntity>?) {
        this.items = items
        rows.setArtists(items)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchArtistAdapter.ArtistViewHolder =
        rows.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: SearchArtistAdapter.ArtistViewHolder, position: Int) {
        rows.onBindViewHolder(holder, position)
    }
}
