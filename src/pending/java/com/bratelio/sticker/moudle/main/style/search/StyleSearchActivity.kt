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
import viewutils.ViewHelper
import app.util2.Logger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.R
import com.bratelio.sticker.base.PlatformBaseActivity
import com.bratelio.sticker.utils.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ad.manager.AdManager
import adhelper.AdSlotFactory
import ad.binder.AdViewBinder
import adlistener.AdEventListener
import admodel.AdSlot
import ads2.AdWrapper
import secondarysearch.SecondarySearchFragment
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

    private lateinit var searchFragment: SecondarySearchFragment

    /**
     * The same instance is registered in loadAd and unregistered in releaseAd, so it must stay one
     * field rather than a new object per call.
     */
    private val adListener = object : AdEventListener() {
        override fun onAdLoaded(slot: AdSlot?, adWrapper: AdWrapper?, fromCache: Boolean) {
            super.onAdLoaded(slot, adWrapper, fromCache)
            Logger.log("StyleSearchActivity", "onAdLoadSucc : $adWrapper")
            showAd(adWrapper)
        }

        override fun onAdClosed(adWrapper: AdWrapper) {
            AdManager.getInstance().hideAd(AdSlotFactory.createSlot("sb1"))
        }
    }

    private fun loadAd() {
        val slot: AdSlot = AdSlotFactory.createSlot("sb1")
        AdManager.getInstance().registerListener(slot, adListener)
        val adRequestParams = AdSlotFactory.defaultRequestParams()
        AdManager.getInstance().requestAd(slot, 0, adRequestParams)
    }

    private fun releaseAd() {
        AdManager.getInstance().unregisterListener(adListener)
        AdManager.getInstance().removeAd(AdSlotFactory.createSlot("sb1"))
    }

    private fun showAd(adWrapper: AdWrapper?) {
        // Views are touched only on the main dispatcher, whatever thread delivers the callback.
        // The destroyed check skips binding once the activity is gone, and a null wrapper does
        // nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            if (adWrapper != null) {
                if (ActivityUtils.isDestroyed(this@StyleSearchActivity)) {
                    return@launch
                }
                try {
                    // Clearing the container first makes a reload replace the previous ad instead
                    // of stacking a second one.
                    ViewHelper.removeChildren(binding.adContainer)
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adPlaceholder.visibility = View.GONE
                    val view = View.inflate(this@StyleSearchActivity, R.layout.layout_portal_ad_container, null)
                    AdViewBinder.bind(this@StyleSearchActivity, binding.adContainer, view, adWrapper, "sb1")
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onBackPressed() {
        // The isAdded guard keeps the call away from a fragment that is not attached. A true
        // result means the fragment handled the press, so the activity stays open.
        if (searchFragment.isAdded && searchFragment.consumeBackPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // After recreation the fragment manager restores the fragment itself, and looking it up by
        // tag avoids adding a second copy.
        val existing = supportFragmentManager.findFragmentByTag("StyleSecondarySearch") as? SecondarySearchFragment
        val isFreshFragment = existing == null
        searchFragment = existing ?: SecondarySearchFragment()
        val source = intent.getStringExtra("searchFrom")
        // The finish callback, portal and origin are set on both new and restored fragments before
        // any transaction.
        searchFragment.setOnFinishListener { finish() }
        searchFragment.setPortal("Main")
        searchFragment.setSearchFrom(source)
        if (isFreshFragment) {
            supportFragmentManager.beginTransaction().apply {
                replace(binding.searchContainer.id, searchFragment, "StyleSecondarySearch")
                commit()
            }
            val keyword = intent.getStringExtra("searchWord")
            val tab = intent.getStringExtra("defaultTab")
            // Only a new fragment is seeded, so a restored one keeps its own state. An empty or
            // missing keyword also shows hot words.
            searchFragment.applySearch(keyword, "Main", tab)
            if (keyword.isNullOrEmpty()) {
                searchFragment.showHotWords()
            }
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
