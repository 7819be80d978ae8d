/*
 * Shows a bottom sheet of emotion sticker templates in a three-column grid and reports the user's
 * pick through stickerCallback, then dismisses. A pick can be a bundled asset, a paged sticker or
 * a gallery photo. Rows come from one of two adapters. TemplateAdapter lists asset names from the
 * view model. pagingAdapter takes either the repository's stickers behind an "Add" placeholder or
 * the view model's paged flow. The recycler's tag is set to true once the paged adapter is
 * installed, and the refresh button's tag holds the spinning animator while a refresh runs.
 * onViewCreated must create imagePicker, then run initViews, then initLiveData.
 */
package emotion

import analytics2.EventTracker
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.emotion.EmotionViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import app.binding.FragmentEmotionBinding
import app.binding.ItemEmotionTemplateStickerBinding
import app.binding.PreviewFrameBinding
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.gallery2.PermissionRequester
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.util2.Logger
import maker.choose.MakeChooseAdapter
import app.util.ImagePicker

class EmotionTemplateDialogFragment : BottomSheetDialogFragment() {
    companion object

    private var _binding: FragmentEmotionBinding? = null
    /**
     * Throws after onDestroyView nulls _binding, so callbacks that can fire later check _binding
     * instead.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so isEdited, stickers and liveData outlive a single showing of
     * this dialog.
     */
    private val viewModel by activityViewModels<EmotionViewModel>()
    private val pagingAdapter = EmotionAdapter()

    private var adapter: TemplateAdapter? = null
    private var imagePicker: ImagePicker? = null
    /**
     * Receives an image uri string and an id. The id is the asset name without extension, the
     * paged sticker's id, or null for a gallery photo.
     */
    var stickerCallback: ((String, String?) -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null
    /**
     * True while the last refresh state seen was Loading. It is used to scroll to the top and stop
     * the spinner once that refresh ends.
     */
    private var loading = false

    private val photoPicker: PermissionRequester = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    /**
     * Appended after the grid in every ConcatAdapter built here.
     */
    private val loadStateAdapter: MakeChooseAdapter by lazy {
        MakeChooseAdapter()
    }

    private fun initLiveData() {
        val localStickers = viewModel.stickerRepository.stickers
        // With no repository stickers, the asset list feeds TemplateAdapter, both from the current
        // value and from every later change.
        if (localStickers.isEmpty()) {
            viewModel.stickers.value?.let {
                adapter?.setItems(it)
            }
            viewModel.stickers.observe(viewLifecycleOwner) {
                adapter?.setItems(it)
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                // leading placeholder item that stands for the add button
                val stickersData = localStickers.toMutableList().apply {
                    add(0, OnlineSticker().apply {
                        id = "Add"
                    })
                }
                // PagingData.from wraps this fixed list, so no further pages are requested for it.
                pagingAdapter.submitData(PagingData.from(stickersData))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // collectLatest drops an unfinished submitData when a newer PagingData arrives.
                viewModel.liveData.collectLatest {
                    pagingAdapter.submitData(it)
                }
            }

            launch {
                pagingAdapter.loadStateFlow.collectLatest { loadStates ->
                    Logger.d("EmotionTemplateDialogFragment", "loadStateFlow -> " + loadStates.refresh)
                    // A finished refresh with items marks isEdited, so the next showing starts in
                    // paged mode. It also swaps in the paged adapter once; the true tag stops
                    // later emissions from rebuilding it.
                    if (loadStates.refresh is LoadState.NotLoading) {
                        if (pagingAdapter.getItemCount() > 0) {
                            viewModel.isEdited = true
                            if (binding.recyclerView.tag != true) {
                                binding.recyclerView.tag = true
                                binding.recyclerView.adapter = ConcatAdapter(
                                    pagingAdapter.withLoadStateFooter(EmotionLoadStateAdapter { pagingAdapter.retry() }),
                                    loadStateAdapter
                                )
                            }
                            // loading still holds the previous emission's state here, so the
                            // scroll happens only when a refresh that was loading has just ended.
                            if (loading) {
                                binding.recyclerView.smoothScrollToPosition(0)
                            }
                        }
                    }
                    // Stops the spinner started by the refresh click and clears the tag so the
                    // button accepts taps again.
                    if (loading && loadStates.refresh !is LoadState.Loading && binding.refreshButton.tag is ValueAnimator) {
                        try {
                            (binding.refreshButton.tag as ValueAnimator).cancel()
                        } catch (t: Throwable) {}
                        binding.refreshButton.tag = null
                    }
                    // Updated last so the checks above compare against the previous emission.
                    loading = loadStates.refresh is LoadState.Loading
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.liveData.collectLatest {
                    pagingAdapter.submitData(it)
                }
            }

            launch {
                pagingAdapter.loadStateFlow.collectLatest { loadStates ->
                    if (loadStates.refresh is LoadState.NotLoading) {
                        if (pagingAdapter.getItemCount() > 0) {
                            viewModel.isEdited = true
                            // Whichever collector sees items first sets the tag; this one then
                            // installs the paged adapter without the trailing loadStateAdapter.
                            if (binding.recyclerView.tag != true) {
                                binding.recyclerView.tag = true
                                binding.recyclerView.adapter =
                                    pagingAdapter.withLoadStateFooter(EmotionLoadStateAdapter { pagingAdapter.retry() })
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initViews() {
        adapter = TemplateAdapter()
        pagingAdapter.setOnStickerClick { sticker ->
            EventTracker.logEvent("EmotionTemplate_Item_Click")
            // A paged sticker with a null original does nothing, and the dialog stays open.
            sticker.original?.let { uri ->
                stickerCallback?.invoke(uri, sticker.id)
                dismiss()
            }
        }
        pagingAdapter.setOnAddClick {
            EventTracker.logEvent("EmotionTemplate_Photo_Click")
            // The gallery opens only when the permission callback reports it granted.
            photoPicker.requestPermissionWithCallback(1) {
                if (it) imagePicker?.pickFromGallery(this@EmotionTemplateDialogFragment)
            }
        }

        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // A previous showing already loaded paged items, so the paged adapter goes in at once and
        // the tag keeps the collectors from reinstalling it.
        if (viewModel.isEdited) {
            binding.recyclerView.tag = true
            binding.recyclerView.adapter = ConcatAdapter(
                pagingAdapter.withLoadStateFooter(EmotionLoadStateAdapter { pagingAdapter.retry() }),
                loadStateAdapter
            )
        } else {
            binding.recyclerView.adapter = ConcatAdapter(adapter!!, loadStateAdapter)
        }
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        binding.refreshButton.setOnClickListener {
            if (it.isViewShown) return@setOnClickListener
            // An animator in the tag means a refresh is already running, so the tap is ignored.
            if (binding.refreshButton.tag is ValueAnimator) return@setOnClickListener
            EventTracker.logEvent("EmotionTemplate_Refresh_Click")
            try {
                (_binding?.refreshIcon?.tag as? ValueAnimator)?.cancel()
            } catch (t: Throwable) {}
            // The fraction 0..1 maps to 0..360 degrees, with a linear, endlessly restarting 500 ms
            // cycle. That gives one full turn every half second until cancelled.
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener {
                    val value = it.animatedValue as Float
                    _binding?.refreshIcon?.rotation = value * 360.0f
                }

                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        // Animator callbacks can arrive after the view is destroyed, so each one
                        // returns early when _binding is null.
                        if (_binding == null) return
                        binding.refreshIcon.tag = this@apply
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        if (_binding == null) return
                        binding.refreshIcon.rotation = 0f
                    }

                    override fun onAnimationCancel(p0: Animator) {
                        if (_binding == null) return
                        binding.refreshIcon.rotation = 0f
                    }

                    override fun onAnimationRepeat(p0: Animator) {}
                })
                start()
                binding.refreshButton.tag = this
            }
            // The refresh drives loadStateFlow through Loading and back to NotLoading, and the
            // collector stops this animator at that point.
            pagingAdapter.refresh()
        }
    }

    inner class TemplateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = arrayListOf<String>()
        fun setItems(values: List<String>) {
            items.clear()
            items.addAll(values)
            notifyDataSetChanged()
        }

        /**
         * Only position 0 gets view type 0, which onCreateViewHolder turns into the add tile.
         */
        override fun getItemViewType(position: Int) = when (position) {
            0 -> 0
            else -> 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> AddViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_emotion_template_add,
                        parent,
                        false
                    )
                )

                else -> StickerViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_emotion_template_sticker,
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemCount() = items.size + 1

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AddViewHolder) {
                holder.itemView.setOnClickListener {
                    if (it.isViewShown) return@setOnClickListener
                    EventTracker.logEvent("EmotionTemplate_Photo_Click")
                    photoPicker.requestPermissionWithCallback(1) {
                        if (it) imagePicker?.pickFromGallery(this@EmotionTemplateDialogFragment)
                    }
                }
            } else if (holder is StickerViewHolder) {
                val binding = holder.binding
                // Shifted by one because the add tile occupies position 0.
                val name = items[position - 1]
                val asset = "asset:///emotion/$name"
                binding.preview.setImageURI(asset, null)
                holder.itemView.setOnClickListener {
                    if (it.isViewShown) return@setOnClickListener
                    EventTracker.logEvent("EmotionTemplate_Item_Click")
                    // The id is the text before the first dot, so "happy.face.png" reports
                    // "happy".
                    stickerCallback?.invoke(asset, name.split(".").first())
                    dismiss()
                }
            }
        }

        inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val binding: PreviewFrameBinding = PreviewFrameBinding.bind(itemView)
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: ItemEmotionTemplateStickerBinding = ItemEmotionTemplateStickerBinding.bind(itemView)
        }
    }

