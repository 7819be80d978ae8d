/*
 * Shows the stored search history as a horizontal row of tappable keywords, and hides its whole
 * root view whenever the list is empty. onViewCreated calls setupHistory, which loads the list
 * from SearchApi, builds a HistoryAdapter, forwards item taps through historyClickListener and
 * wires the delete button. An adapter data observer plus one initial check keep the root's
 * visibility in step with the item count. clearHistory and refreshHistory both end with
 * notifyDataSetChanged, which fires that observer.
 */
package app.search.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.SearchApi
import com.style.sticker.R
import app.binding.SearchHistoryFragmentBinding
import app.extensions.dpToPx
import app.util.GridSpacingDecoration

@StabilityInferred(parameters = 0)
class SearchHistoryFragment : Fragment() {

    private var binding: SearchHistoryFragmentBinding? = null
    /**
     * The adapter's listener reads this at tap time, so it may be assigned after the view is
     * built; while it is null, taps do nothing.
     */
    var historyClickListener: ((String) -> Unit)? = null
    /**
     * Rebuilt each time setupHistory runs, and readable from outside so callers can reach its
     * items.
     */
    var adapter: HistoryAdapter? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SearchHistoryFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHistory()
    }

    private fun setupHistory() {
        val list = SearchApi.getSearchHistory()
        adapter = HistoryAdapter(list)
        adapter?.itemClickListener = {
            historyClickListener?.invoke(it)
        }
        binding?.delete?.setOnClickListener(::clearHistory)
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@SearchHistoryFragment.adapter
            // Spacing is half of 10 dp, so 5 dp converted to pixels; a span count of 1 matches the
            // single horizontal row.
            val spacingInPixels = dpToPx(10f / 2)
            val spanCount = 1
            val itemDecoration = GridSpacingDecoration(spacingInPixels, spanCount)
            addItemDecoration(itemDecoration)
        }
        // 注册数据观察者
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only the full-change callback is overridden, so only notifyDataSetChanged updates
            // visibility here; item-range notifications leave it as it was.
            override fun onChanged() {
                // 数据集发生变化时更新视图
                binding?.root?.visibility = if (adapter?.itemCount == 0) View.GONE else View.VISIBLE
            }
        })
        // The observer only reacts to later changes, so the same rule is applied once now; an
        // empty history hides the root immediately.
        binding?.root?.visibility = if (adapter?.itemCount == 0) View.GONE else View.VISIBLE
    }

    private fun clearHistory(view: View) {
        // The adapter's list is emptied in place and the stored history is cleared; the notify
        // then makes the item count 0, and the observer hides the root.
        adapter?.items?.clear()
        SearchApi.clearSearchHistory()
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshHistory() {
        // The list reference is swapped rather than mutated; the notify re-binds every row and
        // re-runs the visibility check.
        adapter?.items = SearchApi.getSearchHistory()
        adapter?.notifyDataSetChanged()
    }

    @StabilityInferred(parameters = 0)
    class HistoryAdapter(var items: MutableList<String>) :
        RecyclerView.Adapter<HistoryViewHolder>() {
        /**
         * The fragment sets this to forward the tapped text to historyClickListener.
         */
        var itemClickListener: ((String) -> Unit)? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_history, parent, false
            )
            val viewHolder = HistoryViewHolder(view)
            // The listener is attached once per created view and looks up the position at click
            // time, so a recycled holder reports the item it currently shows.
            view.setOnClickListener {
                onItemClick(viewHolder, it)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        private fun onItemClick(viewHolder: HistoryViewHolder, views: View) {
            // This is NO_POSITION while the holder is being removed or awaits layout after a data
            // change; returning then avoids indexing items with -1.
            val adapterPosition = viewHolder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return

            itemClickListener?.invoke(items[adapterPosition])
        }
    }

    @StabilityInferred(parameters = 0)
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: AppCompatTextView = itemView.findViewById(androidx.media.R.id.text)

        fun bind(text: String) {
            textView.text = text
        }
    }

}
