/*
 * Shows a paged sticker feed for a set of child tags grouped under one parent tag, with a
 * collapsing header that swaps between a large title area and a compact title bar. The companion
 * start packs the arguments into intent extras, and onCreate reads them back, wires the follow,
 * back and title views, then streams PagingData from MultiTagStickerViewModel into a two-column
 * staggered list. Follow state is stored in Preferences under "followed_tags" and is re-read by
 * changeFollowState each time it is toggled or the app bar changes state. A sticker's popup menu
 * leads to a report dialog that reports the sticker locally and then through the view model.
 */
package com.bratelio.sticker.moudle.tag.ui.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.widgets.AppBarStateChangeListener
import com.bratelio.sticker.widgets.AppBarStateChangeListener.State2
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config.ConfigLoader
import app.binding.MultiTagStickerBinding
import app.content.ContentOpener
import app.dialog2.MessageDialog
import app.extensions.dpToPx
import app.util.EqualGridSpacingDecoration
import app.util.ImageLoader
import app.util.ViewUtils
import app.util2.Logger
import app.sticker.footer.LoadStateFooterAdapter
import app.sticker.footer.MultiTagStickerViewModel
import app.sticker.footer.StickerPagingAdapter
import sticker.helper.LocalStickerHelper
import analytics2.EventParams
import analytics2.EventTracker
import app.AppContext
import prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 多个标签下的贴纸列表
 */
class MultiTagSticker1Activity : AppCompatActivity() {

    companion object {
        /**
         * Builds the launch intent from the arguments; any exception during launch is caught and
         * only logged, so the caller is never told that the screen failed to open.
         */
        fun start(
            context: Context, where: String, portal: String, titleText: String,
            superTag: String, bigPicUrl: String, childTags: ArrayList<String>
        ) {
            try {
                val intent = Intent(context, MultiTagSticker1Activity::class.java)
                intent.putExtra("portal", portal)
                intent.putExtra("where", where)
                intent.putStringArrayListExtra("childTags", childTags)
                intent.putExtra("title_text", titleText)
                intent.putExtra("super_tag", superTag)
                intent.putExtra("big_pic_url", bigPicUrl)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the application context.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ContextCompat.startActivity(context, intent, Bundle())
            } catch (e: Exception) {
                Logger.d("MultiTagSticker1", e.message)
            }
        }

        /**
         * Passed as both spacing arguments of the grid decoration, so items get the same gap
         * across and down.
         */
        private const val ITEM_SPACING = 8
    }