    /**
     * The gallery result is handed to ImagePicker. A success with a null uri returns without
     * calling back or dismissing, while a failure dismisses.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker?.onActivityResult(
            this@EmotionTemplateDialogFragment,
            requestCode,
            data,
            false,
            object : ImagePicker.Callback {
                override fun onSuccess(uri: Uri?) {
                    Logger.d("EmotionTemplateDialogFragment", "onSuccess: $uri")
                    uri ?: return
                    stickerCallback?.invoke(uri.toString(), null)
                    dismiss()
                }

                override fun onFailure() {
                    dismiss()
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEmotionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A refresh still loading has no load-state collector left to stop its spinner.
        (_binding?.refreshButton?.tag as? ValueAnimator)?.cancel()
        // Cleared after the cancel above, which still needs the binding to reach the animator.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the ones that follow a pick.
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()

        // The sheet's height and peek height are both the screen height minus 60 dp, so it opens
        // at nearly full height. For example, 2400 px at density 3 gives 2400 − 180 = 2220 px.
        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            bottomSheet.layoutParams.height =
                resources.displayMetrics.heightPixels - dpToPx(60f)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = resources.displayMetrics.heightPixels - dpToPx(60f)
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come first because the click listeners set up in initViews call imagePicker.
        imagePicker = ImagePicker()
        initViews()
        // Runs after initViews so that adapter exists for setItems and the initial recycler
        // adapter is set before the collectors may swap it.
        initLiveData()
    }

    override fun getTheme(): Int {
        // Supplies the bottom sheet styling used for this dialog.
        return R.style.AppBottomSheetDialogTheme
    }
}
