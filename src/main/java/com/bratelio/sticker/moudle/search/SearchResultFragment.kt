/*
 * Shows the search results for one keyword as a tab layout bound to a view pager, which holds a
 * single static-sticker SearchStickerFragment tab. The keyword goes into the arguments bundle in
 * newInstance, is read back in onCreate, and must be present when onViewCreated builds the tabs.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.bratelio.sticker.moudle.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.binding.SearchStickerMixBinding
import app.ui.item.BaseItemView
import com.bratelio.sticker.widgets.StickerPagerAdapter

class SearchResultFragment : BaseItemView() {
    private var binding: SearchStickerMixBinding? = null
    private var keyword: String? = null

    companion object {
        /**
         * Create instances through this factory, because onCreate reads the keyword back from the
         * arguments under the key "keyword".
         */
        fun newInstance(keyword: String): SearchResultFragment {
            return SearchResultFragment().apply {
                val args = Bundle()
                args.putString("keyword", keyword)
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { keyword = it.getString("keyword") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchStickerMixBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        val tabs = ArrayList<BaseFragment>()
        // The keyword is asserted non-null, so an instance created without a keyword argument
        // fails here.
        val staticFragment = SearchStickerFragment.newInstance(keyword!!, false)
        staticFragment.setTitle("Static")
        staticFragment.setSubtitle("Static")
        tabs.add(staticFragment)
        binding?.viewPager?.let {
            // childFragmentManager ties the tab fragments to this fragment's lifecycle, and
            // setupWithViewPager builds the tabs from the pager's adapter.
            it.adapter = StickerPagerAdapter(childFragmentManager, tabs)
            binding?.tabLayout?.setupWithViewPager(it)
        }
    }

    override fun setLoading(isLoading: Boolean) {
    }
}
