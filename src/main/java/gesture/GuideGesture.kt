/*
 * Decides, from counters in Preferences and limits from ConfigLoader, whether to show three
 * gesture hints: a swipe-up toast, a floating "see detail" view, and a spotlight over an add
 * button. The record methods bump per-hint action counters. Once an action counter reaches 3, the
 * matching show method displays its hint, raises its shown-times counter and resets the action
 * counter to 0. A configured limit of -1 becomes shownTimes + 1, so the limit check never stops
 * that hint. The spotlight path posts to the add view, builds an overlay placed from screen
 * coordinates and adds a click area to rootView; SpotlightCallback removes every child of rootView
 * when the spotlight ends.
 */
package gesture

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import analytics2.EventTracker
import app.config.ConfigLoader
import app.extensions.dpToPx
import app.extensions.lifecycleLaunch
import app.util.ToastUtils
import app.util.ViewUtils
import app.util2.Logger
import com.style.sticker.R
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.RoundedRectangle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import prefs.Preferences

/**
 * 引导用户手势输入
 */
object GuideGesture {
    /**
     * 记录引导
     */
    fun recordClickedGuide() {
        val shownTimes = Preferences.getInstance().getInt("CLICKED_SHOWED_TIMES_KEY", 0)
        // Example: config 2 with shownTimes 2 returns below; config -1 gives limit shownTimes + 1,
        // so the check is false for any count.
        val limitTimes = ConfigLoader.getInstance().gestureSeeDetailGuide.let { if (it == -1) shownTimes + 1 else it }
        // 已达到配置的展示次数上限就退出
        if (shownTimes >= limitTimes) {
            return
        }
        // Clicks are only counted while the hint may still be shown; showNoClickedRecommend reads
        // this counter and resets it to 0 after showing.
        val clickCountTimes = Preferences.getInstance().getInt("RECORD_CLICKED_KEY", 0) + 1
        Preferences.getInstance().putInt("RECORD_CLICKED_KEY", clickCountTimes)
        Logger.debug("GuideGesture", "record guide clicked  = $clickCountTimes")
    }

    /**
     * 记录引导
     */
    fun recordScrollGuide() {
        val shownTimes = Preferences.getInstance().getInt("SCROLL_SHOWED_TIMES_KEY", 0)
        // Same rule as recordClickedGuide, using the swipe-up limit and the scroll counters that
        // showScrollGuide reads.
        val limitTimes = ConfigLoader.getInstance().gestureSwipeUpGuide.let { if (it == -1) shownTimes + 1 else it }
        // 已达到配置的展示次数上限就退出
        if (shownTimes >= limitTimes) {
            return
        }
        val clickCountTimes = Preferences.getInstance().getInt("RECORD_SCROLL_KEY", 0) + 1
        Preferences.getInstance().putInt("RECORD_SCROLL_KEY", clickCountTimes)
        Logger.debug("GuideGesture", "record guide scroll  = $clickCountTimes")
    }

    /**
     * 显示加号按钮的点击引导
     */
    fun showAddBtnGuide(activity: Activity, addWaView: View, rootView: ViewGroup?, isSd: Boolean, onSpotlightListener: OnSpotlightListener) {
        // isSd picks both the config limit and the preference key, so SD and PD shows are counted
        // separately.
        val limitTimes = ConfigLoader.getInstance().run { if (isSd) gestureSdClickHereGuide else gesturePdClickHereGuide }
        val typeKey = if (isSd) "SD_CLICK_HERE_TIMES_KEY" else "PD_CLICK_HERE_TIMES_KEY"
        val currentTimes = Preferences.getInstance().getInt(typeKey, 0)
        // 已达到配置的展示次数上限就退出，-1 表示不限次数
        if (currentTimes >= (if (limitTimes == -1) currentTimes + 1 else limitTimes)) {
            return
        }
        val newTimes = currentTimes + 1
        // The count is stored before posting, so it has already risen if post throws and the catch
        // below only logs.
        Preferences.getInstance().putInt(typeKey, newTimes)
        try {
            // Posting runs showAddBtnOverlay later on the view's thread, since that method reads
            // the view's width, height and screen location.
            addWaView.post {
                showAddBtnOverlay(addWaView, isSd, activity, rootView, onSpotlightListener)
            }
        } catch (e: Exception) {
            Logger.error("GuideGesture", "showAddBtnGuide: ", e)
        }
    }

