/*
 * Shows a three-column grid of paged items, and tapping one logs an event and opens
 * ObteniaMakerActivity with the item's id and the maker process from the launching intent.
 * onCreate reads the "process" and "portal" extras, wires the list, starts collecting paging data
 * from the view model and banner ad states from an AdLoader, and then stores itself in a weak
 * static reference so closeCurrent can finish it. The AdLoader follows the activity's pause and
 * resume.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.TransitionManager
import analytics2.EventParams
import analytics2.EventTracker
import app.ui.animtext.ObteniaAdapter
import obtenia.ObteniaViewModel
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.core.BaseActivity
import app.binding.ActivityAnimTextListBinding
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.compose.AdLoader
import com.bratelio.sticker.moudle.search.compose.BannerAdUIState
import app.util.createDecoration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ObteniaListActivity : BaseActivity() {

    /**
     * Lazy, so inflation happens on first use in onCreate's setContentView, once layoutInflater is
     * available.
     */
    private val binding by lazy { ActivityAnimTextListBinding.inflate(layoutInflater) }

    /**
     * Assigned in onCreate before any item click can reach the adapter callback that passes it on.
     */
    private lateinit var makerProcess: ToolsMakerProcess

    private val adapter: ObteniaAdapter by lazy {
        ObteniaAdapter {
            EventTracker.sendEvent("Obtenia_Choose_Item_Click")
            ObteniaMakerActivity.start(this, it.id, makerProcess)
        }
    }

    private val viewModel by viewModels<ObteniaViewModel>()
    /**
     * Keyed by the "tcb1" slot, the same id that loadAd passes to AdRenderer.render.
     */
    private val adLoader = AdLoader(AdConfig.getAdInfo("tcb1"))

    private fun setupViews() {
        binding.rv.addItemDecoration(createDecoration())
        binding.rv.layoutManager = GridLayoutManager(this, 3)
        binding.rv.adapter = adapter
        binding.back.setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Falls back to a default ToolsMakerProcess when the launching intent carries no "process"
        // extra.
        makerProcess = intent.getParcelableExtra("process") ?: ToolsMakerProcess()
        val portal = intent.getStringExtra("portal")
        setupViews()
        initData()
        loadAd()

        EventTracker.sendEvent("Obtenia_Choose_Open", EventParams.ofPortal(portal))
        current = WeakReference(this)
    }

    override fun onPause() {
        super.onPause()
        adLoader.onPause()
    }

    override fun onResume() {
        super.onResume()
        adLoader.onResume()
    }

    private fun initData() {
        lifecycleScope.launch {
            // collectLatest drops work for an older PagingData when a newer one arrives, and
            // lifecycleScope stops collection when the activity is destroyed.
            viewModel.pagingData.collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun loadAd() {
        lifecycleScope.launch {
            adLoader.uiState.collect { uiState ->
                if (uiState is BannerAdUIState.Success) {
                    val adWrapper = uiState.adWrapper
                    val container = binding.adContainer
                    // Animates the visibility swaps below, which also run for a repeated tag so
                    // the ad area stays visible.
                    TransitionManager.beginDelayedTransition(binding.root)
                    binding.adPlaceholder.visibility = View.GONE
                    binding.adLoading.visibility = View.GONE
                    binding.adBadge.visibility = View.VISIBLE
                    binding.adContainer.visibility = View.VISIBLE
                    // The same ad is already shown
                    if (container.tag == uiState.tag) return@collect
                    // The tag marks the ad now rendered, so a re-emitted state with the same tag
                    // skips re-inflating and re-rendering.
                    container.tag = uiState.tag
                    container.removeAllViews()
                    val adContent =
                        View.inflate(this@ObteniaListActivity, R.layout.ads_banner_content, null)
                    AdRenderer.render(this@ObteniaListActivity, container, adContent, adWrapper, "tcb1")
                    val adView = adLoader.renderer().create("adview", container) as ViewGroup
                }
            }
        }
    }

    companion object {
        /**
         * Weak so this static field does not keep a finished activity alive, and each new onCreate
         * overwrites it.
         */
        private var current: WeakReference<ObteniaListActivity>? = null

        fun creatory(context: Context, portal: String, process: ToolsMakerProcess) {
            val intent = Intent(context, ObteniaListActivity::class.java)
            intent.putExtra("portal", portal)
            intent.putExtra("process", process)
            context.startActivity(intent)
        }

        // Finishes the list screen that is currently open, if any
        fun closeCurrent() {
            // Runs on the main dispatcher so finish is called on the UI thread, and clearing
            // current makes a second call do nothing.
            MainScope().launch {
                current?.get()?.finish()
                current = null
            }
        }
    }
}
