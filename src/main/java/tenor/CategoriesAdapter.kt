/*
 * Shows Tenor category tags in a RecyclerView, with each row binding a preview image and a search
 * term. setCategories replaces the whole list and redraws it. A row click passes the tag's search
 * term to the listener set through setOnCategoryClickListener.
 */
package tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.NamePreviewBinding
import app.extensions.isViewShown
import com.style.sticker.R
import com.bratelio.sticker.pojo.TenorCategoriesTag

class CategoriesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val categories = mutableListOf<TenorCategoriesTag>()
    private var onCategoryClickListener: ((String) -> Unit)? = null

    /**
     * Copies the elements into the adapter's own list, so later changes to newData do not show.
     * notifyDataSetChanged then rebinds every row.
     */
    fun setCategories(newData: List<TenorCategoriesTag>) {
        categories.clear()
        categories.addAll(newData)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tenor_categories, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CategoryViewHolder) return
        val item = categories[position]
        with(holder.binding) {
            preview.setImageURI(item.image)
            name.text = item.searchterm
            // The listener is set again on each bind, so a recycled holder reports the item now at
            // its position.
            holder.itemView.setOnClickListener {
                onCategoryClick(item, it)
            }
        }
    }

    private fun onCategoryClick(tenorCategoriesTag: TenorCategoriesTag, view: View) {
        // Drops the click when the isViewShown extension returns true for the clicked view. The
        // search term is asserted non-null before it goes to the listener.
        if (view.isViewShown()) return
        onCategoryClickListener?.invoke(tenorCategoriesTag.searchterm!!)
    }

    fun setOnCategoryClickListener(listener: ((String) -> Unit)?) {
        onCategoryClickListener = listener
    }

    fun getCategoryCount() = categories.size
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = NamePreviewBinding.bind(itemView)
    }
}
