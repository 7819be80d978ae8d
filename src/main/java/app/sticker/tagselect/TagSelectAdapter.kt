/*
 * Drives a tag-selection list made of one header row, one footer row and the tags between them.
 * The tags list starts and ends with placeholder entries, so position 0 is the header and the last
 * position is the footer. Tag rows use the STYLE_B layout, with a radio button and images, when
 * NewUserTagConfigs.defaultStyle is STYLE_B, and a grid card otherwise; STYLE_C changes only the
 * header. Selection is read from the view model's selectedTags at bind time. The adapter never
 * changes the selection; a click only reports to the listener.
 */
package app.sticker.tagselect

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import com.style.sticker.R
import com.bratelio.sticker.moudle.tag.data.NewUserTag
import app.extensions.dpToPx
import app.tags.NewUserTagConfigs
import app.tags.NewUserTagStyle
import app.util.ImageLoader

class TagSelectAdapter(private val viewModel: NewUserTagSelectViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headerViewType = 2
    private val itemViewType = 4
    private val footerViewType = 8
    private var onTagClickListener: ((Boolean, NewUserTag, Int) -> Unit)? = null
    private val style = NewUserTagConfigs.defaultStyle

    // Placeholder entries for the header and footer rows; real tags are inserted between them
    private val tags: ArrayList<NewUserTag> = arrayListOf(
        NewUserTag("header", null),
        NewUserTag("footer", null)
    )
    /**
     * The fonts are loaded once per adapter and reused by bindTagItem on every bind.
     */
    private val boldFont = ResourcesCompat.getFont(AppContext.getContext(), R.font.opensans_semibold)
    private val regularFont = ResourcesCompat.getFont(AppContext.getContext(), R.font.opensans_regular)

    fun addTags(tag: List<NewUserTag>) {
        // Inserting at index 1 keeps the footer last: [header, footer] plus [A, B] gives [header,
        // A, B, footer], and a later [C] gives [header, C, A, B, footer].
        tags.addAll(1, tag)
        notifyDataSetChanged()
    }

    /**
     * With no real tags there are two rows: the header at 0 and the footer at 1.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> headerViewType
        itemCount - 1 -> footerViewType
        else -> itemViewType
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserTagGridViewHolder -> {
                val tag = tags[position]
                holder.binding.tagText.text = tag.name
                // The state is captured at bind time, so after the caller changes selectedTags the
                // row must be rebound before the next click reports the new state.
                val isTagSelected = viewModel.selectedTags.value.contains(tag)
                bindTagItem(isTagSelected, holder)
                holder.binding.cardView.setOnClickListener {
                    onTagClickListener?.invoke(isTagSelected, tag, position)
                }
            }

            is UserTagViewHolder -> {
                val tag = tags[position]
                val binding = holder.binding
                binding.tagName.setText(tag.name)
                val isTagSelected = viewModel.selectedTags.value.contains(tag)
                binding.radioButton.setChecked(isTagSelected)
                binding.radioButton.setOnClickListener {
                    onTagClickListener?.invoke(isTagSelected, tag, position)
                }
                binding.root.setOnClickListener {
                    onTagClickListener?.invoke(isTagSelected, tag, position)
                }
                val imageViews = arrayListOf(
                    binding.image1,
                    binding.image2,
                    binding.image3,
                    binding.image4,
                    binding.image5
                )
                // Tags shown in this layout must carry imageUrls; a null list throws here.
                val imageUrls = tag.imageUrls!!
                // zip stops at the shorter list: 3 URLs fill image1 to image3 and leave the rest
                // as they were, and 8 URLs load only five.
                imageUrls.zip(imageViews).forEach {
                    val url = it.first
                    val view = it.second
                    ImageLoader.loadUrlCircle(view, url)
                }
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Header and footer are matched before the style checks, so the style picks the holder
        // only for tag rows.
        return when {
            viewType == headerViewType -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_new_user_tag_select_header,
                        parent,
                        false
                    )
                val holder = HeaderViewHolder(view)
                val binding = holder.getBinding()
                // STYLE_C hides the primary text, sets a regular-font prompt and adds 16dp margins
                // above and below it; the cast assumes LinearLayout params.
                if (style == NewUserTagStyle.STYLE_C){
                    binding.primaryText.visibility = View.GONE
                    binding.secondaryText.text = parent.context.resources.getString(R.string.choose_at_least_4_tags_to_serve_you_content)
                    val typeface = ResourcesCompat.getFont(AppContext.getContext(), R.font.opensans_regular)
                    binding.secondaryText.typeface = typeface
                    binding.secondaryText.layoutParams = binding.secondaryText.layoutParams.apply {
                        this as LinearLayout.LayoutParams
                        bottomMargin = 16f.dpToPx()
                        topMargin = 16f.dpToPx()
                    }
                }
                holder
            }

            viewType == footerViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_custom_tag_select_footer, parent, false)
                FooterViewHolder(view)
            }

            style == NewUserTagStyle.STYLE_B -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_user_tag_select_style_b, parent, false)
                UserTagViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_custom_tag_select, parent, false)
                UserTagGridViewHolder(view)
            }
        }
    }

    override fun getItemCount() = tags.size
    fun setOnTagClickListener(listener: ((Boolean, NewUserTag, Int) -> Unit)?) {
        onTagClickListener = listener
    }

    fun getViewModel() = viewModel

    /**
     * Both branches set colour, font, stroke and background, so a recycled card never keeps the
     * other state's look.
     */
    private fun bindTagItem(isTagSelected: Boolean, holder: UserTagGridViewHolder) {
        val binding = holder.binding
        if (isTagSelected) {
            binding.tagText.setTextColor(Color.parseColor("#6E64FF"))
            binding.tagText.setTypeface(boldFont)
            binding.cardView.apply {
                strokeWidth = 0
                this.strokeColor = Color.TRANSPARENT
                setCardBackgroundColor(Color.parseColor("#196E64FF"))
            }
        } else {
            binding.tagText.setTextColor(Color.parseColor("#666666"))
            binding.tagText.setTypeface(regularFont)
            binding.cardView.apply {
                strokeWidth = 1f.dpToPx()
                strokeColor = Color.parseColor("#E9E9E9")
                setCardBackgroundColor(Color.WHITE)
            }
        }
    }
}
