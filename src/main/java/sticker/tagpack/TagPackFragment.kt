/*
 * Screen listing the packs for one tag. It reads tag and text from its arguments, gives tag to the
 * view model, and shows viewModel.packs in a paged list with a retry footer and swipe-to-refresh.
 * Tapping a pack logs an event with the tag and opens the pack through ContentOpener. The binding
 * exists only between onCreateView and onDestroyView, so view work goes through binding?.
 */
package sticker.tagpack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventTracker
import app.binding.TagPackBinding
import app.content.ContentOpener
import emotion.EmotionLoadStateAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TagPackFragment: Fragment() {

    /**
     * This is null outside the view's lifetime, so callbacks that run late touch nothing.
     */
    private var binding: TagPackBinding? = null

    private var tag = ""
    private var text = ""

    private val packAdapter = TagPackAdapter()

    private val viewModel: TagPackViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required and a missing one throws here. The tag reaches the view
        // model before the view exists and before packs is collected.
        tag = arguments?.getString("tag")!!
        text = arguments?.getString("text")!!
        viewModel.tag = tag
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TagPackBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This is logged on every resume, including returns from an opened pack, and it reads the
        // argument again rather than the field.
        arguments?.getString("tag")?.let {
            EventTracker.logEventWithParams("TagPacks_Open", mapOf("portal" to it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeData()
    }

    private fun initViews() {
        binding?.let { b ->
            packAdapter.onItemClick = {
                EventTracker.logEventWithParams("Packs_Online_Item_Click", mapOf("portal" to tag))
                ContentOpener.openPack(requireActivity(), it, "TagPacks")
            }

            b.swipeRefreshLayout.setOnRefreshListener {
                // This reloads through the adapter. The spinner is cleared only when observeData
                // collects the next PagingData.
                packAdapter.refresh()
            }

            b.commonTitle.setTitleText(text)
            b.commonTitle.getBackView().setOnClickListener {
                // Back finishes the whole hosting activity, not just this fragment.
                requireActivity().finish()
            }

            with(b.contentRv) {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                // The footer's retry reruns this adapter's failed load, and the footer wraps the
                // list adapter in one concatenated adapter.
                adapter = packAdapter.withLoadStateFooter(
                    footer = EmotionLoadStateAdapter { packAdapter.retry() }
                )
            }
        }
    }

    private fun observeData() {
        // Collection stops when the view is destroyed. collectLatest cancels a running submitData
        // when newer PagingData arrives; submitData does not return before that, so the spinner is
        // cleared before it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.packs.collectLatest {
                binding?.swipeRefreshLayout?.isRefreshing = false
                packAdapter.submitData(it)
            }
        }
    }

}
