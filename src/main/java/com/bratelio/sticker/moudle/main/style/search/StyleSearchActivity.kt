/*
 * Opens a search screen that hosts a SecondarySearchFragment and shows the "sb1" ad slot while the
 * screen is visible. start packs the search word, default tab and optional origin into the intent.
 * onCreate reuses a fragment already restored under the "StyleSecondarySearch" tag or adds a new
 * one, and seeds the search from the extras only when the fragment is new. onResume registers the
 * listener and requests the ad, and onPause unregisters it and removes the ad, so each resume
 * makes a fresh request. The back key goes to the fragment first.
 */
package com.bratelio.sticker.moudle.main.style.search

import app.analytics3.Analytics
import ads4.AdViewUtils
import app.util2.Logger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.R
import com.bratelio.sticker.base.PlatformBaseActivity
import app.util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ad.manager.AdManager
import app.ad2.AdConfig
import app.ad2.AdRenderer
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import com.bratelio.sticker.moudle.search.SearchContainerFragment
import databinding.ActivityStyleSearchBinding

class StyleSearchActivity : PlatformBaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, searchWord: String?, defaultTab: String?, searchFrom: String?) {
            val intent = Intent(context, StyleSearchActivity::class.java)
            intent.putExtra("searchWord", searchWord)
            intent.putExtra("defaultTab", defaultTab)
            // The origin is put only when non-null, so onCreate then reads null and the analytics
            // event carries no "from" key.
            searchFrom?.let {
                intent.putExtra("searchFrom", it)
            }
            context.startActivity(intent)
        }
    }

    private val binding by lazy {
        ActivityStyleSearchBinding.inflate(layoutInflater)
    }

    private lateinit var searchFragment: SearchContainerFragment

    /**
     * The same instance is registered in loadAd and unregistered in releaseAd, so it must stay one
     * field rather than a new object per call.
     */
    private val adListener = object : NoOpListener() {
        override fun onAdReady(slot: AdInfo?, adWrapper: AdWrapper?, fromCache: Boolean) {
            super.onAdReady(slot, adWrapper, fromCache)
            Logger.log("StyleSearchActivity", "onAdLoadSucc : $adWrapper")
            showAd(adWrapper)
        }

        override fun onAdImpression(adWrapper: AdWrapper?) {
            AdManager.getInstance().resetAd(AdConfig.getAdInfo("sb1"))
        }
    }

    private fun loadAd() {
        val slot: AdInfo = AdConfig.getAdInfo("sb1")
        AdManager.getInstance().registerListener(slot, adListener)
        val adRequestParams = AdConfig.getAdRefreshInterval()
        AdManager.getInstance().requestAd(slot, 0, adRequestParams)
    }

    private fun releaseAd() {
        AdManager.getInstance().unregisterListener(adListener)
        AdManager.getInstance().removeAd(AdConfig.getAdInfo("sb1"))
    }

    private fun showAd(adWrapper: AdWrapper?) {
        // Views are touched only on the main dispatcher, whatever thread delivers the callback.
        // The destroyed check skips binding once the activity is gone, and a null wrapper does
        // nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            if (adWrapper != null) {
                if (ViewUtils.isContextInvalid(this@StyleSearchActivity)) {
                    return@launch
                }
                try {
                    // Clearing the container first makes a reload replace the previous ad instead
                    // of stacking a second one.
                    AdViewUtils.reset(binding.adContainer)
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adPlaceholder.visibility = View.GONE
                    val view = View.inflate(this@StyleSearchActivity, R.layout.ads_banner_content, null)
                    AdRenderer.render(this@StyleSearchActivity, binding.adContainer, view, adWrapper, "sb1")
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onBackPressed() {
        // The isAdded guard keeps the call away from a fragment that is not attached. A true
        // result means the fragment handled the press, so the activity stays open.
        if (searchFragment.isAdded && searchFragment.handleBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // After recreation the fragment manager restores the fragment itself, and looking it up by
        // tag avoids adding a second copy.
        val existing = supportFragmentManager.findFragmentByTag("StyleSecondarySearch") as? SearchContainerFragment
        val isFreshFragment = existing == null
        searchFragment = existing ?: SearchContainerFragment()
        val source = intent.getStringExtra("searchFrom")
        // The fragment's back button goes through onBackPressed, which finishes the screen once
        // the fragment has nothing to step back from; the portal and origin go to the analytics
        // event below.
        if (isFreshFragment) {
            supportFragmentManager.beginTransaction().apply {
                replace(binding.searchContainer.id, searchFragment, "StyleSecondarySearch")
                commit()
            }
            val keyword = intent.getStringExtra("searchWord")
            val tab = intent.getStringExtra("defaultTab")
            // Only a new fragment is seeded, so a restored one keeps its own state. An empty or
            // missing keyword leaves it on its suggestions (the hot words).
            searchFragment.applySearch(keyword, "Main", tab)
        }
        // For example, an origin of "Home" logs {portal=Main, from=Home}. The event fires on every
        // create, including recreation.
        Analytics.logEvent("Search_Open", hashMapOf(
            "portal" to "Main"
        ).also { params -> source?.let { params["from"] = it } })
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    override fun onPause() {
        // The ad is released before super.onPause, so no listener stays registered while the
        // screen is paused.
        releaseAd()
        super.onPause()
    }
}
