/*
 * Shows keyword suggestions from the view model it shares with the host activity, and sends the
 * word the user taps back to that view model. onCreateView inflates the binding. onViewCreated
 * then wires the adapter and starts two collectors tied to the view lifecycle. One collector calls
 * fetch for each non-blank keyword, and the other passes each suggestion list, with the current
 * keyword, to the adapter. The binding exists only between onCreateView and onDestroyView.
 */
package tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TenorKeywordBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorAutoKeywordFragment : Fragment() {
    private var _binding: TenorKeywordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val viewModel: AutoKeywordViewModel by activityViewModels()
    private var adapter: TenorAutoWordAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = TenorKeywordBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created first, so suggestion lists collected later are not skipped by the
        // null-safe call on it.
        setupRecyclerView()
        observeData()
    }

    private fun setupRecyclerView() {
        adapter =
            TenorAutoWordAdapter().apply {
                setOnWordClickListener { word ->
                    viewModel.onSelect(word)
                }
            }
        binding.contentRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualified this is required because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@TenorAutoKeywordFragment.adapter
        }
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view falls below STARTED and are launched
            // again when it returns to STARTED.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.keyword
                        .catch {
                            // do nothing
                        }.collect {
                            // A blank keyword triggers no fetch, so the list keeps showing its
                            // previous suggestions.
                            if (it.isBlank()) {
                                return@collect
                            }
                            viewModel.fetch()
                        }
                }

                launch {
                    viewModel.suggestions
                        .catch {
                            // do nothing
                        }.collect {
                            // The keyword is read when each list arrives and is used only for
                            // highlighting; with keyword "cat", the row "cute cat" colors
                            // characters 5 to 8.
                            adapter?.updateData(it, viewModel.keyword.value)
                        }
                }
            }
        }
    }
}
