/*
 * A home-screen search bar that shows rotating suggestion words in a flip view and, on click,
 * reports the shown word and its source type. The stored search style setting decides where the
 * words come from. Hot words and trends are collected from repository flows on the owner's
 * lifecycle scope, and latest-viewed words come from browse history. Any other style, or an empty
 * result, falls back to one localized default hint chosen by whether the pack page is active. A
 * looping pulse animation on the hint view runs only while the view is attached, shown and its
 * window is visible.
 */
package com.bratelio.sticker.moudle.main.style

import search.SearchWordRepository

import settings.AppSettings

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.bratelio.sticker.R
import com.bratelio.sticker.http.BrowseHistory
import com.bratelio.sticker.widgets.SearchFlipView

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

class StyleHomeSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun interface OnSearchClickListener {
        fun onSearchClick(source: String?, type: String?)
    }

    private val searchButton: View
    private val hintView: View
    private val flipView: SearchFlipView

    /**
     * This is null while the default hint is shown, which makes the click handler send a null
     * keyword.
     */
    private var style: String? = null
    private var suggestions: List<String> = emptyList()
    /**
     * The index of the word the flip view is showing, kept current by the flip listener set in
     * setSuggestions.
     */
    private var currentIndex = 0
    private var isPackPage = true
    private var loaded = false
    private var searchClickListener: OnSearchClickListener? = null
    /**
     * Created on first use with no synchronization, since only view callbacks touch it.
     */
    private val reminderAnimator by lazy(LazyThreadSafetyMode.NONE) { createReminderAnimator() }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_style_home_search, this, true)
        searchButton = findViewById(R.id.search_button)
        hintView = findViewById(R.id.search_hint)
        flipView = findViewById(R.id.search_flip_view)
        // The default hint is shown until a style finishes loading.
        setSuggestions(defaultSuggestions(), null)
        searchButton.setOnClickListener {
            // With no loaded style the keyword is null, so the default hint text is never sent as
            // a search word; getOrNull covers an index past the list end.
            val keyword = if (!(this.style.isNullOrEmpty())) suggestions.getOrNull(currentIndex) else null
            val type = when (this.style) {
                "style_hot" -> "topword"
                "style_google_trend" -> "topword"
                "style_latest_view" -> "user_browse_history"
                else -> null
            }
            searchClickListener?.onSearchClick(keyword, type)
        }
    }

    fun initLoad(owner: LifecycleOwner) {
        // This guard makes loading happen once per view, even if initLoad is called again.
        if (loaded) return
        loaded = true
        loadStyles(owner)
    }

    fun refreshLatest() {
        val type = AppSettings.getInstance().getSearchStyle()
        // Only the latest-view style is reloaded here; words for the other styles stay as they
        // were loaded.
        if (type != "style_latest_view") return
        setSuggestions(BrowseHistory.getKeywords(), type)
    }

    fun setPackPage(packPage: Boolean) {
        // Loaded words do not depend on the page type, so only the default text is swapped when
        // the page changes.
        if (isPackPage == packPage) return
        isPackPage = packPage
        if (style == null) {
            setSuggestions(defaultSuggestions(), null)
        }
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener?) {
        searchClickListener = listener
    }

    private fun loadStyles(owner: LifecycleOwner) {
        val type = AppSettings.getInstance().getSearchStyle()
        when (type) {
            "style_hot" -> owner.lifecycleScope.launch {
                // Each emitted list replaces the suggestions; an error is printed and ends
                // collection, keeping whatever is already shown.
                SearchWordRepository.getHotWords()
                    .flowOn(Dispatchers.IO)
                    .catch { it.printStackTrace() }
                    .collect { list -> setSuggestions(list, type) }
            }
            "style_latest_view" -> setSuggestions(BrowseHistory.getKeywords(), type)
            "style_google_trend" -> owner.lifecycleScope.launch {
                SearchWordRepository.getGoogleTrends()
                    .flowOn(Dispatchers.IO)
                    .catch { it.printStackTrace() }
                    .collect { list -> setSuggestions(list, type) }
            }
            else -> setSuggestions(defaultSuggestions(), null)
        }
    }

    private fun setSuggestions(data: List<String>?, type: String?) {
        // For example, [" cat ", "", "cat", "dog"] becomes [cat, dog]; if nothing survives, the
        // default hint is shown and style becomes null.
        val words = (data ?: emptyList())
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
        val list = words.ifEmpty { defaultSuggestions() }
        // The style is only kept when real words were loaded
        style = type.takeIf { words.isNotEmpty() }
        suggestions = list
        // When updateItems returns false, the index and flip listener are left unchanged.
        if (!flipView.updateItems(list)) return
        currentIndex = 0
        flipView.setFlipListener { index -> currentIndex = index }
    }

    private fun defaultSuggestions(): List<String> {
        val resId = if (isPackPage) R.string.style_default_suggest else R.string.search_hint
        return listOf(context.getString(resId))
    }

    private fun createReminderAnimator(): ObjectAnimator {
        // The fractions are parts of the 6-second cycle: two pulses fit in the first 28 percent,
        // about 1.7 s, and the view then rests at normal size.
        val scaleX = arrayOf(
            keyframe(0f, 1f),
            keyframe(0.07f, 1.2f),
            keyframe(0.14f, 1f),
            keyframe(0.21f, 1.12f),
            keyframe(0.28f, 1f),
            keyframe(1f, 1f)
        )
        val scaleY = arrayOf(
            keyframe(0f, 1f),
            keyframe(0.07f, 1.2f),
            keyframe(0.14f, 1f),
            keyframe(0.21f, 1.12f),
            keyframe(0.28f, 1f),
            keyframe(1f, 1f)
        )
        // Alpha dips with each scale peak, and dips deeper on the larger peak.
        val alpha = arrayOf(
            keyframe(0f, 1f),
            keyframe(0.07f, 0.78f),
            keyframe(0.14f, 1f),
            keyframe(0.21f, 0.88f),
            keyframe(0.28f, 1f),
            keyframe(1f, 1f)
        )
        val scaleXHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X.name, *scaleX)
        val scaleYHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y.name, *scaleY)
        val alphaHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA.name, *alpha)
        return ObjectAnimator.ofPropertyValuesHolder(hintView, scaleXHolder, scaleYHolder, alphaHolder).apply {
            duration = 6000L
            repeatCount = ValueAnimator.INFINITE
        }
    }

    private fun keyframe(fraction: Float, value: Float): Keyframe =
        Keyframe.ofFloat(fraction, value).apply {
            // Each keyframe's interpolator shapes the segment that ends at that keyframe.
            interpolator = AccelerateDecelerateInterpolator()
        }

    private fun updateReminder() {
        if (isShown && windowVisibility == View.VISIBLE) {
            // The isStarted check stops the cycle from restarting when several visibility
            // callbacks arrive.
            if (!reminderAnimator.isStarted) reminderAnimator.start()
        } else stopReminder()
    }

    private fun stopReminder() {
        // Cancel leaves the properties at their current animated values, so they are reset to 1 by
        // hand.
        reminderAnimator.cancel()
        hintView.scaleX = 1f
        hintView.scaleY = 1f
        hintView.alpha = 1f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateReminder()
    }

    override fun onDetachedFromWindow() {
        stopReminder()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Visibility callbacks can come before attachment; the animator is only driven while the
        // view is attached.
        if (isAttachedToWindow) updateReminder()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (isAttachedToWindow) updateReminder()
    }

    companion object
}
