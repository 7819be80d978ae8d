/*
 * Adds a sticker to one named collection and, on success, shows an animated tip inside a
 * caller-supplied FrameLayout that hides itself three seconds after it appears. show must run
 * first because it sets the lateinit fields that notifyResult, showTip, dismiss and the click
 * handler all read. The tip is inflated invisible, and the reveal is posted to the parent so
 * animateIn runs once the view is attached. The dismissed flag is false only from the end of the
 * reveal until the end of the hide animation, so dismiss does nothing outside that window.
 */
package app.bookmark2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import analytics2.EventTracker
import app.extensions.animateIn
import app.extensions.animateOut
import app.extensions.cancelAnimation
import app.AppContext
import app.bookmark.databinding.BookmarkTipBinding
import app.collection.CollectionInfo
import app.collection.CollectionManager
import app.collection.Sticker2
import com.calrolin.collection.R

class BookmarkTipController {

    private lateinit var mBinding: BookmarkTipBinding

    private lateinit var mParent: FrameLayout

    private lateinit var mManager: FragmentManager

    private lateinit var mOnlineSticker: Sticker2

    private lateinit var mBookmarkName: String

    private var onResult: ((Boolean, List<CollectionInfo>) -> Unit)? = null

    /**
     * Starts true so that a dismiss call before any reveal has finished is a no-op.
     */
    private var dismissed = true

    /**
     * @param parent 展示的父布局
     * @param onlineSticker 贴纸
     */
    fun show(
      manager: FragmentManager,
      parent: FrameLayout,
      onlineSticker: Sticker2,
      bookmarkName: String,
      stickerSource: Int,
      onResult: ((Boolean, List<CollectionInfo>) -> Unit)?
    ) {
      // An empty result counts as failure: the else branch shows a notice toast and reports false
      // with the empty list.
      val bookmarks = CollectionManager.addStickerToCollections(onlineSticker, true, listOf(bookmarkName))
      if (bookmarks.isNotEmpty()) {
        mManager = manager
        mParent = parent
        this.mOnlineSticker = onlineSticker
        this.onResult = onResult
        mBinding = BookmarkTipBinding.inflate(LayoutInflater.from(parent.context), mParent, false)
        // Clears whatever the parent held, so the parent shows only this tip.
        mParent.removeAllViews()
        mParent.addView(mBinding.root)
        // Kept invisible until animateIn in showTip reveals it.
        mBinding.root.visibility = View.INVISIBLE
        this.mBookmarkName = bookmarkName
        bindClickListener(stickerSource)
        // Posted so the reveal and the callback run after the view has been added; bookmarks is
        // non-empty here, so onResult receives true.
        mParent.post { notifyResult(bookmarks) }
      } else {
        Toast.makeText(AppContext.context, AppContext.context.getString(R.string.collection_notice), Toast.LENGTH_SHORT).show()
        // bookmarks is empty in this branch, so this reports false.
        onResult?.invoke(bookmarks.isNotEmpty(), bookmarks)
      }
    }

    private fun notifyResult(bookmarks: List<CollectionInfo>) {
        showTip()
        onResult?.invoke(bookmarks.isNotEmpty(), bookmarks)
    }

    private fun dismiss() {
        if (dismissed) return
        // Ends any ObjectAnimator stored in the root's tag before the hide starts; anything thrown
        // by end is swallowed.
        try {
            (mBinding.root.tag as? ObjectAnimator)?.end()
        } catch (ignore: Throwable) { }
        animateOut(mBinding.root, 3, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                dismissed = true
            }
        })
        cancelAnimation(mBinding.root, null)
    }

    private fun showTip() {
        try {
            (mBinding.root.tag as? ObjectAnimator)?.end()
        } catch (ignore: Throwable) { }
        animateIn(mBinding.root, 1, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                dismissed = false
                // Hide the tip again after three seconds
                mParent.postDelayed({
                    dismiss()
                }, 3000)
            }
        })
    }

    private fun bindClickListener(stickerSource: Int) {
      mBinding.changeButton.setOnClickListener {
        // Ignores rapid repeat taps, as judged by ClickUtils.isFastClick.
        if (ClickUtils.isFastClick(it)) return@setOnClickListener
        EventTracker.logEvent("Bookmark_Change_Click")
        val dialog = BookmarkSelectDialog().apply {
          setSticker(mOnlineSticker)
          setIncludeAll(false)
          setStickerSource(stickerSource)
          addPreselectedNames(listOf(mBookmarkName))
        }
        // The onResult given to show is handed to the dialog, so a new selection reports through
        // the same callback; the tip is then hidden.
        dialog.showWithCallback(mManager, onResult)
        dismiss()
      }
    }
}