    /**
     * Entry source read from the intent in onCreate; it is used as the analytics parameter and,
     * apart from the "Other" case, as the source passed when a sticker is opened.
     */
    private var where: String = ""
    private val binding by lazy {
        MultiTagStickerBinding.inflate(layoutInflater)
    }
    private val viewModel: MultiTagStickerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content draws behind the system bars, so the insets listener below has to apply the
        // padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        // The root view takes the side and bottom insets while the coordinator takes the top
        // inset, so only the area under the status bar is padded inside the scrolling layout.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(
                left = systemBars.left,
                right = systemBars.right,
                top = 0,
                bottom = systemBars.bottom
            )
            binding.coordinator.updatePadding(
                left = 0,
                right = 0,
                top = systemBars.top,
                bottom = 0
            )
            // Insets are returned without being consumed, so child views still receive them.
            insets
        }
        val tags = intent.getStringArrayListExtra("childTags")
        val superTag = intent.getStringExtra("super_tag")
        where = intent.getStringExtra("where")!!
        val titleText = intent.getStringExtra("title_text") ?: ""
        val bigPicUrl = intent.getStringExtra("big_pic_url") ?: ""
        // Without a child tag list there is nothing to page, so the screen closes before any
        // analytics, listeners or data loading are set up.
        if (intent.getStringExtra("where") == null || tags == null) {
            finish()
            return
        }
        EventTracker.sendEvent("STag_Open", EventParams.of(where))

        // 点击关注按钮
        setupFollowButtons(binding, superTag, titleText)
        // 点击返回按钮
        setupBackButtons(binding)
        // 设置标题文字
        showTagTitle(binding, titleText)

        // When collapsed, the compact bar appears and the list loses its rounded top; when
        // expanded or idle, the large header returns with a rounded list top. Every branch,
        // including null or other states, re-applies the follow styling to both buttons.
        binding.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State2?) {
                when (state) {
                    State2.COLLAPSED -> {
                        binding.title2Bar.isVisible = true
                        binding.title1Layout.isInvisible = true
                        binding.contentList.background =
                            AppCompatResources.getDrawable(
                                this@MultiTagSticker1Activity,
                                R.drawable.card_no_top_round
                            )
                        changeFollowState(binding, superTag)
                    }

                    State2.EXPANDED, State2.IDLE -> {
                        binding.title2Bar.isGone = true
                        binding.title1Layout.isVisible = true
                        binding.contentList.background =
                            AppCompatResources.getDrawable(
                                this@MultiTagSticker1Activity,
                                R.drawable.card_top_round_bg
                            )
                        changeFollowState(binding, superTag)
                    }

                    else -> {
                        changeFollowState(binding, superTag)
                    }
                }
            }
        })
        // 初始化stickerlist
        val adapter = StickerPagingAdapter().apply {
            // Logs the menu click with the current content language and anchors a popup menu to
            // the tapped view. If showPopupMenu returns null, no menu listener is attached.
            setOnStickerViewClickListener { data, view ->
                EventTracker.sendEvent(
                    "STag_Sticker_Item_Menu_Click",
                    EventParams.of("lang", ConfigLoader.getInstance().getContentLang2().toString())
                )
                ViewUtils.showPopupMenu(this@MultiTagSticker1Activity, view, R.menu.sticker_detail)
                    ?.apply {
                        setOnMenuItemClickListener { item ->
                            when (item.itemId) {
                                R.id.action_report -> {
                                    showReportDialog(data) {
                                        viewModel.reportSticker(data)
                                    }
                                }
                            }
                            // Every item counts as handled, but only the report action does
                            // anything.
                            true
                        }
                    }
            }
            // A source of "Other" is sent to the opener as "online", and any other value passes
            // through unchanged; for example, "Other" becomes "online" while "Home" stays "Home".
            setOnStickerClickListener { resData ->
                val sour = if (TextUtils.equals("Other", where)) {
                    "online"
                } else where
                ContentOpener.openStickerWithSize(
                    AppContext.getContext(),
                    resData.id,
                    false,
                    sour,
                    resData.isHD,
                    resData.anim
                )
                EventTracker.sendEvent("STag_List_Item_Click", EventParams.of(where))
            }
        }
        setupRecyclerView(binding, adapter)
        // An empty URL falls back to the bundled default header image; otherwise the URL is loaded
        // into the header with a circular crop.
        if (bigPicUrl.isEmpty()) {
            ImageLoader.loadResource(binding.topPic, R.drawable.bg_multi_tag_sticker_header_default)
        } else {
            ImageLoader.loadUrlCircle(binding.topPic, bigPicUrl)
        }
        lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives, so
            // only the latest stream drives the adapter.
            viewModel.getMultiTagPagingData(tags).collectLatest { data ->
                adapter.submitData(data)
            }
        }
        lifecycleScope.launch {
            // The loading view is visible exactly while the blocked flow emits true.
            viewModel.blocked.collectLatest { isBlockedOutNet ->
                binding.defaultLoading.isVisible = isBlockedOutNet
            }
        }
        lifecycleScope.launch {
            // refreshBlocked runs each time the activity reaches RESUMED, so the blocked state is
            // checked again after the user comes back to the screen.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshBlocked()
            }
        }
    }

    private fun setupBackButtons(k: MultiTagStickerBinding) {
        k.run {
            title2Back.setOnClickListener {
                finish()
            }
            title1Back.setOnClickListener {
                finish()
            }
        }
    }

    /**
     * The parent tag s is the key stored in "followed_tags", and the title s1 is used only as the
     * event parameter. Each click flips membership and then restyles both buttons, so the expanded
     * and compact buttons stay in step.
     */
    private fun setupFollowButtons(k: MultiTagStickerBinding, s: String?, s1: String) {
        val onFollow = View.OnClickListener {
            if (Preferences.getInstance().getArray("followed_tags").contains(s)) {
                Preferences.getInstance().remove("followed_tags", s)
                EventTracker.sendEvent("STag_unFollow_Click", EventParams.of(s1))
            } else {
                Preferences.getInstance().add("followed_tags", s)
                EventTracker.sendEvent("STag_Follow_Click", EventParams.of(s1))
            }
            changeFollowState(k, s)
        }
        k.run {
            title1FollowCard.setOnClickListener(onFollow)
            title2FollowCard.setOnClickListener(onFollow)
        }
    }

    private fun setupRecyclerView(k: MultiTagStickerBinding, y: StickerPagingAdapter) {
        k.contentList.run {
            // Two vertical columns of staggered cells.
            layoutManager = SafeStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            addItemDecoration(
                EqualGridSpacingDecoration(
                    ITEM_SPACING,
                    ITEM_SPACING,
                    16,
                    20,
                    2
                )
            )
            // The footer adapter is appended after the paging adapter and shows the paging load
            // state at the end of the list.
            adapter = y.withLoadStateFooter(LoadStateFooterAdapter())
        }
    }

    private fun showTagTitle(k: MultiTagStickerBinding, s: String) {
        k.run {
            // The large title gets a leading '#' and the compact title does not; for example,
            // "cats" becomes "#cats" and "cats".
            title1Text.text = "#$s"
            title2Text.text = s
        }
    }

    /**
     * The preference read runs on the IO dispatcher, and the views are then updated after it
     * returns to lifecycleScope's main-thread context. A followed tag gets a transparent fill with
     * a 1dp white outline, and an unfollowed tag gets the accent fill with no outline.
     */
    private fun changeFollowState(k: MultiTagStickerBinding, s: String?) {
        lifecycleScope.launch {
            if (withContext(Dispatchers.IO) {
                    Preferences.getInstance().getArray("followed_tags").contains(s)
                }) {
                k.run {
                    title1FollowText.text = getString(R.string.user_following)
                    title2FollowText.text = getString(R.string.user_following)
                    title1FollowCard.setCardBackgroundColor(getColor(R.color.transparent))
                    title2FollowCard.setCardBackgroundColor(getColor(R.color.transparent))
                    title1FollowCard.strokeWidth = dpToPx(1f)
                    title2FollowCard.strokeWidth = dpToPx(1f)
                    title1FollowCard.strokeColor = getColor(R.color.white)
                    title2FollowCard.strokeColor = getColor(R.color.white)
                }
            } else {
                k.run {
                    title1FollowText.text = getString(R.string.user_follow)
                    title2FollowText.text = getString(R.string.user_follow)
                    title1FollowCard.setCardBackgroundColor(getColor(R.color.colorAccent))
                    title2FollowCard.setCardBackgroundColor(getColor(R.color.colorAccent))
                    title1FollowCard.strokeWidth = dpToPx(0f)
                    title2FollowCard.strokeWidth = dpToPx(0f)
                }
            }
        }
    }


    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons. The left button
     * just dismisses and logs. The right button dismisses, reports the sticker id through
     * LocalStickerHelper, runs onReport, which is the view model report, and then logs the submit.
     */
    private fun showReportDialog(sticker: OnlineSticker, onReport: () -> Unit) {
        EventTracker.sendEvent("STag_Sticker_Report_Show")
        val dialog = MessageDialog(this)
        dialog.setTitle(getString(R.string.warning_tip))
        dialog.setMessage(getString(R.string.report_pack_tip))
        dialog.setCancelable(false)
        dialog.setLeftClickListener {
            dialog.dismiss()
            EventTracker.sendEvent("STag_Sticker_Report_Cancel")
        }
        dialog.setRightClickListener {
            dialog.dismiss()
            LocalStickerHelper.reportSticker(sticker.id)
            onReport()
            EventTracker.sendEvent("STag_Sticker_Report_Submit")
        }
        dialog.show()
    }
}
