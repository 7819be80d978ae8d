/*
 * Shows a horizontal strip of tag chips that a toggle button widens or collapses with an animated
 * width change. Tapping a chip opens a tag page. newInstance packs the tags into the arguments,
 * and onCreate copies them into tags. onViewCreated then sets up the list and toggle and hands the
 * tags to the adapter through bindTags. The toggle's view tag holds the expanded flag, and the
 * chip list's view tag holds the running ValueAnimator.
 */
package app.sticker5

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventTracker
import app.binding.ClickContainerBinding
import app.binding.StickerDetailTagBarBinding
import app.extensions.dpToPx
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity
import app.AppContext

class StickerDetailTagBarFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(tags: List<String>): StickerDetailTagBarFragment {
            val fragment = StickerDetailTagBarFragment()
            fragment.arguments = Bundle().apply {
                putStringArrayList("tags", ArrayList(tags))
            }
            return fragment
        }
    }

    /**
     * Null outside the view's lifetime, so every later access goes through safe calls.
     */
    private var binding: StickerDetailTagBarBinding? = null
    private val tags = mutableListOf<String>()
    /**
     * Width of the strip when expanded: screen width minus 46dp, set in setupViews. It stays 0
     * until then.
     */
    private var maxBarWidth: Int = 0

    /**
     * An inner class so chip clicks can call the fragment's requireActivity(). It keeps its own
     * copy of the tags, filled only by setTags.
     */
    private inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagChipViewHolder>() {
        inner class TagChipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ClickContainerBinding.bind(itemView)
        }

        private val tags = mutableListOf<String>()

        fun setTags(value: List<String>) {
            tags.clear()
            tags.addAll(value)
            // The whole list is replaced, so a full data refresh is signalled.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagChipViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_sticker_detail_tag_chip, parent, false
            )
            return TagChipViewHolder(view)
        }

        override fun onBindViewHolder(holder: TagChipViewHolder, position: Int) {
            val tag = tags[position]
            holder.binding.title.text = tag
            holder.binding.clickContainer.setOnClickListener {
                EventTracker.logEvent("StickerDetail_Tag_Clicked")
                // The tag is passed as both of the first two arguments, with "OnlineSticker" as
                // the source.
                TagStickerActivity.start(requireActivity(), tag, tag, "OnlineSticker")
            }
        }

        override fun getItemCount(): Int {
            return tags.size
        }
    }

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached to each
     * new view.
     */
    private val tagAdapter = TagAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if arguments exist without the "tags" key. newInstance always sets that
        // key.
        arguments?.let { bundle ->
            tags.addAll(bundle.getStringArrayList("tags")!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = StickerDetailTagBarBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindTags(tags)
    }

    private fun setupViews() {
        binding?.let { binding ->
            // 设置 RecyclerView
            binding.chipContainer.apply {
                adapter = tagAdapter
                layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            }

            // 设置展开/收起按钮
            binding.toggle.apply {
                tag = false // 初始状态为收起
                // 计算最大宽度
                maxBarWidth = IoUtils.getScreenWidth(AppContext.getContext()) - dpToPx(46F)
                setOnClickListener {
                    EventTracker.logEvent("StickerDetail_Tag_Toggle_Tap")
                    // tag is Any?, so a null tag counts as collapsed and the next tap expands.
                    if (tag == true) {
                        // 展开状态变为收起状态，宽度动画变窄
                        animateBarWidth(false)
                        tag = false
                        binding.toggle.setCardBackgroundColor(Color.parseColor("#4C000000"))
                    } else {
                        // 收起状态变为展开状态，宽度动画变宽
                        animateBarWidth(true)
                        tag = true
                        binding.toggle.setCardBackgroundColor(Color.parseColor("#FF714D"))
                    }
                }
            }
        }
    }

    fun bindTags(tags: List<String>) {
        // Skips calls made before the view exists or after the fragment is detached, because
        // viewLifecycleOwner would throw then.
        if (!isAdded || view == null) return
        // Holds the update until the view lifecycle is resumed and drops it if the view is
        // destroyed first. Only the adapter's list changes; the fragment's tags field keeps the
        // values from the arguments.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            tagAdapter.setTags(tags)
        }
    }

    private fun animateBarWidth(expand: Boolean) {
        // Cancelling the previous animator stops its update listener from competing with the new
        // one. Errors here are ignored, so the width animation still starts.
        try {
            (binding?.chipContainer?.tag as? ValueAnimator)?.run {
                cancel()
            }
            binding?.toggle?.animate()?.rotationBy(360f)?.start()
        } catch (_: Throwable) {
        }
        // Starting from the current width lets a tap that reverses direction mid-animation
        // continue from where the strip is. For example, at 300px while expanding, collapsing
        // animates from 300 to 0. Without a binding it starts from 0.
        val startWidth = binding?.chipContainer?.width ?: 0
        val animator = (if (!expand) {
            ValueAnimator.ofInt(startWidth, 0) // 从指定宽度变窄到0
        } else {
            ValueAnimator.ofInt(startWidth, maxBarWidth) // 从指定宽度变宽到最大宽度
        }).apply {
            addUpdateListener {
                val width = it.animatedValue as Int
                binding?.chipContainer?.run {
                    // Writing layoutParams back on each frame makes the view lay out again at the
                    // new width.
                    val lp = layoutParams
                    lp?.width = width
                    layoutParams = lp
                }
            }
        }
        animator.start()
        // Stored so the next call can find and cancel it.
        binding?.chipContainer?.tag = animator
    }
}
