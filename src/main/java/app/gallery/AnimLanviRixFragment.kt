/*
 * Shows a three-column grid of paged items for the "meme_tag" argument and passes taps to a
 * callback supplied by the caller. The binding exists only between onCreateView and onDestroyView.
 * The keyword reaches the view model before the paging flow is collected, and each emitted
 * PagingData is pushed into the adapter.
 */
package app.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.binding.MemeListBinding
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import lanvirix.LanviRixViewModel

class AnimLanviRixFragment : BaseFragment() {
    private var binding: MemeListBinding? = null

    private val logTag = "LanviRix"
    private val viewModel by viewModels<LanviRixViewModel>()
    /**
     * Created on first use in initView, so it captures the value of itemClickListener at that
     * moment; assign the callback before the view is created, or later changes won't reach the
     * adapter.
     */
    private val memeAdapter by lazy {
        LanviRixAdapter().apply {
            setOnItemClickListener(itemClickListener)
        }
    }
    var itemClickListener: ((LanviRixEntity) -> Unit)? = null

    /**
     * Throws when called outside the view's lifetime, because binding is null then.
     */
    private fun requireBinding() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = MemeListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        viewModel.keyword = arguments?.getString("meme_tag")

        lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives.
            viewModel.pagingFlow.collectLatest {
                memeAdapter.submitData(it)
            }
        }
    }

    private fun initView() {
        val recyclerView = requireBinding().recyclerView
        // 初始化 recyclerView
        val layoutManager = GridLayoutManager(requireContext(), 3)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = memeAdapter
    }

}
