/*
 * Shows the quotes of one category, minus the disabled ids, in a RecyclerView inside a
 * SwipeRefreshLayout built in code. Callers set the tab, the block entity and the refresh flag
 * before the view is created. onViewCreated wires the adapter's callbacks and calls load. load
 * reads on Dispatchers.IO in the view's lifecycle scope, then fills the adapter and stops the
 * spinner.
 */
package quoteslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bratelio.sticker.moudle.quotes.category.Tab
import com.bratelio.sticker.moudle.quotes.detail.QuotesDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lc.QuotesDisableManager
import mc.QuotesListAdapter
import sc.QuotesBookmarkManager

/**
 * A list of quotes: those of the category named by the "keyword" of the block entity, without the
 * quotes the user reported. A tap opens the quote; the bookmark button toggles its bookmark.
 */
class QuotesListFragment : Fragment() {

    private var tab: Tab? = null
    private var refreshEnabled = true
    private var blockEntity: Map<String, String> = emptyMap()

    var onItemClickBlock: ((Int) -> Unit)? = null
    var onFuncItemClickBlock: ((String) -> Unit)? = null

    /**
     * The adapter belongs to the fragment, not the view, so it is reused when the view is
     * recreated.
     */
    private val adapter = QuotesListAdapter()
    private var refreshLayout: SwipeRefreshLayout? = null

    fun setTab(tab: Tab) {
        this.tab = tab
    }

    /**
     * Before the view exists, only the flag is stored, and onCreateView applies it later.
     */
    fun enableRefresh(enable: Boolean) {
        refreshEnabled = enable
        refreshLayout?.isEnabled = enable
    }

    /**
     * load reads the "keyword" entry. A missing entry gives null, which lists the quotes of every
     * category. Changes made after load runs show only on the next refresh.
     */
    fun setBlockEntity(entity: Map<String, String>) {
        blockEntity = entity
    }

    /**
     * With no tab set, the portal falls back to "QuotesList".
     */
    private val portal get() = tab?.portal ?: QuotesPortal.DEFAULT.portal

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@QuotesListFragment.adapter
        }
        return SwipeRefreshLayout(context).apply {
            addView(list)
            isEnabled = refreshEnabled
            setOnRefreshListener { load() }
            refreshLayout = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the adapter to the view's lifecycle cancels its work when the view is destroyed.
        adapter.setCoroutineScope(viewLifecycleOwner.lifecycleScope)
        adapter.setOnItemClickListener { position, entity ->
            onItemClickBlock?.invoke(position)
            QuotesDetailActivity.start(requireContext(), entity, portal)
        }
        adapter.setOnBookmarkClickListener { entity, v ->
            onFuncItemClickBlock?.invoke("bookmark")
            // The toggle runs in the view's lifecycle scope, so leaving the screen cancels a
            // toggle that is still running.
            viewLifecycleOwner.lifecycleScope.launch { QuotesBookmarkManager.toggleBookmarkSuspend(entity, v) }
        }
        load()
    }

    private fun load() {
        // The application context is taken before launching. requireContext throws once the
        // fragment is detached.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val quotes = withContext(Dispatchers.IO) {
                // The disabled ids are read again on every load, so a pull to refresh drops newly
                // disabled quotes.
                val disabled = QuotesDisableManager.getDisabledIds()
                QuotesDataSource.quotes(context, blockEntity["keyword"]).filter { it.id !in disabled }
            }
            adapter.setItems(quotes)
            adapter.notifyDataSetChanged()
            // This also runs after the first load, when no spinner is showing, which has no
            // effect.
            refreshLayout?.isRefreshing = false
        }
    }
}
