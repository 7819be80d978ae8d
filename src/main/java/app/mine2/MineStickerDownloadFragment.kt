/*
 * Displays the downloaded stickers in a three-column vertical staggered grid that is backed by
 * MineV3ViewModel. onResume asks the view model for the stickers. The results come back through
 * downloadedStickersFlow into the adapter. A second flow, refreshFlow, sets whether the
 * empty-state container is invisible.
 */
package app.mine2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseFragment
import app.extensions.dpToPx
import app.extensions.setInsetsListener
import app.binding.FragmentMineTabDownloadBinding
import app.sticker.mine.MineV3ViewModel
import app.util.createDecoration
import app.util2.Logger
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MineStickerDownloadFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy after the view is destroyed.
     */
    private var binding: FragmentMineTabDownloadBinding? = null
    private val viewModel: MineV3ViewModel by viewModels()
    private val adapter: MineLocalStickerAdapter by lazy {
        MineLocalStickerAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMineTabDownloadBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log("MineDownload", "onResume")
        // Runs on every resume, so the list reloads whenever the fragment returns to the
        // foreground.
        viewModel.getDownloadStickers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This local non-null copy is captured by the lambdas below.
        val binding = this.binding
        if (binding != null) {
            setInsetsListener {
                // Gives the grid 56dp of bottom padding from inside the insets callback.
                binding.recyclerView.setPadding(0, 0, 0, dpToPx(56f))
            }

            binding.recyclerView.addItemDecoration(createDecoration())
            binding.recyclerView.layoutManager =
                StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
            binding.recyclerView.adapter = this.adapter

            viewLifecycleOwner.lifecycleScope.launch {
                // Collects only while the view is RESUMED. Collection is cancelled on pause and
                // restarted on each resume.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.refreshFlow.collectLatest { isEmpty ->
                        binding.emptyStickerContainer.isInvisible = isEmpty
                    }
                }
            }
        }

        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.downloadedStickersFlow.collect { stickers ->
                    Logger.log("MineDownload", "collectLatest size = ${stickers.size}")
                    // Passes a copy of the emitted list, then redraws the whole grid instead of
                    // applying item-level changes.
                    adapter.setItems(stickers.toList())
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
