/*
 * Shows a keyword's sticker-pack search results in a swipe-refresh list fed by SearchPackViewModel
 * state. Every request goes through loadPacks, called from onResume, pull-to-refresh and the
 * footer callbacks with different from labels and clear/appended flags. observeViewModel turns
 * each Success into SearchPackItem rows after dropping packs that isVisiblePack rejects, and turns
 * each Failed into a footer state. Reported pack ids and reported user ids are read again on each
 * filter pass, so packs reported since the last pass drop out on the next resume.
 */
package com.bratelio.sticker.moudle.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventParams
import analytics2.EventTracker
import app.base.BaseFragment
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.moudle.search.SearchPackViewModel.SearchState
import com.bratelio.sticker.moudle.search.SearchPackViewModel.SearchState.Failed as FailedState
import com.bratelio.sticker.moudle.search.SearchPackViewModel.SearchState.Success as SuccessState
import com.bratelio.sticker.pojo.OnlineStickerPack
import prefs.Preferences
import app.content.ContentOpener
import app.feed.ValueExtras
import sticker.helper.UserFollowHelper
import app.binding.SearchPackBinding
import app.search.SearchPackAdapter
import app.search.SearchPackItem
import app.sticker2.StoreNavigator

class SearchPackFragment : BaseFragment() {
    private var _binding: SearchPackBinding? = null
    private val binding: SearchPackBinding get() = _binding!!

    private var keyword: String? = null
    /**
     * Read from the arguments in onCreate; it is also the key that picks the ViewModel in
     * onCreateView.
     */
    private var animate = false
    private var adapter: SearchPackAdapter? = null
    private lateinit var searchPackViewModel: SearchPackViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("keyword")
            animate = it.getBoolean("anim")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keyed by the string "true" or "false" inside this fragment's own ViewModel store, so a
        // recreated view gets back the same ViewModel and its state.
        searchPackViewModel = ViewModelProvider(this).get(animate.toString(), SearchPackViewModel::class.java)
        _binding = SearchPackBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: the first time it requests packs, and later it only filters the
        // current list.
        loadPacks("FirstIn", true, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        observeViewModel()
    }

    private fun setupAdapter() {
        adapter = SearchPackAdapter(layoutInflater)
        adapter!!.setFooterHasMore(false)
        adapter!!.setListener(object : BindableViewHolder.Listener {
            override fun onLoadMore() {
                loadPacks("OnMoreClick", false, true)
            }

            // Footer actions: 1 opens the store and logs the click, 2 loads more like onLoadMore,
            // 3 logs that the footer was shown; other codes do nothing.
            override fun onAction(action: Int) {
                when (action) {
                    1 -> {
                        StoreNavigator.openStore(activity, StoreNavigator.getDefaultTarget(), true)
                        EventTracker.sendEvent("Footer_GP_Click", EventParams.of("portal", "SearchPack"))
                    }

                    2 -> loadPacks("onMoreShow", false, true)
                    3 -> EventTracker.sendEvent("Footer_GP_Show", EventParams.of("portal", "SearchPack"))
                    else -> {}
                }
            }
        })
        adapter!!.setOnPackClickListener { pack: OnlineStickerPack ->
            ContentOpener.openPack(activity, pack, "online_list")
            EventTracker.logEvent("Search_Pack_Item_Click")
        }

        binding.swipeContainer.setOnRefreshListener(this::onPullRefresh)
        val v = binding.containerRv
        v.layoutManager = LinearLayoutManager(requireContext())
        v.adapter = adapter
        adapter?.setFooterState(0)
        // The footer is left in state 1 before the first response arrives.
        adapter?.setFooterState(1)
    }

