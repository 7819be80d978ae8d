/*
 * Hosts the meme-making screen: it shows a MemeFragment, logs an open event and fills a banner ad
 * slot. start() puts the "portal" and "process" extras into the intent. onCreate passes the whole
 * extras bundle to the fragment, preloads the style list, logs the open event and then starts
 * collecting the ad loader's UI state. The ad loader is paused and resumed along with the
 * activity, and hasSpaceForAd compares the measured views against the screen height.
 */
package com.bratelio.sticker.moudle.maker.meme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.ad2.AdConfig
import app.ad2.AdRenderer
import analytics2.EventTracker
import app.core.BaseActivity
import app.loadstate.MemeFragment
import app.maker.styles.StyleListRepository
import app.util.DisplayUtils
import app.util.StatusBarUtil
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.compose.AdLoader
import com.bratelio.sticker.moudle.search.compose.BannerAdUIState
import kotlinx.coroutines.launch
import app.binding.LanviRixBinding

class MEMEActivity : BaseActivity() {
    /**
     * Inflated lazily the first time it is used, which is the setContentView call in onCreate;
     * every later use gets the same instance.
     */
    private val binding by lazy {
        LanviRixBinding.inflate(layoutInflater)
    }

    /**
     * Built when the activity is constructed, from the "meb1" ad config; the same key is passed to
     * AdRenderer.render below.
     */
    private val adHelper = AdLoader(AdConfig.getAdInfo("meb1"))

    companion object launcher {
        fun start(context: Context, portal: String, process: ToolsMakerProcess) {
            val intent = Intent(context, MEMEActivity::class.java)
            val extras = Bundle()
            with(intent) {
                putExtra("portal", portal)
                putExtra("process", process)
                putExtras(extras)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        try {
            StatusBarUtil(this).setStatusBarColor(R.color.colorAccentDark)
            DisplayUtils.setLightStatusBar(this, true)
        } catch (e: Exception) {
        }

        val memeFragment = MemeFragment()
        // The fragment gets the full extras bundle, so it reads the same "portal" and "process"
        // keys that start() writes.
        memeFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().run {
            replace(com.applovin.sdk.R.id.content, memeFragment)
            // commitNow runs the transaction synchronously, so the fragment is attached before the
            // rest of onCreate runs.
            commitNow()
        }
        StyleListRepository.preloadStyleList()

        val portal = intent.getStringExtra("portal")
        // A missing portal is still logged, as an empty string.
        EventTracker.logEventWithParams("MEME_Maker_Open", hashMapOf("portal" to (portal ?: "")))
        loadAd()
    }

    override fun onPause() {
        super.onPause()
        adHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        adHelper.onResume()
    }

    /**
     * Returns false while either view is still unmeasured (height 0 before layout). Example:
     * screen 2000, content 1500 and ad area 200 leave 300 free; with a status bar of 60 and
     * IoUtils.dp(80f) giving 160 the minimum is 220, so the result is true.
     */
    fun hasSpaceForAd(): Boolean {
        val contentHeight = binding.content.height
        val adAreaHeight = binding.adArea.height
        if (contentHeight == 0 || adAreaHeight == 0) {
            return false
        }
        val screenHeight = IoUtils.getScreenHeight(this)
        val freeSpace = screenHeight - contentHeight - adAreaHeight
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        val minSpace = statusBarHeight + IoUtils.dp(80f)
        return freeSpace > minSpace
    }

    private fun loadAd() {
        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed; until then every emission of uiState is handled here.
        lifecycleScope.launch {
            adHelper.uiState.collect { uiState ->
                if (uiState is BannerAdUIState.Success) {
                    val adContainerView = binding.adContainer
                    // Animates the visibility changes that follow, which swap the placeholder and
                    // spinner for the badge and ad container.
                    TransitionManager.beginDelayedTransition(binding.root)
                    binding.adPlaceholder.visibility = View.GONE
                    binding.adLoading.visibility = View.GONE
                    binding.adBadge.visibility = View.VISIBLE
                    binding.adContainer.visibility = View.VISIBLE
                    val adWrapper = uiState.adWrapper
                    // Only re-render when a different ad arrives
                    if (adContainerView.tag != uiState.tag) {
                        // The tag is stored before rendering, so later Success emissions that
                        // carry the same tag skip the re-render.
                        adContainerView.tag = uiState.tag
                        // Clears the previous ad's views so that only one rendered ad sits in the
                        // container.
                        adContainerView.removeAllViews()
                        AdRenderer.render(
                            this@MEMEActivity,
                            adContainerView,
                            View.inflate(this@MEMEActivity, R.layout.ads_banner_content, null),
                            adWrapper,
                            "meb1",
                        )
                        val renderKey = "adview"
                        val renderer = adHelper.renderer()
                        val provider = renderer.create(renderKey, adContainerView) as ViewGroup
                    }
                }
            }
        }
    }
}
