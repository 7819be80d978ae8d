/*
 * Shows one tag's stickers as a paged two-column grid, with a banner ad above or below it. Callers
 * launch it through `start`, which passes its arguments as extras, and `onCreate` reads them back.
 * `onCreate` sets up the adapter callbacks for opening, reporting and the refresh spinner. It then
 * collects the paging flow that the data source selects, and re-runs the blocked-list refresh on
 * each resume. The banner is requested through a listener held as a field, and `onDestroy`
 * unregisters that listener from `AdManager`.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.binding.TagStickerBinding
import app.config.ConfigLoader
import app.dialog2.MessageDialog
import app.content.ContentOpener
import app.sticker.footer.LoadStateFooterAdapter
import app.sticker.footer.MultiTagStickerViewModel
import app.sticker.footer.StickerPagingAdapter
import app.tags.TagSource
import app.util.EqualGridSpacingDecoration
import app.util.ViewUtils
import app.util2.Logger
import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import analytics2.EventParams
import analytics2.EventTracker
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sticker.helper.LocalStickerHelper
import app.AppContext

class TagStickerNewActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "TagStickerNewActivity"
        private const val SPACING = 8

        /**
         * Puts every argument into extras under fixed keys. `onCreate` reads `dataSource` back
         * with `getSerializableExtra`, so it travels as a Serializable.
         */
        fun start(
            context: Context,
            where: String,
            portal: String,
            titleText: String,
            tag: String,
            dataSource: TagSource
        ) {
            try {
                val intent = Intent(context, TagStickerNewActivity::class.java)
                intent.putExtra("portal", portal)
                intent.putExtra("where", where)
                intent.putExtra("tag", tag)
                intent.putExtra("title_text", titleText)
                intent.putExtra("data_source", dataSource)
                // Starting an activity from a non-Activity context, such as the application
                // context, needs `FLAG_ACTIVITY_NEW_TASK`, or the platform rejects the launch.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ContextCompat.startActivity(context, intent, Bundle())
            } catch (e: Exception) {
                Logger.d(TAG, e.message)
            }
        }

    }

    /**
     * Inflated lazily on first access, which happens at `setContentView`, so every later use
     * shares the same views.
     */
    private val binding by lazy { TagStickerBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<MultiTagStickerViewModel>()
    /**
     * Kept as a field because the click listeners read it long after `onCreate` returns.
     */
    private var where: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Draws edge to edge, and the insets listener below pads the root so content stays clear
        // of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applySystemBarInsets(v, insets)
        }

        val tag = intent.getStringExtra("tag")
        val dataSource = intent.getSerializableExtra("data_source")
        Logger.i(TAG, "onCreate: dataSource $dataSource")
        Logger.i(TAG, "onCreate: tag $tag")

        where = intent.getStringExtra("where")!!
        val titleText = intent.getStringExtra("title_text") ?: ""

        // With no tag the screen closes before any event is sent or paging starts.
        if (intent.getStringExtra("where") == null || tag == null) {
            finish()
            return
        }

        EventTracker.sendEvent("STag_Open", EventParams.of(where))
        val tagStickerAdapter = StickerPagingAdapter()
        tagStickerAdapter.setOnStickerViewClickListener { sticker, view ->
            EventTracker.sendEvent(
                "STag_Sticker_Item_Menu_Click",
                EventParams.of(
                    "lang", ConfigLoader.getInstance().getContentLang2().toString()
                )
            )
            // The popup may be null, so the safe call skips wiring. Returning true marks every
            // item click as handled, but only `action_report` does anything.
            val menu = ViewUtils.showPopupMenu(this@TagStickerNewActivity, view, R.menu.sticker_detail)
            menu?.setOnMenuItemClickListener { item: MenuItem ->
                if (item.itemId == R.id.action_report) {
                    // The report reaches the view model only after the user confirms in the
                    // dialog.
                    showReportDialog(sticker) {
                        viewModel.reportSticker(sticker)
                    }
                }
                true
            }
        }

        tagStickerAdapter.setOnStickerClickListener { sticker ->
            val s = if (TextUtils.equals("Other", where)) "online" else where
            ContentOpener.openStickerWithSize(
                AppContext.getContext(),
                sticker.id,
                false,
                s,
                sticker.isHD,
                sticker.anim)
            EventTracker.sendEvent("STag_List_Item_Click", EventParams.of(where))
        }

        // The spinner follows only the refresh state, so append loads leave it off and show
        // through the footer adapter instead.
        tagStickerAdapter.addLoadStateListener { state ->
            if (state.refresh is LoadState.Loading) {
                binding.swipeContainer.isRefreshing = true
            } else {
                binding.swipeContainer.isRefreshing = false
            }
        }


        setupList(binding, tagStickerAdapter)
        setupHeader(binding, titleText) { finish() }

        ViewUtils.setColorScheme(binding.swipeContainer)
        binding.swipeContainer.setOnRefreshListener {
            // `refresh()` sets the refresh state to Loading, and the listener above then turns the
            // spinner on.
            tagStickerAdapter.refresh()
        }

        lifecycleScope.launch {
            // `collectLatest` suspends for the life of `lifecycleScope`, and each new `PagingData`
            // cancels the submit of the previous one. Any source other than the first two,
            // including a null extra, loads the tabs flow just as `TABS_STICKERS` does.
            when (dataSource) {
                TagSource.AI_TAG_SEARCH -> {
                    tag?.run {
                        viewModel.getAiTagSearchPagingData(this).collectLatest {
                            tagStickerAdapter.submitData(it)
                        }
                    }
                }

                TagSource.MY_TAG_STICKER -> {
                    viewModel.getMyTagStickerPagingData().collectLatest {
                        tagStickerAdapter.submitData(it)
                    }

                }

                TagSource.TABS_STICKERS -> {
                    tag?.run {
                        viewModel.getTabsStickerPagingData(this).collectLatest {
                            tagStickerAdapter.submitData(it)
                        }
                    }
                }

                else -> {
                    tag?.run {
                        viewModel.getTabsStickerPagingData(this).collectLatest {
                            tagStickerAdapter.submitData(it)
                        }
                    }
                }
            }

        }

        lifecycleScope.launch {
            // `refreshBlocked` runs again on every return to RESUMED and is cancelled on pause.
            // For example, coming back from an opened sticker triggers it once more.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshBlocked()
            }
        }

        loadBannerAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener so `AdManager` no longer calls into this destroyed activity.
        AdManager.getInstance().removeListener(bannerAdListener)
    }

    private fun loadBannerAd() {
        val adInfo = AdConfig.getAdInfo("stb1")
        AdManager.getInstance().load(adInfo, bannerAdListener)
    }

    /**
     * Property initializers run during construction, so this is set before `onCreate` calls
     * `loadBannerAd`.
     */
    private val bannerAdListener = object : NoOpListener() {
        override fun onAdReady(adInfo: AdInfo, adWrapper: AdWrapper, isAd: Boolean) {
            // Launching on `lifecycleScope` moves rendering onto the main dispatcher, and once the
            // activity is destroyed the cancelled scope never runs it.
            lifecycleScope.launch {
                showBannerAd(adWrapper)
            }
        }
    }

    private fun showBannerAd(adWrapper: AdWrapper) {
        // Rendering happens only while the ad container is enabled and the activity context is
        // still usable.
        if (binding.adView.isEnabled && !ViewUtils.isContextInvalid(this)) {
            // Clearing the container first means a second `onAdReady` replaces the banner instead
            // of stacking views.
            binding.adView.removeAllViews()
            binding.adView.visibility = View.VISIBLE
            binding.adPlaceholder.visibility = View.GONE
            binding.adLoading.visibility = View.GONE
            val adLayout = View.inflate(this, R.layout.ads_banner_content, null)
            AdRenderer.render(this, binding.adView, adLayout, adWrapper, "stb1")
        }
    }


    private fun setupList(binding: TagStickerBinding, adapter: StickerPagingAdapter) {
        binding.contentList.apply {
            // Two vertical spans, matching the span count of 2 given to the spacing decoration.
            layoutManager = SafeStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            addItemDecoration(
                EqualGridSpacingDecoration(
                    SPACING,
                    SPACING,
                    16,
                    20,
                    2
                )
            )
            // Wraps the adapter so a footer row reflects append loading and errors after the last
            // sticker.
            setAdapter(adapter.withLoadStateFooter(LoadStateFooterAdapter()))
        }
    }

    private fun setupHeader(binding: TagStickerBinding, titleText: String, onBackClick: () -> Unit) {
        binding.title
        binding.back.setOnClickListener { onBackClick() }
        binding.titleText.text = titleText
    }

    private fun showReportDialog(sticker: OnlineSticker, onReport: () -> Unit) {
        EventTracker.track("STag_Sticker_Report_Show")
        val dialog = MessageDialog(this)
        dialog.setTitle(getString(R.string.warning_tip))
        dialog.setMessage(getString(R.string.report_pack_tip))
        // Not cancelable, so only the two buttons close the dialog, and each path sends its own
        // event.
        dialog.setCancelable(false)
        dialog.setLeftClickListener { _ ->
            dialog.dismiss()
            EventTracker.track("STag_Sticker_Report_Cancel")
        }
        dialog.setRightClickListener { _ ->
            dialog.dismiss()
            // The local helper records the report before `onReport` forwards it to the view model.
            LocalStickerHelper.reportSticker(sticker.id)
            onReport()
            EventTracker.track("STag_Sticker_Report_Submit")
        }
        dialog.show()
    }
}

/**
 * Pads the view by the system bar insets. For example, a top inset of 24 gives a top padding of
 * 24. It returns the insets unconsumed so child views still receive them.
 */
private fun applySystemBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
    return insets
}
