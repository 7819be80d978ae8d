/*
 * Shows new users a flowing grid of tags to choose from, then sends them on to the next screen
 * along with whatever the launching intent carried. The view model loads the tags and exposes
 * three flows: the tag list, the current selection and single positions that changed. The activity
 * collects these flows to fill the adapter, refresh single items and restyle the start button. Tag
 * clicks pass through the adapter back into the view model, which adds or removes a selection.
 * Start records the chosen tag names before leaving, skip and back leave without recording, and
 * the system back press is ignored.
 */
package com.bratelio.sticker.moudle.tag.ui.user

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.core.StickerConfig
import app.sticker.tagselect.NewUserTagSelectViewModel
import app.sticker.tagselect.TagSelectAdapter
import app.tags.TagStyles
import analytics2.EventParams
import analytics2.EventTracker
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.style.sticker.R
import com.bratelio.sticker.http.RequestTagRecorder
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.binding.TagSelectActivityBinding

class NewUserTagSelectAStyleActivity : AppCompatActivity() {
    private val binding by lazy {
        TagSelectActivityBinding.inflate(layoutInflater)
    }
    private val viewModel by viewModels<NewUserTagSelectViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set system windows to not fit windows
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        binding.root.background = TagStyles.getPrimaryGradient()
        EventTracker.trackEvent(
            "TagChoose_PlanA_Open"
        )
        // Get the window insets and apply them to the root view
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            applyWindowInsets(view, windowInsets)
        }
        // The target screen is fixed once here, so a config change while this screen is open does
        // not alter where start, skip or back lead.
        val nextClass = if (StickerConfig.defaultStyle.isEnabled()) {
            StyleActivity::class.java
        } else {
            MainActivity::class.java
        }
        var nextIntent = Intent(this, nextClass)
        // Copying the launching intent keeps its action, data, extras and flags, and only the
        // component is swapped for the target screen.
        intent?.let {
            nextIntent = Intent(it)
            nextIntent.component = ComponentName(this, nextClass)
        }

        viewModel.loadTags()

        binding.skip.setOnClickListener {
            EventTracker.trackEvent("TagChoose_PlanA_Skip_Click")
            startActivity(nextIntent)
            finish()
        }
        binding.back.setOnClickListener {
            EventTracker.trackEvent("TagChoose_PlanA_Skip_Click")
            startActivity(nextIntent)
            finish()
        }
        val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        binding.recyclerView.layoutManager = flexboxLayoutManager
        // Without an animator, notifyItemChanged redraws a toggled tag at once instead of
        // cross-fading it.
        binding.recyclerView.itemAnimator = null
        val tagAdapter = TagSelectAdapter(viewModel)
        // selected is the tag's state before this click, so true means the click deselects it.
        tagAdapter.setOnTagClickListener { selected, tag, pos ->
            if (selected) {
                EventTracker.sendEvent(
                    "TagChoose_PlanA_Item_Cancel_Click",
                    EventParams.of(tag.name)
                )
                tagAdapter.getViewModel().removeSelectedTag(tag, pos)
            } else {
                EventTracker.sendEvent(
                    "TagChoose_PlanA_Item_Click",
                    EventParams.of(tag.name)
                )
                tagAdapter.getViewModel().addSelectedTag(tag, pos)
            }
        }
        binding.recyclerView.adapter = tagAdapter

        // collectLatest reruns for each new selection and replaces the start listener each time.
        // For example, three tags get the grey no-op handler, and a fourth swaps in
        // onStartClicked.
        lifecycleScope.launch {
            viewModel.selectedTags.collectLatest {
                binding.startText.text = getString(R.string.flash_start)
                if (it.size < 4) {
                    binding.start.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
                    binding.start.isClickable = true
                    binding.start.setOnClickListener {
                        onDisabledStartClicked(it)
                    }
                } else {
                    binding.start.setCardBackgroundColor(Color.parseColor("#6E64FF"))
                    binding.start.isClickable = true
                    binding.start.setOnClickListener {
                        onStartClicked(nextIntent, it)
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.positionChanges.collectLatest {
                // Int.MIN_VALUE is treated as "no position", so nothing is refreshed for it.
                if (it != Int.MIN_VALUE) {
                    tagAdapter.notifyItemChanged(it)
                }
            }
        }

        lifecycleScope.launch {
            viewModel.tags.collectLatest {
                tagAdapter.addTags(it)
            }
        }
    }

    /**
     * Edge-to-edge lets content draw under the system bars, so the root is padded by their size.
     * The insets are returned unconsumed so child views still receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    private fun onStartClicked(nextIntent: Intent, view: android.view.View) {
        // The selection is read when the click happens rather than when the listener was set, so
        // it matches what is on screen.
        val selectedTagNames = viewModel.selectedTags.value.mapTo(arrayListOf()) { it.name }
        EventTracker.sendEvent(
            "TagChoose_PlanA_Start_Click",
            EventParams.of(selectedTagNames.size.toString())
        )
        // Tags are recorded only on this path, not on skip or back.
        RequestTagRecorder.addStickerTags(this, "tag_choose", selectedTagNames)
        startActivity(nextIntent)
        finish()
    }

    // Fewer than four tags selected: the start button does nothing
    private fun onDisabledStartClicked(view: android.view.View) {
    }

    // Back navigation is disabled on this screen
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
    }

    /**
     * The shown flag is set in onDestroy rather than in each exit handler, so every way out of the
     * screen marks it.
     */
    override fun onDestroy() {
        super.onDestroy()
        TagStyles.markNewUserTagShown()
    }
}
