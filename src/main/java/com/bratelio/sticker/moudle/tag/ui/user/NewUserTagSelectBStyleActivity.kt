/*
 * Runs a new-user screen where the user picks interest tags before moving on to StyleActivity. The
 * view model loads the tags and exposes three flows: the tag list, the selected tags and the
 * positions of changed items. The activity collects these flows to fill the adapter, redraw single
 * chips and enable the start card. Tag clicks pass from the adapter back through onTagClicked into
 * the view model. Start and both skip controls launch the same intent and finish the activity, but
 * only start records the chosen tag names.
 */
package com.bratelio.sticker.moudle.tag.ui.user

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
import com.google.android.flexbox.FlexboxLayoutManager
import com.style.sticker.R
import com.bratelio.sticker.http.RequestTagRecorder
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.tag.data.NewUserTag
import databinding.TagSelectBStyleBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.analytics3.Analytics
import app.analytics3.AnalyticsParams
import app.sticker.tagselect.TagSelectAdapter
import app.sticker.tagselect.NewUserTagSelectViewModel as NewUserTagViewModel
import app.tags.TagStyles

class NewUserTagSelectBStyleActivity : AppCompatActivity() {

    private val binding by lazy {
        TagSelectBStyleBinding.inflate(
            layoutInflater
        )
    }
    /**
     * The view model is scoped to this activity, so loaded tags and selections survive a
     * configuration change.
     */
    private val viewModel by viewModels<NewUserTagViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content is drawn behind the system bars, and the insets listener below then pads the
        // root so views are not hidden under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyInsetsPadding(view, insets)
        }

        Analytics.logEvent("TagChoose_PlanB_Open")

        // Copying the incoming intent and only swapping its component keeps any extras and data
        // for StyleActivity; the same intent object is shared by start and both skip paths.
        val startIntent = if (intent != null) {
            Intent(intent).apply { component = ComponentName(this@NewUserTagSelectBStyleActivity, StyleActivity::class.java) }
        } else {
            Intent(this, StyleActivity::class.java)
        }

        viewModel.loadTags()
        binding.skipLabel.setOnClickListener {
            onSkipClicked(startIntent, it)
        }

        binding.skipButton.setOnClickListener {
            onSkipButtonClicked(startIntent, it)
        }

        // Each tag chip is changed one item at a time through positionChanges.
        val fm = FlexboxLayoutManager(this, 0)
        fm.setJustifyContent(0)
        binding.tagList.layoutManager = fm
        // With no item animator, each notifyItemChanged redraws the chip at once instead of
        // cross-fading it.
        binding.tagList.itemAnimator = null

        val adapter = TagSelectAdapter(viewModel)
        // A true selectStatus means the tag is already selected, so the click deselects it.
        adapter.setOnTagClickListener { selectStatus, z, pos ->
            onTagClicked(adapter, selectStatus, z, pos)
        }
        binding.tagList.adapter = adapter

        lifecycleScope.launch {
            // Each new selection list rebinds the start card's listener, so the card switches
            // between start and no-op as the count crosses four.
            viewModel.selectedTags.collectLatest {
                updateStartButton(it, startIntent)
            }
        }
        lifecycleScope.launch {
            viewModel.positionChanges.collectLatest {
                // Int.MIN_VALUE carries no item position
                if (it != Int.MIN_VALUE) {
                    adapter.notifyItemChanged(it)
                }
            }
        }
        lifecycleScope.launch {
            viewModel.tags.collectLatest {
                adapter.addTags(it)
            }
        }
    }

    private fun updateStartButton(newUserTagList: List<NewUserTag>, startIntent: Intent) {
        binding.startText.text = getString(R.string.flash_start)
        // At least four selected tags are needed to start
        if (newUserTagList.size >= 4) {
            binding.startCard.setCardBackgroundColor(Color.parseColor("#6E64FF"))
            binding.startCard.isClickable = true
            binding.startCard.setOnClickListener { v: View -> onStartClick(startIntent, v) }
        } else {
            binding.startCard.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
            binding.startCard.isClickable = true
            binding.startCard.setOnClickListener { v: View -> onEmptyClick(v) }
        }
    }

    private fun onEmptyClick(v: View) {

    }

    private fun onStartClick(startIntent: Intent, v: View) {
        // The selection is read when the card is clicked, not captured when the listener was
        // bound.
        val list = viewModel.selectedTags.value
        val requestTagList = list.map { it.name }
        Analytics.logEventWithParams(
            "TagChoose_PlanB_Start_Click",
            AnalyticsParams.Builder.of(requestTagList.size.toString())
        )
        RequestTagRecorder.addStickerTags(this, "tag_choose", requestTagList)
        startActivity(startIntent)

        // Finishing removes this screen from the back stack after StyleActivity is launched.
        finish()
    }

    private fun applyInsetsPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            systemBars.left,
            systemBars.top,
            systemBars.right,
            systemBars.bottom
        )
        // Insets are returned unconsumed, so child views can still react to them.
        return insets
    }

    /**
     * Skipping records no tags and goes straight to StyleActivity.
     */
    private fun onSkipClicked(startIntent: Intent, it: View) {
        Analytics.logEvent("TagChoose_PlanB_Skip_Click")
        startActivity(startIntent)
        finish()
    }

    /**
     * Behaves exactly like onSkipClicked, including the same event name.
     */
    private fun onSkipButtonClicked(startIntent: Intent, it: View) {
        Analytics.logEvent("TagChoose_PlanB_Skip_Click")
        startActivity(startIntent)
        finish()
    }

    private fun onTagClicked(
        tagAdapter: TagSelectAdapter, selectStatus: Boolean,
        newUserTag: NewUserTag, pos: Int
    ) {
        if (selectStatus) {
            Analytics.logEventWithParams(
                "TagChoose_PlanB_Item_Cancel_Click",
                AnalyticsParams.Builder.of(newUserTag.name)
            )
            tagAdapter.getViewModel().removeSelectedTag(newUserTag, pos)
        } else {
            Analytics.logEventWithParams("TagChoose_PlanB_Item_Click", AnalyticsParams.Builder.of(newUserTag.name))
            tagAdapter.getViewModel().addSelectedTag(newUserTag, pos)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Placed in onDestroy, this runs on every exit path, whether start, skip or any other
        // destruction of the activity.
        TagStyles.markNewUserTagShown()
    }

    // Back navigation is disabled on this screen
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }
}
