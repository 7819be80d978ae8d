/*
 * Hosts a search screen that switches between a suggestion child fragment and a result child
 * fragment inside R.id.container, driven by a text field, and shows a banner ad above or below
 * them. The suggestion fragment is added once in initViews and afterwards only hidden or shown.
 * Each search removes any earlier result fragment and adds a fresh SearchCombineFragment; blanking
 * the text or handleBack removes it again. A seed stored by applySearch is consumed in initViews,
 * so it only takes effect if set before onViewCreated. The banner listener is attached in onResume
 * and detached in onPause, and bannerAd holds the one rendered AdWrapper.
 */
package com.bratelio.sticker.moudle.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ads.callback.AdLoadException
import ads2.AdInfo
import ads2.AdWrapper
import ads.events.NoOpListener
import ad.manager.AdManager
import app.ad2.AdConfig
import app.ad2.AdRenderer
import ads4.AdViewUtils
import analytics2.EventTracker
import com.style.sticker.R
import com.bratelio.sticker.widgets.SimpleTextWatcher
import app.extensions.isViewShown
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.binding.FragmentSearchContainerBinding
import app.util2.Logger
import app.search.SearchSuggestFragment
import app.util.InputMethodUtils
import app.util.ViewUtils

class SearchContainerFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentSearchContainerBinding? = null
    private val binding: FragmentSearchContainerBinding get() = _binding!!

    private var suggestFragment: SearchSuggestFragment? = null
    private var resultFragment: SearchCombineFragment? = null

    /**
     * Kept across view recreation; destroyed when a different wrapper replaces it or in onDestroy.
     */
    private var bannerAd: AdWrapper? = null

    /** The word, portal and result tab applySearch seeds; searched once the view exists. */
    private var seed: Triple<String, String?, String?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSearchContainerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroy() {
        // The rendered ad outlives the view, so it is destroyed here rather than in onDestroyView.
        AdRenderer.destroy(bannerAd)
        _binding?.bannerContainer?.let {
            AdViewUtils.release(it)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Ad views are released while the binding still exists, before it is dropped below.
        _binding?.bannerContainer?.let {
            AdViewUtils.release(it)
        }
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Detaching the listener stops ready and failure callbacks from rendering or retrying
        // while paused; onResume attaches it again through loadBannerAd.
        AdManager.getInstance().removeListener(adListener)
        val ai = AdConfig.getAdInfo("sb1")
        AdManager.getInstance().pauseAd(ai)
    }

    override fun onResume() {
        super.onResume()
        // Every resume prepares the slot, re-adds the listener and starts a load, which balances
        // the removal in onPause.
        loadBannerAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // 汇总页
        val suggestFragment = SearchSuggestFragment()
        // 关键词搜索
        suggestFragment.onSearchListener = { key, from ->
            // 点击搜索
            binding.searchInput.setText(key)
            binding.searchInput.clearFocus()
            InputMethodUtils.hideKeyboard(suggestFragment.activity, listOf(binding.searchInput))
            performSearch(key, from)
        }
        this.suggestFragment = suggestFragment
        // replace clears whatever child already sits in the container, so only the suggestion
        // fragment is there before any search.
        childFragmentManager.run {
            beginTransaction()
                .replace(R.id.container, this@SearchContainerFragment.suggestFragment!!)
                .commit()
        }

        val editText = binding.searchInput
        // The word passed to newInstance only becomes the hint; it is not searched.
        val word = arguments?.getString("searchWord")
        if (!TextUtils.isEmpty(word)) {
            binding.searchInput.hint = word
        }
        // The listener returns performSearch's result, so a blank query leaves the editor action
        // unconsumed.
        editText.setOnEditorActionListener(this::onEditorAction)
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                val text = binding.searchInput.text
                // Emptying the field by typing or by the clear button removes the result fragment
                // and shows the suggestions.
                if (text.isNullOrBlank()) {
                    binding.clearButton.visibility = View.INVISIBLE
                    showSuggestions()
                } else {
                    binding.clearButton.visibility = View.VISIBLE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.clearButton.setOnClickListener(this::onClearClicked)
        binding.backButton.setOnClickListener(this::onBackClicked)
        InputMethodUtils.showSoftKeyboard(context, editText)
        seed?.let { (word, portal, tab) ->
            seed = null
            editText.setText(word)
            performSearch(word, portal, tab)
        }
    }

    /**
     * Seeds the first search of a screen opened with a word (StyleSearchActivity): it runs when
     * the view is created and opens the result tab named by tab. A blank word seeds nothing, so
     * the suggestions show.
     */
    fun applySearch(keyword: String?, portal: String?, tab: String?) {
        seed = if (keyword.isNullOrBlank()) null else Triple(keyword, portal, tab)
    }

    private fun onBackClicked(v: View) {
        if (v.isViewShown() || ViewUtils.isContextInvalid(activity)) {
            return
        }
        // Logs the exit and hides the keyboard before handing back handling to the activity.
        EventTracker.logEvent("Search_Exit")
        InputMethodUtils.hideKeyboard(activity, listOf(binding.searchInput))
        requireActivity().onBackPressed()
    }

    private fun loadBannerAd() {
        val ai = AdConfig.getAdInfo("sb1")
        AdManager.getInstance().prepareAd(ai)
        AdManager.getInstance().addListener(ai, adListener)
        // First load starts with no delay; later loads use the configured refresh interval.
        AdManager.getInstance().loadAd(ai, 0L, AdConfig.getAdRefreshInterval())
    }

    /**
     * Returns true when it consumed a back press: with a result fragment attached it goes back to
     * suggestions; otherwise the caller should handle back itself.
     */
    fun handleBack(): Boolean {
        val f = resultFragment
        if (f != null && f.isAdded) {
            showSuggestions()
            return true
        }
        return false
    }

    private val adListener = object : NoOpListener() {
        override fun onAdReady(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            onBannerAdLoaded(adWrapper)
        }

        override fun onAdImpression(adWrapper: AdWrapper) {
            // After the banner is shown the slot is reset so the next load does not reuse the
            // shown ad.
            AdManager.getInstance().resetAd(AdConfig.getAdInfo("sb1"))
        }

        override fun onLoadResult(adInfo: AdInfo, success: Boolean, error: AdLoadException) {
            if (success) {
                return
            }
            Logger.debug("SearchContainFra", "onAdLoadFailed: " + adInfo.pid)
            // Each failure schedules another load 2000 ms later, so failures retry until a load
            // succeeds or the listener is removed in onPause.
            AdManager.getInstance().loadAd(adInfo, 2000L, AdConfig.getAdRefreshInterval())
        }
    }

    /**
     * Launched in the view lifecycle scope on the main thread, so the render is cancelled if the
     * view is destroyed before it runs.
     */
    private fun onBannerAdLoaded(aw: AdWrapper) = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
        if (!isAdded) {
            return@launch
        }
        // A disabled banner container means no ad is rendered even when one is ready.
        if (_binding == null || !binding.bannerContainer.isEnabled) {
            return@launch
        }
        // If the same wrapper is delivered again it is not destroyed before being rendered again.
        if (bannerAd !== aw) {
            AdRenderer.destroy(bannerAd)
        }
        bannerAd = aw
        val container = binding.bannerContainer
        // Old banner content is removed so only one ad view is in the container.
        container.removeAllViews()
        container.visibility = View.VISIBLE
        binding.adDivider.visibility = View.VISIBLE
        val contentView = View.inflate(requireContext(), R.layout.ads_banner_content, null)
        AdRenderer.render(requireContext(), binding.bannerContainer, contentView, aw, "sb1")
    }

    private fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        return performSearch(binding.searchInput.text.toString(), "active")
    }

    private fun onClearClicked(view: View?) {
        binding.searchInput.setText("")
    }

    /**
     * Returns false without any change for a null or blank keyword; tab is passed to the result
     * fragment and is null unless seeded.
     */
    private fun performSearch(keyword: String?, from: String?, tab: String? = null): Boolean {
        if (keyword.isNullOrBlank()) {
            return false
        }

        EventTracker.logEventWithParams("Search_Input_Action", mapOf("portal" to (from ?: "unknown")))
        binding.searchInput.clearFocus()
        InputMethodUtils.hideKeyboard(activity, listOf(binding.searchInput))
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val combineFragment = resultFragment
        // The old result is removed in the same transaction that adds the new one, so only one
        // result fragment is attached at a time.
        if (combineFragment != null && combineFragment.isAdded) {
            transaction.remove(combineFragment)
        }
        // The suggestion fragment is hidden, not removed, so it keeps its state for
        // showSuggestions.
        transaction.hide(suggestFragment!!)
        resultFragment = SearchCombineFragment.newInstance(keyword, tab)
        transaction.add(R.id.container, resultFragment!!)
        transaction.commit()
        return true
    }

    private fun showSuggestions() {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // resultFragment is not set to null after removal; handleBack relies on isAdded to tell
        // whether a result is showing.
        if (resultFragment != null) {
            transaction.remove(resultFragment!!)
        }
        transaction.show(suggestFragment!!)
        transaction.commit()
    }

    companion object {
        fun newInstance(searchWord: String?): SearchContainerFragment {
            val fragment = SearchContainerFragment()
            val args = Bundle()
            args.putString("searchWord", searchWord)
            fragment.arguments = args
            return fragment
        }
    }
}
