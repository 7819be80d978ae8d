/*
 * Shows a small window pinned near the bottom of the screen with a bubble hint and a close button,
 * moves the window up and down, and then closes itself. onCreate sets up the window, records a
 * "saf_hint" flag in AppContext, sets the Compose content, starts the animator and subscribes to
 * RefreshEvent. The page can finish in three ways: the close button is tapped, the animation ends,
 * or an event with code 900 arrives. Each of these leads to onDestroy, which removes the flag and
 * broadcasts code 900 itself.
 */
package com.bratelio.sticker.moudle.stickers.wa

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.ViewUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.utils.extensions.mixinRxBus
import event.EventBus
import event.RefreshEvent
import app.sticker.scaffold.StickerScaffold
import app.AppContext

/**
 * SAF 权限提示页。
 *
 * 展示气泡提示、播放两次往返动画（2.5s），用户点击关闭或动画结束后自动 finish。
 */
class SAFHintActivity : AppCompatActivity() {
    override fun onBackPressed() {
        Logger.log("SAFHintActivity", "onBackPressed: ")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Not touch-modal, so touches outside this small window go to the windows behind it
        // instead of being absorbed here.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Set before super.onCreate and removed in onDestroy, so the key exists only while this
        // page is alive.
        AppContext.put("saf_hint", true)
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        // Starts at 160, the same value the animator gives at progress 0, so the first frame does
        // not jump.
        window.attributes.y = 160
        setContent {
            StickerScaffold {
                SafHintContent(this)
            }
        }
        startHintAnimation()
        // The listener finishes this page on code 900. This is the same code onDestroy posts, so
        // anything else sending 900 also closes it.
        mixinRxBus(PermissionEventListener())
    }

    override fun onDestroy() {
        // Clears the key added in onCreate, whichever of the three paths ended the page.
        AppContext.remove("saf_hint")
        //注销时关闭其他页面
        EventBus.instance.post(RefreshEvent(900, "media_permission"))
        super.onDestroy()

    }

    inner class PermissionEventListener : (RefreshEvent) -> Unit {
        override fun invoke(event: RefreshEvent) {
            when (event.code) {
                900 -> {
                    // Skips finish when the context is already invalid, for example when this page
                    // is the one being destroyed.
                    if (!ViewUtils.isContextInvalid(this@SAFHintActivity))
                        finish()
                }
            }
        }

    }

    /**
     * 播放气泡往返动画：窗口 y 坐标在 160 与 220 之间往返两次，总时长 2.5s。
     * 动画每帧将窗口 y 坐标设为 160 + 60×progress；结束后自动 finish。
     */
    private fun startHintAnimation() {
        // Five keyframes give four equal legs of 625 ms each. At progress 0.5 the window y is 160
        // + 30 = 190, and toInt truncates, so 0.99 gives 219.
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f, 1.0f, 0.0f)
        animator.addUpdateListener { valueAnimator ->
            if (ViewUtils.isContextInvalid(this)) {
                return@addUpdateListener
            }
            val progress = valueAnimator.animatedValue as Float
            // Assigning attributes back to the window, rather than only changing the object, is
            // what makes the new y take effect.
            window.attributes = window.attributes.also { attrs ->
                attrs.y = (160 + 60 * progress).toInt()
            }
        }
        animator.duration = 2_500L
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Finishing here starts the onDestroy broadcast, so the animation ending also closes
            // other code-900 listeners.
            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animator.start()
    }

    companion object
}

@Composable
private fun SafHintContent(context: SAFHintActivity) {
    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(), contentAlignment = Alignment.TopStart
    ) {
        // The 58 dp bubble image fills the width and sits behind the row, which is laid over it
        // from the top-start corner.
        Image(
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp),
            painter = painterResource(id = R.drawable.bubble_saf_hint)
        )
        Row(Modifier, Arrangement.Start, Alignment.Top) {
            // Weight 1f lets the text take the remaining width, which keeps the close icon at the
            // row's end.
            Text(
                text = "Click to allow connection in media",
                color = Color.White,
                fontSize = 16.sp,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(start = 10.dp, top = 10.dp)
            )
            // Tapping this icon calls finish, which leads to the same onDestroy cleanup and
            // broadcast.
            Image(
                contentDescription = null,
                painter = painterResource(id = R.drawable.activity_close),
                modifier = Modifier
                    .padding(12.dp)
                    .clickable { context.finish() })
        }
    }
}
