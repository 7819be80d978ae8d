/*
 * Shows a bottom sheet whose pager holds one page per configured tab. Emoji tabs host
 * EmojiFragment, and meme tabs host AnimLanviRixFragment with the tab's tag in its arguments. A
 * pick on either page goes to the matching listener, and then the sheet closes. setupViewPager
 * builds the pages once from the lazily loaded config, wires page logging, the adapter and
 * TabLayoutMediator, jumps to the flagged tab, then resizes the tabs after layout.
 */
package app.gallery

import analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.AnimMakerEmojiDialogBinding
import app.config.ConfigLoader
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.StickerBitmap
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity

class EmojiMemeDialog : BottomSheetDialogFragment() {

    var emojiSelectListener: EmojiSelectListener? = null
    var memeSelectListener: MemeSelectListener? = null
    /**
     * Index of the last tab entry flagged isSelect, used as the pager's start page; it stays 0 if
     * no entry is flagged.
     */
    private var selectedTabIndex = 0
    /**
     * Loaded on first access, so the config is read when setupViewPager first iterates it.
     */
    private val tabs: List<MakerEmojiMemeTab> by lazy { ConfigLoader.getInstance().getMakerEmojiMemeList() }
    private var _binding: AnimMakerEmojiDialogBinding? = null
    /**
     * This non-null accessor throws if it is used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = AnimMakerEmojiDialogBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Makes the standard bottom-sheet container transparent. This is done in onStart because
        // the dialog window and its views exist by then.
        dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(com.style.sticker.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    private fun setupViewPager() {
        val pages = ArrayList<PagerItem>()
        // A tab whose tab text matches neither EMOJI nor MEME adds no page.
        tabs.forEachIndexed { i, e ->
            if (e.isSelect) {
                selectedTabIndex = i
            }
            when {
                StringUtils.isSameText(e.tab, "EMOJI") -> {
                    pages.add(
                        PagerItem(
                            e.title ?: "Emoji",
                            e.preview ?: "",
                            EmojiFragment().apply {
                                // The emoji page receives the dialog's own arguments unchanged.
                                arguments = this@EmojiMemeDialog.arguments
                                // Calls emojiSelectListener and then dismisses, so a single pick
                                // closes the sheet.
                                stickerListener = {
                                    emojiSelectListener?.onEmojiSelected(it)
                                    this@EmojiMemeDialog.dismiss()
                                }
                            }
                        )
                    )
                }

                StringUtils.isSameText(e.tab, "MEME")  -> {
                    pages.add(
                        PagerItem(
                            e.title ?: "Meme",
                            e.preview ?: "",
                            AnimLanviRixFragment().apply {
                                // Each meme page gets a new Bundle that holds only the tab's tag,
                                // under meme_tag.
                                arguments = Bundle().also { b ->
                                    Logger.debug(TAG, "position = $i tag = ${e.tag}")
                                    b.putString("meme_tag", e.tag)
                                }
                                itemClickListener = {
                                    memeSelectListener?.onMemeSelected(it)
                                    this@EmojiMemeDialog.dismiss()
                                }
                            }
                        )
                    )
                }

            }
        }
        // pages is the same list the adapter receives, so position indexes it directly. Each page
        // selection logs a tab click event carrying that page's title.
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.debug(TAG, "onPageSelected position = $position")
                EventTracker.logEventWithParams(
                    "DIYMaker_EmojiEdit_Tab_Click",
                    mapOf("portal" to pages[position].title)
                )
            }
        })
        // TabPagerAdapter hands back the fragments built above rather than creating new ones.
        binding.viewPager.adapter = TabPagerAdapter(this, pages)
        // The mediator needs the adapter to be set first. Each tab gets a custom view that shows
        // its page's preview image.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.customView = createTabView(pages[position].preview)
        }.attach()
        // Passing false jumps straight to the start page without animating through the pages
        // before it.
        binding.viewPager.setCurrentItem(selectedTabIndex, false)
        // Posted so that it runs after the tab layout has laid out its custom views, when their
        // heights are known.
        binding.tabLayout.post {
            resizeTabViews()
        }
    }

    private fun createTabView(url: String): View {
        // Inflated with a null parent because TabLayout attaches the view itself. A tab with no
        // preview passes an empty URL here.
        val v = LayoutInflater.from(context).inflate(
            R.layout.anim_maker_emoji_custom_tab, null
        )
        val image: ImageView = v.findViewById(R.id.image_view)
        ImageLoader.loadUrlCircle(image, url)
        return v
    }

    // Makes each tab as wide as its icon is tall, plus a small margin.
    private fun resizeTabViews() {
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab: TabLayout.Tab = binding.tabLayout.getTabAt(i) ?: continue
            // If the custom view exists but has height 0, the width becomes 0. The 48dp fallback
            // applies only when the tab has no custom view.
            val iconSize = tab.customView?.height ?: IoUtils.dpToPx(48f)
            tab.customView?.layoutParams?.width = iconSize
            // Reassigning the same params object requests a relayout with the new width.
            tab.customView?.layoutParams = tab.customView?.layoutParams
            val slot = tab.view
            val slotLp = slot.layoutParams
            // The slot adds 2dp on each side of the icon. For example, if 2dp is 4px, a 100px icon
            // gets a 108px slot.
            slotLp.width = iconSize + IoUtils.dpToPx(2f) * 2
            slot.layoutParams = slotLp
            tab.customView?.setPadding(0, 0, 0, 0)
        }
    }

    interface MemeSelectListener {
        fun onMemeSelected(item: LanviRixEntity)
    }

    interface EmojiSelectListener {
        fun onEmojiSelected(bitmap: StickerBitmap)
    }

    /**
     * Keeps the title for analytics, the preview URL for the tab icon and the page fragment
     * together, so all three share one index.
     */
    private data class PagerItem(val title: String, val preview: String, val fragment: Fragment)

    private class TabPagerAdapter(
        fragment: Fragment,
        private val items: List<PagerItem>,
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = items.size
        /**
         * Returns the prebuilt instances, so asking again for the same position gives back the
         * same fragment object.
         */
        override fun createFragment(position: Int): Fragment = items[position].fragment
    }

    companion object {
        private const val TAG = "AnimMakerEmojiDialog"

    }

}
