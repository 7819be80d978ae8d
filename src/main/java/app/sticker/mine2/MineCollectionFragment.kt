/*
 * Shows the user's collections as a list. Each map entry becomes a CollectionTypeItem in a
 * StickerListAdapter, which is chained ahead of a load-more footer through a ConcatAdapter. The
 * view model's fetchCollect runs on every resume and on every pull-to-refresh. Its results arrive
 * through collectionsEvents, which is collected in the view lifecycle scope and toggles the empty
 * state and header before refilling the adapter. The binding and adapter exist only for the
 * current view, so a recreated view builds a fresh adapter on its first emission.
 */
package app.sticker.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.binding.MineCollectionBinding
import app.collection.CollectionRepository
import app.util2.Logger
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.CollectionTypeItem
import com.bratelio.sticker.moudle.main.mine.v3.child.collection.StickerListAdapter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MineCollectionFragment() : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every access uses safe calls.
     */
    private var binding: MineCollectionBinding? = null
    private val viewModel by viewModels<MineCollectionsViewModel>()
    private var adapter: StickerListAdapter? = null
    /**
     * Readable from outside but assigned only here. Each item click invokes it, and a null value
     * makes the click do nothing.
     */
    var retryAction: (() -> Unit)? = null
        private set

    companion object {
        private const val TAG = "MineCollection"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MineCollectionBinding.inflate(inflater, container, false)
        Logger.d(TAG, "life state is : onCreateView")
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d(TAG, "life state is : onDestroyView")
        binding = null
        // Resetting the adapter makes the next view attach a new ConcatAdapter to its own
        // RecyclerView instead of updating one bound to the destroyed view.
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the list current whenever the fragment comes back to
        // the foreground.
        viewModel.fetchCollect()
        Logger.d(TAG, "life state is : onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "life state is : onViewCreated")
        binding?.refreshLayout?.setOnRefreshListener { onRefresh() }
        binding?.createHeader?.setOnClickListener { onEmptyClick(it) }
        binding?.collectionsListRecycler?.layoutManager = LinearLayoutManager(context)
        val loadMoreFooterAdapter = LoadMoreFooterAdapter()
        // Scoping collection to viewLifecycleOwner cancels it when the view is destroyed, so
        // emissions never touch a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collectionsEvents.collect { collections ->
                Logger.d(TAG, "collect data = $collections")
                binding?.emptyContainer?.visibility =
                    if (collections.isEmpty()) View.VISIBLE else View.GONE
                // INVISIBLE keeps the header's layout space while the list is empty, whereas the
                // empty container is fully removed with GONE.
                binding?.createHeader?.visibility =
                    if (collections.isEmpty()) View.INVISIBLE else View.VISIBLE
                // The first emission for a view creates and attaches the adapter. Later emissions
                // replace its items in place and redraw everything with notifyDataSetChanged.
                if (adapter == null) {
                    adapter = StickerListAdapter(layoutInflater)
                    adapter?.onItemClick = {
                        this@MineCollectionFragment.retryAction?.invoke()
                    }
                    adapter?.appendItems(collections.toCollectionItems())
                    binding?.collectionsListRecycler?.adapter = ConcatAdapter(adapter, loadMoreFooterAdapter)
                } else {
                    adapter?.clearItems()
                    adapter?.appendItems(collections.toCollectionItems())
                    adapter?.setFooterState(4)
                    adapter?.notifyDataSetChanged()
                }
                // The footer shows only when at least one collection exists.
                loadMoreFooterAdapter.setFooterVisible(collections.isNotEmpty())
            }
        }
    }


    /**
     * Each key becomes the query and its values are copied into mutable suggestions, in the map's
     * iteration order. For example, {"Cats" to ["a","b"]} yields one item with query "Cats" and
     * suggestions [a, b].
     */
    private fun Map<String, List<String>>.toCollectionItems(): List<CollectionTypeItem> {
        val items = mutableListOf<CollectionTypeItem>()
        toList()
            .forEach { collection ->
                val state = SearchState().apply {
                    query = collection.first
                    suggestions = collection.second.toMutableList()
                }
                items.add(CollectionTypeItem(state))
            }
        return items
    }

    private fun onRefresh() {
        viewModel.fetchCollect()
        // The spinner is hidden right after the request is made; the list changes later, when
        // collectionsEvents emits.
        binding?.refreshLayout?.setRefreshing(false)
    }

    private fun onEmptyClick(view: View) {
        val collectionRepository = CollectionRepository.instance
        // Opens the collections screen through the repository using the parent fragment manager.
        collectionRepository.showCollections(parentFragmentManager)
    }
}
