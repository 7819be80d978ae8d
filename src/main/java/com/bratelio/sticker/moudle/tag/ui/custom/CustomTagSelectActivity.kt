/*
 * Lets the user pick tags from a wrapping list and save them as favorites. The view model loads
 * the tags, and three coroutines collect its flows. The selected-tag flow relabels the start
 * button and sets how it acts. The changed-position flow redraws single rows, and the tag-item
 * flow replaces the adapter's data. Start does nothing until at least four tags are picked; after
 * that it saves and reports the picks, then closes.
 */
package com.bratelio.sticker.moudle.tag.ui.custom

import android.graphics.Color
import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.style.sticker.R
import com.bratelio.sticker.http.RequestTagRecorder

import app.analytics3.Analytics
import customtag.CustomTagAdapter
import customtag.CustomTagSelectViewModel
import databinding.ActivityCustomTagSelectBinding
import app.util2.Logger
import prefs.Preferences
import app.tags.TagStyles

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CustomTagSelectActivity : AppCompatActivity() {

    private val binding: ActivityCustomTagSelectBinding by lazy { ActivityCustomTagSelectBinding.inflate(layoutInflater) }
    private val viewModel: CustomTagSelectViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        binding.root.background = TagStyles.getPrimaryGradient()
        // Pads the root by the system bar insets so edge-to-edge content stays clear of the bars.
        // It returns the insets unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right,
                bottom = systemBars.bottom,
            )
            windowInsets
        }
        Analytics.logEvent("TagChoose_Open")
        binding.ivClose.setOnClickListener {
            finish()
        }
        viewModel.loadTags()
        // 创建 FlexboxLayoutManager
        val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW) // 设置主轴方向为水平
        layoutManager.justifyContent = JustifyContent.FLEX_START // 元素在主轴上的对齐方式
        binding.rvTags.layoutManager = layoutManager
        // With no animator, notifyItemChanged redraws a row at once instead of cross-fading it.
        binding.rvTags.itemAnimator = null
        val adapter = CustomTagAdapter(viewModel)
        binding.rvTags.adapter = adapter
        lifecycleScope.launch {
            // Each emission rebuilds the label and the click listener, so the button always
            // matches the latest selection size.
            viewModel.selectedTags().collectLatest {
                binding.tvStart.text =
                    getString(R.string.start_for_custom_tag_select, "${it.size}")
                // Below four the button is grey and its listener is empty. For example, with three
                // picks the label shows "3" and a tap does nothing.
                if(it.size < 4){
                    binding.start.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
                    binding.start.isClickable = true
                    binding.start.setOnClickListener {
                        // nothing to do
                    }
                } else {
                    binding.start.setCardBackgroundColor(Color.parseColor("#6E64FF"))
                    binding.start.isClickable = true
                    binding.start.setOnClickListener {
                        // Reads the flow's current value at click time rather than the emission
                        // that set the listener.
                        val set = viewModel.selectedTags().value
                        Preferences.getInstance()
                            .putStringArray("key_favorite_tags", *set.toTypedArray())
                        // Reports the same set under the "tag_choose" source after it is saved
                        // locally.
                        RequestTagRecorder.addStickerTags(this@CustomTagSelectActivity, "tag_choose", set)
                        Analytics.logEvent("TagChoose_Start_Click")
                        finish()
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.changedPosition().collectLatest {
                Logger.debug("CustomTagSelectActivity", "onCreate: $it")
                // Int.MIN_VALUE marks that no row changed, so it triggers no redraw.
                if (it != Int.MIN_VALUE) {
                    adapter.notifyItemChanged(it)
                }
            }
        }
        lifecycleScope.launch {
            viewModel.tagItems().collectLatest {
                adapter.setData(it)
            }
        }
    }

    companion object
}
