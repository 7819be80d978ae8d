/*
 * Shows tag cards from the adapter's own copy of the names and colours each card from the view
 * model's selection at bind time. A tap calls toggleTag with the row's current position. The
 * adapter does not redraw the row itself, so new colours appear only when the row is bound again.
 */
package customtag

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sticker.tagselect.UserTagGridViewHolder
import com.style.sticker.R

/** One card per tag name; a tap toggles the tag in the view model, which then names the row to redraw. */
class CustomTagAdapter(private val viewModel: CustomTagSelectViewModel) :
    RecyclerView.Adapter<UserTagGridViewHolder>() {
    private val tags = ArrayList<String>()

    fun setData(data: List<String>) {
        // The names are copied, so later changes to the caller's list don't reach the adapter, and
        // then every row is rebound.
        tags.clear()
        tags.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserTagGridViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_custom_tag_select, parent, false)
        return UserTagGridViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserTagGridViewHolder, position: Int) {
        val tag = tags[position]
        val binding = holder.binding
        binding.tagText.text = tag
        val selected = viewModel.selectedTags().value.contains(tag)
        binding.tagText.setTextColor(Color.parseColor(if (selected) "#6E64FF" else "#666666"))
        // The 8-digit form is #AARRGGBB: the selected text colour with a low alpha prefix, against
        // plain white when unselected.
        binding.cardView.setCardBackgroundColor(if (selected) Color.parseColor("#196E64FF") else Color.WHITE)
        binding.cardView.setOnClickListener {
            // bindingAdapterPosition is read at tap time, so it follows moves made since binding.
            // It is RecyclerView.NO_POSITION (-1) while the row is being removed.
            viewModel.toggleTag(tag, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = tags.size
}
