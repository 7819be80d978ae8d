/*
 * Shows maker styles as a paged, three-column vertical staggered grid and reports the user's picks
 * to the host. onViewCreated first resolves the view model, then wires the list and the done
 * button, then streams paging data into the adapter. A clicked style may have its font patched
 * before it reaches the StyleSelectListener. The done button logs an event and runs the done
 * callback. The preselected style comes from the "styleId" argument or from a later
 * selectStyleById call.
 */
package app.gallery

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics2.EventTracker
import app.binding.AnimMakerStyleDialogBinding
import app.util.StringUtils
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import maker.style.MakerStyleViewModel

class AnimMakerStyleFragment : Fragment() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView. The !! uses in setupRecyclerView
     * depend on it running from onViewCreated.
     */
    private var binding: AnimMakerStyleDialogBinding? = null
    private val adapter by lazy { StyleListAdapter() }
    private val layoutManager by lazy { StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) }

    private var selectListener: StyleSelectListener? = null
    private lateinit var styleViewModel: MakerStyleViewModel
    private var onDoneListener: (() -> Unit)? = null

    fun interface StyleSelectListener {
        fun onStyleSelected(makerData : MakerStyleEntity)
    }

    private fun setupRecyclerView() {
        binding!!.rv.layoutManager = layoutManager
        // The font change edits the clicked entity in place before it is passed on. A null
        // textStyle leaves the entity unchanged.
        adapter.setStyleClickListener { makerData ->
            if (TextUtils.equals("no_style", makerData.id)) {
                // "no_style" falls back to the first available font family
                makerData.content.textStyle?.fontFamily = TextStyle.backgroundNameResIDMap.keys.firstOrNull() ?: "Anton"
            }

            selectListener?.onStyleSelected(makerData)
        }
        binding!!.rv.adapter = adapter

        arguments?.let { args ->
            val styleId = args.getString("styleId")
            // A null or empty argument leaves the adapter's selection untouched.
            if (!StringUtils.isEmpty(styleId) && styleId != null) {
                adapter.setSelectedStyle(styleId)
            }
        }

        binding!!.editDone.setOnClickListener {
            EventTracker.logEventWithOptionalParams(
                "DIYMaker_Style_Done_Click")
            onDoneListener?.invoke()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = AnimMakerStyleDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When there is a parent fragment, the model is scoped to that parent, so fragments under
        // the same parent share one instance.
        styleViewModel = parentFragment?.viewModels<MakerStyleViewModel>()?.value ?: viewModels<MakerStyleViewModel>().value
        setupRecyclerView()
        lifecycleScope.launch(Dispatchers.Main) {
            // Each new PagingData emission cancels collection of the previous one.
            styleViewModel.getPagingFlow().collectLatest {
                adapter.submitData(it)
            }
        }
    }

    fun scrollToTop() {
        layoutManager.scrollToPosition(0)
    }

    fun setOnDoneListener(listener: (() -> Unit)?) {
        onDoneListener = listener
    }

    fun selectStyleListener(styleSelectListener: StyleSelectListener?) {
        this.selectListener = styleSelectListener
    }

    fun selectStyleById(styleId: String?) {
        adapter.setSelectedStyle(styleId ?: "")
    }
}
