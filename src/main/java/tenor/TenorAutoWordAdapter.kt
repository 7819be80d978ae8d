/*
 * RecyclerView adapter that shows a list of words, one row each, and reports taps through a
 * listener. updateData replaces both the list and the keyword, then rebinds every row. Binding a
 * row sets its tap handler. It also colors the first case-sensitive occurrence of the keyword in
 * the word through AccentSpan.
 */
package tenor

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import app.binding.ItemTenorAutoWordBinding
import app.extensions.isViewShown
import com.style.sticker.R

class TenorAutoWordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var words: List<String> = ArrayList()
    private var onWordClick: ((String) -> Unit)? = null
    /**
     * With the initial empty keyword, indexOf returns 0, so highlightWord adds an empty 0..0 span
     * that colors nothing.
     */
    private var keyword: String = ""

    fun updateData(data: List<String>, word: String) {
        words = data
        keyword = word
        // Every row is redrawn because a new keyword can change the highlighting even in rows
        // whose text is unchanged.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_tenor_auto_word, parent, false)
        return WordViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder is WordViewHolder) {
            val word = words[position]
            // The handler captures the word bound at this position, so it is replaced each time
            // the row is rebound.
            holder.itemView.setOnClickListener { view ->
                if (view.isViewShown()) return@setOnClickListener

                onWordClick?.invoke(word)
            }
            // Only the first match is found. For example, "happy cat" with keyword "cat" gives
            // index 6 and a span from 6 to 9.
            val substringIndex = word.indexOf(keyword)
            holder.binding.name.text =
                if (substringIndex >= 0) {
                    highlightWord(word, substringIndex)
                } else {
                    word
                }
        }
    }

    private fun highlightWord(
        word: String,
        substringIndex: Int,
    ): SpannableString {
        val ret = SpannableString(word)
        // The end index is the match start plus the keyword length, so it always stays within the
        // word because a match was found.
        ret.setSpan(
            AccentSpan(),
            substringIndex,
            substringIndex + keyword.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return ret
    }

    class WordViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemTenorAutoWordBinding = ItemTenorAutoWordBinding.bind(itemView)
    }

    /**
     * onClick does nothing, so the span only changes how the matched text is drawn.
     */
    class AccentSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Do nothing
        }

        override fun updateDrawState(ds: TextPaint) {
            // The super call applies the default link styling, and the next two lines replace its
            // color with the accent color and remove its underline.
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AppContext.context, R.color.colorAccent)
            ds.isUnderlineText = false
        }
    }

    override fun getItemCount(): Int = words.size

    fun setOnWordClickListener(listener: ((String) -> Unit)?) {
        onWordClick = listener
    }
}
