/*
 * Builds a tab page whose content pages and titles come from the kit center content config, plus
 * two header sections drawn from the same config. onViewCreated calls setupPager, which needs the
 * binding that onCreateView inflated. ViewPager2 scroll and selection callbacks push the page
 * index and scroll offset into three state flows, which SegmentTabRow reads to draw its indicator.
 * A tap on a tab jumps the pager without animation, and that in turn fires the same callbacks.
 */
package kit.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ad2.AdConfig
import app.base.BaseFragment
import app.binding.KitMainCenterBinding
import app.config.ConfigLoader
import app.tenor.trending.TabTenorTrendingFragment
import analytics2.EventTracker.logEvent
import analytics2.EventTracker.logEventWithParams
import ad.manager.AdManager
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.KitCenterHeaderCreate
import com.bratelio.sticker.moudle.maker.kit.KitCenterHeaderTool
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import theme.AppScaffold

class KitMainCenterPageFragment : BaseFragment() {
    /**
     * Index of the page to the left of the current scroll position, updated on every
     * onPageScrolled.
     */
    private val tabIndexFlow = MutableStateFlow(0)

    /**
     * Index of the last page reported as selected by the pager.
     */
    private val pageChangeFlow = MutableStateFlow(0)

    /**
     * Fraction from 0 to 1 of the way from tabIndexFlow's page to the next one.
     */
    private val pageOffsetFlow = MutableStateFlow(0f)

    /**
     * Read once on first use, so the tab list stays fixed for the fragment's lifetime even if the
     * loader's config changes later.
     */
    private val centerConfig by lazy {
        ConfigLoader.getInstance().kitCenterContentConfig
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: KitMainCenterBinding? = null

    // 记录是否需要忽略接下来的一次页面切换事件
    private var suppressPageEvents = false

    private fun setupPager() {
        // A cleared binding means no view exists, so setup is skipped.
        val currentBinding = binding ?: return
        currentBinding.tabLayout.setContent {
            AppScaffold {
                Box(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                ) {
                    // The tab callback passes smoothScroll false, so the pager jumps straight to
                    // the chosen page.
                    SegmentTabRow(
                        tabIndexFlow,
                        pageChangeFlow,
                        pageOffsetFlow,
                        centerConfig.tabs
                    ) { index ->
                        currentBinding.viewPager.setCurrentItem(index, false)
                    }
                }
            }
        }
        currentBinding.headerToolView.setContent {
            AppScaffold {
                Box( modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 20.dp)) {
                    KitCenterHeaderTool(modifier = Modifier.fillMaxWidth(), kitCenterContentConfig = centerConfig)
                }
            }
        }
        currentBinding.headerCreateView.setContent {
            AppScaffold {
                Box( modifier = Modifier.padding(horizontal = 8.dp)) {
                    KitCenterHeaderCreate(
                        modifier = Modifier.fillMaxWidth(), config = centerConfig
                    )
                }
            }
        }
        // 初始化 ViewPager2
        currentBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Page count follows the config's tab list, so adapter positions match tab indexes one
            // to one.
            override fun getItemCount(): Int = centerConfig.tabs.size

            // With tabs Gallery, Animated and Sticker, position 2 falls to the else branch and
            // gets a TemplateFragment, as does any position past the end of the list, because
            // getOrNull gives null there.
            override fun createFragment(position: Int): Fragment {
                // 按位置对应的 Tab 创建子页面
                return when (centerConfig.tabs.getOrNull(position)) {
                    "Gallery" -> {
                        KitMainCenterGalleryFragment.newInstance()
                    }

                    "Animated" -> {
                        TabTenorTrendingFragment().apply {
                            // The click is logged first, and the sticker opens only while the
                            // fragment has a context.
                            setMediaClickListener { clickedUrl, _, _ ->
                                logEventWithParams(
                                    "Main_Make_Item_Click", mapOf("portal" to "Animated")
                                )
                                context?.let {
                                    ToolsMakerProcess.create().openVirtualSticker(
                                        context = it,
                                        fragment = null,
                                        path = clickedUrl,
                                        classification = "tenor",
                                        portal = "Animated",
                                        list = arrayListOf()
                                    )
                                }
                            }
                        }
                    }

                    else -> {
                        TemplateFragment.newInstance()
                    }
                }
            }
        }

        // Each tab gets its own off-screen slot, so with three tabs every page stays alive after
        // being built once.
        currentBinding.viewPager.offscreenPageLimit =
            centerConfig.tabs.size // 保持所有页面常驻，避免销毁（注意：设置较大可能导致预加载和内存占用上升）
        // ViewPager2 页面变化时更新 Tab 状态并埋点

        currentBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The emit runs in the view lifecycle scope, so it stops when the view is
                // destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    pageChangeFlow.emit(position)
                }
                // 需要忽略时跳过一次埋点
                if (suppressPageEvents) {
                    suppressPageEvents = false
                    return
                }
                // A position past the end of the tab list is logged with the portal Template.
                val portal = centerConfig.tabs.getOrNull(position)

                logEventWithParams("Make_Tab_Click", mapOf("portal" to (portal ?: "Template")))
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                // Halfway from page 0 to page 1, this emits position 0 and offset 0.5.
                viewLifecycleOwner.lifecycleScope.launch {
                    tabIndexFlow.emit(position)
                    pageOffsetFlow.emit(positionOffset)
                }

            }
        })

        // 默认选中第二页
        binding?.viewPager?.setCurrentItem(1)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = KitMainCenterBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here frees the view hierarchy while the fragment itself may live
        // on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from other screens, not only on first
        // creation.
        logEvent("Main_Make_Open")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        // Both ad loads are requested each time a new view is created.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("mpb1"))
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("mdb1"))
    }
}