    /**
     * 展示推荐引导
     */
    fun showScrollGuide(context: Context) {
        val shownTimes = Preferences.getInstance().getInt("SCROLL_SHOWED_TIMES_KEY", 0)
        // 取得配置的可展示引导次数
        val limitTimes = ConfigLoader.getInstance().gestureSwipeUpGuide.let { if (it == -1) shownTimes + 1 else it }
        // 已达到配置的展示次数上限就退出
        if (shownTimes >= limitTimes) {
            return
        }
        val currentTimes = Preferences.getInstance().getInt("RECORD_SCROLL_KEY", 0)
        // Needs at least 3 recorded swipes; with a counter of 2 nothing is shown and no counter
        // changes.
        if (currentTimes >= 3) {
            Logger.debug("GuideGesture", "show icon toast")
            ToastUtils.showIconToast(context, R.drawable.icon_guide_hand, R.string.swipe_up)
            EventTracker.logEvent("Guide_SeeRelated_Show")
            // shownTimes moves toward the limit and the swipe counter restarts at 0, so three more
            // recorded swipes are needed before the next toast.
            val newTimes = shownTimes + 1
            Preferences.getInstance().putInt("SCROLL_SHOWED_TIMES_KEY", newTimes)
            resetScrollCount()
        }
    }

    /**
     * 在目标视图中添加点击查看详情的引导提示
     */
    fun showNoClickedRecommend(targetView: View) : Boolean {
        val shownTimes = Preferences.getInstance().getInt("CLICKED_SHOWED_TIMES_KEY", 0)
        val limitTimes = ConfigLoader.getInstance().gestureSeeDetailGuide.let { if (it == -1) shownTimes + 1 else it }
        // 已达到配置的展示次数上限就退出
        if (shownTimes >= limitTimes) {
            Logger.debug("GuideGesture", "超过展示上限")
            return false
        }
        val currentTimes = Preferences.getInstance().getInt("RECORD_CLICKED_KEY", 0)
        // Once 3 clicks are recorded the method returns true; if targetView is not a
        // ConstraintLayout no view is added, but the shown count still rises and the click count
        // still resets.
        if (currentTimes >= 3) {
            runCatching {
                if (targetView is ConstraintLayout) {
                    Logger.debug("GuideGesture", "开始添加gesture")
                    val view = LayoutInflater.from(targetView.context).inflate(R.layout.view_guide_see_detail, null)
                    // Wrap-content size, pinned to the parent's start and bottom edges.
                    val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    targetView.addView(view, layoutParams)
                    // 偏移 5dp 时对应的值
                    val value = 5f.dpToPx().toFloat()
                    // Example: if dpToPx gives 15, the view moves between -15 and 15 px over 2000
                    // ms cycles that reverse, with no end until cancelled.
                    val animator = ObjectAnimator.ofFloat(view, "translationY", -value, value, -value).apply {
                        repeatMode = ObjectAnimator.REVERSE
                        repeatCount = ObjectAnimator.INFINITE
                        duration = 2000
                    }
                    animator.start()
                    Logger.debug("GuideGesture", "show tooltip")
                    EventTracker.logEvent("Guide_ClickRelated_Show")
                    // After 2.5 s the animation is cancelled and the view is hidden, not removed;
                    // this is skipped when the context is no longer valid.
                    targetView.context.lifecycleLaunch {
                        delay(2500)
                        if (!ViewUtils.isContextInvalid(targetView.context)) {
                            animator.cancel()
                            view.visibility = View.GONE
                            Logger.debug("GuideGesture", "动画结束")
                        }
                    }

                }
                Preferences.getInstance().putInt("CLICKED_SHOWED_TIMES_KEY", shownTimes + 1)
                resetClickedCount()
            }
            return true
        }
        return false
    }

    /**
     * Ends the spotlight held in holder; does nothing while holder is still empty.
     */
    private fun onSpotlightClick(holder: Ref.ObjectRef<Spotlight?>, view: View) {
        holder.element?.finish()
    }

    /**
     * Makes a plain view the same size as the given view, placed by left and top margins, whose
     * click goes to performGuideClick.
     */
    private fun createClickArea(view: View, top: Int, left: Int, spotlight: Spotlight): View {
        val clickTarget = View(view.context)
        val lp = ViewGroup.MarginLayoutParams(view.width, view.height)
        lp.leftMargin = left
        lp.topMargin = top
        clickTarget.layoutParams = lp
        clickTarget.setOnClickListener {
            performGuideClick(view, spotlight, it)
        }
        Logger.debug("GuideGesture", "left margin = $left top margin = $top")
        return clickTarget
    }