    /**
     * Example: onResume passes clear=true, appended=false, so realClear is true; with items
     * already listed it only removes hidden packs and returns without a request. Pull-to-refresh
     * passes true, true, so realClear is false: the spinner shows and a request is sent with
     * clear=true. Load-more passes false, true: footer state 2, spinner off.
     */
    private fun loadPacks(from: String, clear: Boolean, appended: Boolean) {
        if (adapter != null) {
            val realClear = clear && !appended
            if (realClear && !adapter!!.items.isEmpty()) {
                val data = adapter!!.items
                val blockedPacks = Preferences.getInstance().getArray("report_pack_ids").toList()
                val blockedUsers = UserFollowHelper.getReportedUserIds()
                val removeList = ArrayList<ValueExtras<*>>()
                for (d in data) {
                    if (d is SearchPackItem) {
                        // Rows with no pack stay in the list.
                        val pack = d.pack ?: continue
                        if (isVisiblePack(pack, blockedPacks, blockedUsers!!)) {
                            continue
                        }
                        removeList.add(d)
                    }
                }
                adapter!!.removeItems(removeList)
                adapter!!.notifyDataSetChanged()
                return
            }

            adapter!!.setFooterState(2)
            binding.swipeContainer.isRefreshing = clear
        }

        EventTracker.logEvent("Search_Pack_Request_Start")
        // keyword is always set by newInstance; a fragment built without it throws here.
        searchPackViewModel.search(keyword!!, from, clear, appended)
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so updates stop after onDestroyView clears the binding.
        searchPackViewModel.state.observe(this.viewLifecycleOwner) { state: SearchState ->
            if (state is SuccessState) {
                binding.swipeContainer.isRefreshing = false
                if (adapter == null) return@observe
                val blockedPacks = Preferences.getInstance().getArray("report_pack_ids").toList()
                val blockedUsers = UserFollowHelper.getReportedUserIds()
                val d = state.packs?.filter {
                    isVisiblePack(it, blockedPacks, blockedUsers!!)
                }?.map { SearchPackItem(it) }
                val hasMore = state.hasMore
                // Footer state 1 when the response marks the end of the list, 4 otherwise.
                adapter!!.setFooterState(if (state.endOfList) 1 else 4)
                // When hasMore is true the list is replaced and either the empty view or the list
                // is shown; otherwise the new rows go onto the existing list.
                if (hasMore) {
                    adapter!!.clearItems()
                    if (d.isNullOrEmpty()) {
                        EventTracker.logEvent("Search_Pack_Request_Result_Empty")
                        binding.containerRv.visibility = View.GONE
                        binding.emptyContainer.visibility = View.VISIBLE
                    } else {
                        EventTracker.logEvent("Search_Pack_Request_Result_Succ")
                        adapter!!.appendItems(d)
                        binding.emptyContainer.visibility = View.GONE
                        binding.containerRv.visibility = View.VISIBLE
                    }
                    adapter!!.notifyDataSetChanged()
                } else {
                    EventTracker.logEvent("Search_Pack_Request_Result_Succ")
                    adapter!!.appendItems(d)
                    adapter!!.addItemsAndRefresh(d)
                }
            } else if (state is FailedState) {
                EventTracker.logEvent("Search_Pack_Request_Result_Failed")
                binding.swipeContainer.isRefreshing = false
                adapter?.let { ad ->
                    ad.setFooterState(if (ad.items.isNullOrEmpty()) 0 else 3)
                }
            }
        }
    }

    private fun onPullRefresh() {
        loadPacks("onPull", true, true)
    }

    // A pack is shown only if it has an author id and neither the pack nor its author was reported
    private fun isVisiblePack(pack: OnlineStickerPack, blockedPacks: List<String>, blockedUsers: List<String>): Boolean {
        // Example: a pack whose author id is "" or null is hidden even if neither it nor its
        // author was reported.
        return if (pack.authorInfo != null && !pack.authorInfo.id.isNullOrBlank()) {
            !blockedPacks.contains(pack.identifier) && !blockedUsers.contains(pack.authorInfo.id)
        } else {
            false
        }
    }

    companion object {
        /**
         * animate defaults to false, which also selects the ViewModel key "false".
         */
        fun newInstance(keyword: String, animate: Boolean = false): SearchPackFragment {
            val fragment = SearchPackFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            args.putBoolean("anim", animate)
            fragment.arguments = args
            return fragment
        }
    }
}
