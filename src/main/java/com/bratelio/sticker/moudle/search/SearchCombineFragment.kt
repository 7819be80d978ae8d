/*
 * Shows search results for one keyword in three tabs (All, Sticker, Pack) over a ViewPager. It
 * records the keyword in the activity-scoped SearchSuggestViewModel and loads a banner ad for the
 * "sb1" slot. When the ad is ready, adListener stores it in adResult and renders it into adView1.
 * destroyAd releases that ad and unregisters the listener. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.bratelio.sticker.moudle.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.binding.FragmentSearchCombineBinding
import app.maker.styles.StyleListRepository
import app.search.SearchSuggestViewModel
import app.util.ViewUtils
import app.util2.Logger
import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import ads4.AdViewUtils
import prefs.Preferences
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.widgets.StickerPagerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchCombineFragment : Fragment() {

    /**
     * Set from arguments in onCreate; setupTabs and loadSearchKeyword dereference it with !!, so
     * newInstance must have supplied it.
     */
    private var keyword: String? = null
    private val viewModel: SearchSuggestViewModel by activityViewModels()
    private var _binding: FragmentSearchCombineBinding? = null
    private val binding: FragmentSearchCombineBinding get() = _binding!!
    private var styleActivity: StyleActivity? = null

    /**
     * Holds the last ad handed to onAdReady until destroyAd clears it.
     */
    private var adResult: AdWrapper? = null
    private val adListener: NoOpListener = object : NoOpListener() {
        override fun onAdReady(info: AdInfo?, adTag: AdWrapper?, lowCache: Boolean) {
            super.onAdReady(info, adTag, lowCache)
            Logger.d(log, "onAdLoadSucc : $adTag")
            adResult = adTag
            showBannerAd()
        }

        override fun onAdImpression(adTag: AdWrapper?) {
            super.onAdImpression(adTag)
        }
    }

    /**
     * Pages are fixed at indices 0 = All, 1 = Sticker and 2 = Pack. The two "more" callbacks on
     * the All page jump to indices 2 and 1, and SearchTabListener treats index 1 as the badged
     * tab.
     */
    private fun setupTabs() {
        val allFragment = SearchAllFragment.newInstance(keyword!!).apply {
            setOnPackMoreClick {
                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(2))
            }
            setOnStickerMoreClick {
                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(1))
            }

            title = "All"
            subtitle = "All"
        }
        val stickerFragment = SearchResultFragment.newInstance(keyword!!).apply {
            title = "Sticker"
            subtitle = "Sticker"
        }
        val packFragment = SearchPackFragment.newInstance(keyword!!).apply {
            title = "Pack"
            subtitle = "Pack"
        }

        val pages = listOf(allFragment, stickerFragment, packFragment)

        binding.viewPager.apply {
            adapter = StickerPagerAdapter(childFragmentManager, pages)
            // With three pages this is 2, so no page is destroyed when swiping between them.
            offscreenPageLimit = pages.size - 1
            addOnPageChangeListener(SearchPageChangeListener(pages))
        }

        with(binding.tabLayout) {
            setupWithViewPager(binding.viewPager)
            // The listener is added before any selectTab call, so the selections below already
            // restyle tab text and may clear the badge.
            addOnTabSelectedListener(SearchTabListener("tab_search_sticker_anim_read"))
            selectTab(getTabAt(0))
            // A tab asked for by title ("Sticker", "Pack") opens instead of All.
            val tab = arguments?.getString("tab")
            (0 until tabCount).firstOrNull { getTabAt(it)?.text?.toString().equals(tab, true) }
                ?.let { selectTab(getTabAt(it)) }
            // The Sticker tab shows a red badge until the preference
            // "tab_search_sticker_anim_read" is true. SearchTabListener sets that preference the
            // first time tab 1 is selected.
            getTabAt(1)?.orCreateBadge?.apply {
                backgroundColor = Color.parseColor("#FFFF6464")
                isVisible = !Preferences.getInstance().getBoolean("tab_search_sticker_anim_read", false)
            }
        }
    }

    private fun loadSearchKeyword() {
        viewModel.recordKeyword(keyword!!)
    }

    private fun showBannerAd() {
        // Rendering runs on the main dispatcher and stops early when the context is invalid or no
        // ad has arrived.
        lifecycleScope.launch(Dispatchers.Main) {
            adResult?.run {
                if (ViewUtils.isContextInvalid(context)) return@launch
                try {
                    AdViewUtils.reset(binding.adView1)
                    binding.adView1.visibility = View.VISIBLE
                    binding.adLoading1.visibility = View.INVISIBLE
                    val adContent = View.inflate(activity, R.layout.ads_banner_content, null)
                    // Failures here leave adView1 visible with adLoading1 hidden.
                    AdRenderer.render(activity, binding.adView1, adContent, this, "sb1")
                } catch (e: Exception) {
                    // the banner is optional, rendering failures are ignored
                }
            }
        }
    }

    /**
     * Releases the ad, removes the listener from AdManager and drops the reference. This method is
     * public and is never called from within this class.
     */
    fun destroyAd() {
        Logger.d(log, "destroyAd : $adResult")
        AdRenderer.destroy(adResult)
        AdManager.getInstance().removeListener(adListener)
        adResult = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When hosted by StyleActivity, that activity's bottom bar is hidden as soon as the
        // fragment attaches.
        if (context is StyleActivity) {
            styleActivity = context
            context.hideBottomBar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = arguments?.getString("keyword")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentSearchCombineBinding.inflate(inflater, container, false)
        Logger.d(log, "fragment lifecycle = onCreateView")
        return _binding?.root
    }

    override fun onDestroyView() {
        Logger.d(log, "onDestroyView")
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after it is destroyed; the binding getter
        // would throw from here on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(log, "onViewCreated : $adResult")

        // setupTabs needs both the binding and the keyword, so it must run after onCreate and
        // onCreateView.
        setupTabs()
        loadSearchKeyword()
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("sb1"), adListener)
        StyleListRepository.preloadStyleList()
    }

    companion object {
        private const val log = "SearchCombineFragment"

        /**
         * A null tab leaves All selected. Otherwise the tab whose title matches, ignoring case, is
         * opened; for example "pack" opens index 2.
         */
        fun newInstance(keyword: String, tab: String? = null): SearchCombineFragment {
            val fragment = SearchCombineFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            bundle.putString("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }


}
