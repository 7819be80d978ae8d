/*
 * Exposes two lazily read config flags and a helper that plays a heart Lottie animation, then
 * shows the selected heart icon on the image and hides the animation view.
 */
package app.sticker.detail

import android.animation.Animator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.config.ConfigLoader
import com.airbnb.lottie.LottieAnimationView
import com.style.sticker.R
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Read once from ConfigLoader on first access, then cached.
 */
val isPackFlagOn by lazy {
    ConfigLoader.instance.isCollectionInBigImageSp
}

val isStickerFlagOn by lazy {
    ConfigLoader.instance.isCollectionInBigImageSd
}

/**
 * 播放动画并进行图标样式对应的修改
 */
fun playAnimationAndChangeIconState(
    context: Fragment,
    collectionInBigImageAreIcon: LottieAnimationView,
    collectionInBigImageAreImage: AppCompatImageView
) {
    // Reading viewLifecycleOwner throws if the fragment has no view, so call this only after the
    // view is created.
    context.lifecycleScope.launch {
        // The block runs anew each time the view reaches RESUMED and is cancelled when it drops
        // below, so the animation replays on every resume.
        context.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collectionInBigImageAreIcon.isVisible = true
            collectionInBigImageAreIcon.visibility
            collectionInBigImageAreIcon.setAnimation(R.raw.heart_icon)
            collectionInBigImageAreIcon.playAnimation()
            val listener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    collectionInBigImageAreImage.setBackgroundResource(R.drawable.icon_heart_select)
                    collectionInBigImageAreIcon.isVisible = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
            collectionInBigImageAreIcon.addAnimatorListener(listener)
            try {
                // Keeps the block suspended until the lifecycle leaves RESUMED; the finally then
                // removes the listener, so repeated resumes do not stack listeners.
                awaitCancellation()
            } finally {
                collectionInBigImageAreIcon.removeAnimatorListener(listener)
            }
        }
    }
}
