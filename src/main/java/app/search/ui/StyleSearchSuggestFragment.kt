/*
 * Builds a search-suggestion screen: a three-page tab pager of online sticker and pack lists, plus
 * suggestion words taken from a view model shared with the host activity. On view creation the
 * pager and its tabs are set up first, then a coroutine collects the suggestion flow while the
 * view is at least STARTED, and a load is requested. Selecting a tab restyles its title and sends
 * a click event named after it. Clicking a word passes the word and "topword" to a listener the
 * host sets.
 */
package app.search.ui

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseFragment
import app.binding.StyleSearchSuggestBinding
import app.search.SearchSuggestViewModel
import app.sticker4.OnlineStickerFragment
import app.util2.Logger
import app.welroria.OnlinePackListFragment
import analytics2.EventTracker
import com.google.android.material.tabs.TabLayout
import com.style.sticker.R
import com.bratelio.sticker.pojo.SearchSuggest
import com.bratelio.sticker.widgets.StickerPagerAdapter
import java.util.LinkedList
import kotlinx.coroutines.launch

class StyleSearchSuggestFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment and any other fragment in the same activity share
     * one instance and its state.
     */
    private val viewModel: SearchSuggestViewModel by activityViewModels()

    private var _binding: StyleSearchSuggestBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    // 外部点击监听：(搜索词, trackerId)
    private var onTopWordClickListener: ((word: String, trackerId: String) -> Unit)? = null

    /**
     * Passing null clears the listener, after which word clicks do nothing.
     */
    fun setOnTopWordClickListener(listener: ((String, String) -> Unit)?) {
        onTopWordClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.logLifeCycle("StyleSearchSuggestFragment", "fragment lifecycle = onCreateView")
        _binding = StyleSearchSuggestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the view
        // hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    private fun initViews() {
        setupViewPager()
    }

    private fun initData() {
        viewModel.hasMore = false
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted when it
            // returns.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.suggestFlow().collect {
                        // A null list is treated as empty, so no item views are built.
                        showSuggestions(it.orEmpty())
                    }
                }
            }
        }
        // Runs on every view creation, so coming back from the back stack requests suggestions
        // again.
        viewModel.loadSuggest()
    }

    /**
     * Tab + ViewPager 搭配
     */
    private fun setupViewPager() {
        // Insertion order fixes the tab positions 0, 1 and 2 that getTabName and isFirstTab depend
        // on.
        val mFragments = LinkedList<BaseFragment>()
        val fragmentOnlineAnimate = OnlineStickerFragment()
        fragmentOnlineAnimate.setTitle(getString(R.string.main_pack_online_anim))
        fragmentOnlineAnimate.setSubtitle("animate")
        fragmentOnlineAnimate.setType(1)
        fragmentOnlineAnimate.setAnimated(true)
        fragmentOnlineAnimate.setPortal("portal_search_recommend")
        mFragments.add(fragmentOnlineAnimate)

        val fragmentOnlineStatic = OnlineStickerFragment()
        fragmentOnlineStatic.setTitle("Static")
        fragmentOnlineStatic.setSubtitle("daily_top")
        fragmentOnlineStatic.setType(3)
        fragmentOnlineStatic.setPortal("portal_search_recommend")
        mFragments.add(fragmentOnlineStatic)

        val packListFragment = OnlinePackListFragment()
        packListFragment.setTitle("Pack")
        packListFragment.setSubtitle("daily_top")
        packListFragment.setStage(107)
        packListFragment.setPortal("portal_search_recommend")
        mFragments.add(packListFragment)

        val adapter = StickerPagerAdapter(childFragmentManager, mFragments)
        binding.viewPager.adapter = adapter
        // With three pages the limit is 2, so every page stays alive and switching tabs does not
        // recreate them.
        binding.viewPager.offscreenPageLimit = mFragments.size - 1
        // Creates the tabs from the adapter, so it must run before setupTabs, which reads
        // getTabAt(0).
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        setupTabs()
    }

    private fun setupTabs() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val textView = tab.view.getTabTextView()
                textView.textSize = 18f // 选中字号 (sp)
                val tf: Typeface?
                if (isFirstTab(tab)) {
                    // Applied after the size is set to 18sp, so the gradient width is measured
                    // against the enlarged text.
                    applyGradient(textView)
                    tf = ResourcesCompat.getFont(textView.context, R.font.opensans_extrabold)
                } else {
                    textView.setTextColor(Color.parseColor("#333333")) // 选中非第一个字色
                    tf = ResourcesCompat.getFont(textView.context, R.font.opensans_semibold)
                }
                textView.typeface = tf

                //emit event
                val tabName = getTabName(tab)
                tabName?.let {
                    // For example, position 1 sends "Search_Tab_Static_Click"; positions above 2
                    // send nothing.
                    EventTracker.sendEvent("Search_Tab_${tabName}_Click")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val textView = tab.view.getTabTextView()
                textView.textSize = 16f // 未选中字号 (sp)
                val tf: Typeface?
                if (isFirstTab(tab)) {
                    // Removing the shader is needed, because while it is set it paints over the
                    // text color assigned below.
                    textView.paint.shader = null // 去掉渐变
                    tf = ResourcesCompat.getFont(textView.context, R.font.opensans_extrabold)
                } else {
                    tf = ResourcesCompat.getFont(textView.context, R.font.opensans_semibold)
                }
                textView.typeface = tf
                // The gray applies to every unselected tab; on the first tab it only shows because
                // its shader was cleared above.
                textView.setTextColor(Color.parseColor("#CCCCCC"))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // 初始化一次
        binding.tabLayout.getTabAt(0)?.let { firstTab ->
            val textView = firstTab.view.getTabTextView()
            // The selection listener is added after setupWithViewPager has already selected tab 0,
            // so onTabSelected never ran for it and its styling is applied by hand here.
            applyGradient(textView)
            textView.typeface =
                ResourcesCompat.getFont(textView.context, R.font.opensans_b_bold)
        }
    }

    private fun getTabName(tab: TabLayout.Tab): String? {
        return when (tab.position) {
            0 -> "Animate"
            1 -> "Static"
            2 -> "Pack"
            else -> null
        }
    }

    private fun isFirstTab(tab: TabLayout.Tab): Boolean {
        return tab.position == 0
    }

    // TabView keeps its title view in a private field, so it is read by reflection
    fun TabLayout.TabView.getTabTextView(): TextView {
        // Depends on the Material TabView keeping a field named "textView"; if that field is
        // absent, getDeclaredField throws NoSuchFieldException.
        val field = TabLayout.TabView::class.java.getDeclaredField("textView")
        field.isAccessible = true
        return field[this] as TextView
    }

    private fun applyGradient(textView: TextView) {
        val startX = 0f
        // The gradient runs from x = 0 to the drawn text width and from y = 0 to the text size;
        // CLAMP keeps the end colors past those bounds.
        val endX = textView.paint.measureText(textView.text.toString())
        val textSize = textView.textSize
        val shader = LinearGradient(
            startX, 0f, endX, textSize,
            intArrayOf(0xFFFF5024.toInt(), 0xFFFFA843.toInt()),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        textView.paint.shader = shader
    }

    /**
     * Null entries are skipped but still count toward the index, so for [a, null, b, c] only a and
     * b get the top flag, and c at index 3 does not.
     */
    private fun showSuggestions(items: List<SearchSuggest?>) {
        items.forEachIndexed { index, t->
            t?.run{
                val item = LayoutInflater.from(context).inflate(R.layout.search_style_suggest_item_view, null)
                val textView = item.findViewById<TextView>(R.id.text)
                textView.text = key
                textView.setOnClickListener { v->
                    onTopWordClickListener?.invoke(textView.text.toString(),"topword")
                }
                val flag = item.findViewById<ImageView>(R.id.top_flag)
                flag.visibility = if(index<3) View.VISIBLE else View.GONE
            }
        }
    }

    companion object
}
