package app.extensions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * Fades the view in over speed x 100 ms. The animator is kept in the view's tag, so a caller can
 * end it early.
 */
fun animateIn(view: View, speed: Int, listener: Animator.AnimatorListener?) {
    view.visibility = View.VISIBLE
    val animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(100L * speed)
    listener?.let { animator.addListener(it) }
    view.tag = animator
    animator.start()
}

/**
 * Fades the view out over speed x 100 ms and hides it at the end. The animator is kept in the
 * view's tag.
 */
fun animateOut(view: View, speed: Int, listener: Animator.AnimatorListener?) {
    val animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f).setDuration(100L * speed)
    animator.addListener(object : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.INVISIBLE
        }
    })
    listener?.let { animator.addListener(it) }
    view.tag = animator
    animator.start()
}

/**
 * Stops the view's property animation (View.animate()) and runs endAction, if any.
 */
fun cancelAnimation(view: View, endAction: Runnable?) {
    view.animate().cancel()
    endAction?.run()
}
