/*
 * A two-child ViewSwitcher that cycles through a list of strings, sliding each new one in from the
 * bottom. updateItems fills the list and shows the chosen entry in the current child. A repeating
 * FlipRunnable writes the next entry into the hidden child, calls showNext and notifies the
 * listener. Starting and stopping go through flipController, which receives attach, detach, view
 * and window visibility and the lifecycle. It reports back through onFlipVisibilityChanged whether
 * the runnable should be posted.
 */
package com.bratelio.sticker.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.view.b0_2
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.dratetia.textsticker.R

/**
 * 搜索推荐词翻转视图
 *
 * 功能：
 * - 使用 ViewSwitcher 实现 5s 自动轮播
 * - 支持窗口可见性和视图可见性检测
 * - 支持自定义轮播间隔
 */
class SearchFlipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewSwitcher(context, attrs) {

    // 轮播的字符串列表
    private val items = mutableListOf<String>()
    private var currentIndex = 0
    private var lastContent: String? = null

    // 轮播间隔（毫秒）
    private var flipIntervalMillis = 5_000L

    // 事件回调：当前显示的索引
    private var flipListener: ((Int) -> Unit)? = null

    private val flipController = FlipController(
        visibilityObserver = ::onFlipVisibilityChanged,
        itemAvailability = ::hasMultipleItems
    )

    /**
     * Created once, lazily, so postDelayed and removeCallbacks always receive the same Runnable
     * instance; removeCallbacks only removes a matching instance.
     */
    private val flipRunnableLazy = lazy(LazyThreadSafetyMode.NONE) { FlipRunnable(this) }
    private inline val flipRunnable: Runnable
        get() = flipRunnableLazy.value

    private class FlipRunnable(
        private val view: SearchFlipView
    ) : Runnable {
        override fun run() {
            // Each run reschedules itself only while the controller still allows flipping and
            // there are at least two items; otherwise the chain ends until visibility is reported
            // again. Example: with 3 items at index 2, the next index is (2+1)%3 = 0.
            if (view.flipController.canFlip() && view.items.size >= 2) {
                view.currentIndex = (view.currentIndex + 1) % view.items.size
                val nextTextView = view.nextView as TextView
                nextTextView.text = view.items[view.currentIndex]

                view.showNext()
                view.flipListener?.invoke(view.currentIndex)

                view.postDelayed(this, view.flipIntervalMillis)
            }
        }
    }

    init {
        var layoutRes = R.layout.common_text_view
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.SearchFlipView).apply {
                // Styleable index 1 is the child layout and index 0 the interval, defaulting to
                // the common text view layout and 5000 ms.
                layoutRes = getResourceId(1, R.layout.common_text_view)
                flipIntervalMillis = getInt(0, 5_000).toLong()
                recycle()
            }
        }

        // Two children are inflated because ViewSwitcher switches between exactly two. Both are
        // later cast to TextView, so the layout root must be a TextView.
        repeat(2) {
            LayoutInflater.from(context).inflate(layoutRes, this, true)
        }

        setInAnimation(context, R.anim.slide_in_bottom)
        setOutAnimation(context, R.anim.slide_out_top)
    }

    private fun onFlipVisibilityChanged(visible: Boolean) {
        if (visible) {
            postDelayed(flipRunnable, flipIntervalMillis)
        } else {
            removeCallbacks(flipRunnable)
        }
    }

    private fun hasMultipleItems(): Boolean = items.size > 1

    /**
     * 获取当前显示的字符串
     */
    fun getCurrentItem(): String? = items.getOrNull(currentIndex)

    /**
     * 获取轮播事件监听器
     */
    fun getFlipListener(): ((Int) -> Unit)? = flipListener

    /**
     * 设置轮播事件监听器
     */
    fun setFlipListener(listener: ((Int) -> Unit)?) {
        this.flipListener = listener
    }

    /**
     * 获取当前列表
     */
    fun getList(): List<String> = items

    /**
     * 更新文字列表
     *
     * @param newWords 新的字符串列表
     * @param targetIndex 目标索引（如果指定，会立即显示该项）
     * @return 是否成功更新
     */
    fun updateItems(newWords: List<String>, targetIndex: Int = 0): Boolean {
        // Joining with NUL separators gives a cheap fingerprint of the list; an identical list
        // returns false without restarting flipping.
        val newContent = newWords.joinToString("\u0000")
        if (newContent == lastContent) return false

        flipController.stop()
        items.clear()
        items += newWords
        lastContent = newContent

        if (items.isNotEmpty()) {
            // An out-of-range target falls back to 0, e.g. targetIndex 5 with 3 items shows item
            // 0.
            currentIndex = when {
                targetIndex in items.indices -> targetIndex
                else -> 0
            }

            (currentView as TextView).text = items[currentIndex]

            flipController.start()
        } else {
            // 清空
            currentIndex = 0
            // With lastContent reset to null, a later empty list, whose joined form is an empty
            // string, does not equal it and is processed again.
            lastContent = null
        }

        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        flipController.attach(this, findViewTreeLifecycleOwner()?.lifecycle)
    }

    override fun onDetachedFromWindow() {
        flipController.detach(findViewTreeLifecycleOwner()?.lifecycle)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (b0_2.S(this)) {
            flipController.onViewVisibilityChanged(this, visibility)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        flipController.onWindowVisibilityChanged(visibility)
    }

    companion object
}