    private fun performGuideClick(addView: View, spotlight: Spotlight, view: View) {
        // The click goes to the add view first, then the spotlight is closed.
        addView.performClick()
        spotlight.finish()
    }

    private fun showAddBtnOverlay(addView: View, isSd: Boolean, activity: Activity, rootView: ViewGroup?, listener: OnSpotlightListener) {
        // The holder lets the overlay click listener, created before the Spotlight exists, reach
        // it once it is assigned below.
        val spotlight = Ref.ObjectRef<Spotlight?>()
        // 绑定高亮的布局
        val directViewContainer = FrameLayout(addView.context)
        // -1 marks a y value that was never filled; the margin change below is skipped in that
        // case.
        val location = intArrayOf(-1, -1)
        addView.getLocationOnScreen(location)
        Logger.debug("GuideGesture", "location array = [0]:${location[0]} [1]:${location[1]}")
        val overlayResId = if (isSd) R.layout.view_overlay_click_here else R.layout.view_overlay_click_here_pack
        // With directViewContainer given as root, the layout is attached to it and the container
        // itself is returned.
        val overlayView = LayoutInflater.from(addView.context).inflate(overlayResId, directViewContainer)
        val emoji2 = overlayView.findViewById<View>(R.id.emoji2)
        val params = emoji2.layoutParams
        val addBtnWidth = addView.width
        val addBtnHeight = addView.height
        Logger.debug("GuideGesture", "addView width = $addBtnWidth height = $addBtnHeight")
        // Example for SD: add button at screen y 900 with 117dp as 351px gives topMargin 549; for
        // PD the margin is y plus 24dp plus 60dp.
        if (params is ViewGroup.MarginLayoutParams && location[1] != -1) {
            if (isSd) {
                params.topMargin = location[1] - 117f.dpToPx()
            } else {
                params.topMargin = location[1] + 24f.dpToPx() + 60f.dpToPx()
            }
            emoji2.requestLayout()
        }
        overlayView.setOnClickListener {
            onSpotlightClick(spotlight, it)
        }
        // Example: width 150px at density 3 gives 150 + 90 = 240, and half of that (120) is passed
        // as the corner radius.
        val highlightWidth = addBtnWidth.toFloat() + 30f.dpToPx()
        val packHighlightWidth = addBtnWidth.toFloat() + 18f.dpToPx()
        // The SD shape is 30dp larger in both height and width; the PD shape is 12dp taller and
        // 18dp wider. The corner radius is always half the width.
        val highlightShape = if (isSd) {
            RoundedRectangle(
                (addBtnHeight + 30f.dpToPx()).toFloat(), highlightWidth, highlightWidth / 2)
        } else {
            RoundedRectangle(
                addBtnHeight + 12f.dpToPx().toFloat(), packHighlightWidth, packHighlightWidth / 2)
        }
        val target = Target.Builder()
            .setAnchor(addView)
            .setShape(highlightShape)
            .setOverlay(overlayView)
            .build()
        // A duration of 1 makes the spotlight's transition almost instant; with a null rootView no
        // container is set and the library default is used.
        val spotlightInstance = Spotlight.Builder(activity)
            .setTargets(target)
            .setBackgroundColorRes(R.color.color_80000000)
            .setOnSpotlightListener(SpotlightCallback(rootView, listener))
            .setDuration(1)
            .also { builder ->
                rootView?.let {
                    builder.setContainer(it)
                }
            }.build()
        spotlight.element = spotlightInstance
        // addView's screen coordinates are used directly as margins, and the area is sized like
        // addView. Clicking it clicks addView and finishes the spotlight.
        rootView?.addView(createClickArea(addView, location[1], location[0], spotlight.element!!))
        spotlight.element!!.start()
        EventTracker.logEvent("Guide_DownDetail_Show")
    }

    /**
     * Every OnSpotlightListener call except onEnded() goes straight to listener.
     */
    private class SpotlightCallback(val group: ViewGroup?, val listener: OnSpotlightListener) : OnSpotlightListener by listener {
        /**
         * Clears every child of group, not only the click area, before passing the end event on.
         */
        override fun onEnded() {
            group?.removeAllViews()
            listener.onEnded()
        }
    }

    fun resetClickedCount() {
        Preferences.getInstance().putInt("RECORD_CLICKED_KEY", 0)
    }

    fun resetScrollCount() {
        Preferences.getInstance().putInt("RECORD_SCROLL_KEY", 0)
    }

}
