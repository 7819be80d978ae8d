/*
 * Ties a native ad's loading and display to the share sheet's view lifecycle, where
 * setupCollectAndADRender registers it. On start it asks AdManager to load the position's ad and
 * attaches a listener. When the ad is ready, the listener stores it and launchRender inflates the
 * native layout into the adroot container, then slides the bottom sheet up from below. On stop the
 * listener is detached and the held ad destroyed, so start and stop must stay paired.
 */
package com.lorverix.dev.pelteto.sharesheet

import ad.manager.AdManager
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdWrapper
import ads4.AdUtils
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.AppContext
import app.extensions.dpToPx
import app.extensions.lifeSafeLaunch
import app.sharesheet.ShareSheetDialogFragment
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers

internal class AdLifecycleObserver(private val adPos: String, private val fragment: ShareSheetDialogFragment) :
    DefaultLifecycleObserver {
    /**
     * Last ad handed over by onAdReady; it is destroyed and cleared in onStop.
     */
    private var currentAd: AdWrapper? = null

    private val adListener:NoOpListener = AdLoadListener(adPos)

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        AdConfig.getAdInfo(adPos).also { adInfo->
            AdManager.getInstance().loadAd(adInfo)
            AdManager.getInstance().addListener(adInfo,adListener)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Detaching first means onAdReady, the only writer of currentAd, is no longer registered
        // with AdManager when the ad is destroyed below.
        AdManager.getInstance().removeListener(adListener)
        AdUtils.destroyAd(currentAd)
        currentAd = null
    }

    private fun launchRender(adWrapper: AdWrapper){
        fragment.lifeSafeLaunch(Dispatchers.Main) {
            // The view may be gone by the time the coroutine runs; rendering is skipped then,
            // though currentAd stays set until onStop.
            if(fragment.view!=null){
                val holderView = fragment.view!!.findViewById<FrameLayout>(R.id.adroot)
                val adLayout = fragment.view!!.findViewById<View>(R.id.ad_layout)
                val inflater = LayoutInflater.from(fragment.context)
                val adView: View = inflater.inflate(R.layout.ads_popup_native_view1, null)
                ((holderView.tag as? Animator)).also {
                    it?.cancel()
                }
                holderView.removeAllViews()
                AdRenderer.render(
                    fragment.context,
                    holderView,
                    adView,
                    adWrapper,
                    "sdd1"
                )

                // Push the bottom sheet down; it slides back up once the ad area is laid out
                val adHeight = IoUtils.getScreenWidth(AppContext.getContext()) / 2.0f

                // The offset is half the screen width plus 130dp; on a 1080px-wide screen that is
                // 540px plus dpToPx(130f).
                val adHeightPx = adHeight + dpToPx(130f)

                val bottomSheet = fragment.dialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
                bottomSheet?.translationY =  adHeightPx

                // Posted so that adRoot has its measured height after the ad views are added.
                holderView.post {
                    fragment.view?.let { rootView ->
                        val adRoot = rootView.findViewById<FrameLayout>(R.id.adroot)
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        val totalDistance = adRoot.height
                        animator.addUpdateListener { animation: ValueAnimator ->
                            val value = animation.animatedValue as Float
                            // Moves translationY from the full ad-root height down to zero; with a
                            // height of 400px, a value of 0.25 gives 300px. The first frame
                            // replaces the offset set above with this height.
                            bottomSheet?.translationY =  (totalDistance - value * totalDistance)
                        }
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                // Stored so that a later launchRender can find and cancel this
                                // animator through holderView.tag.
                                adRoot.tag = animation
                            }


                            override fun onAnimationEnd(animation: Animator) {
                                adRoot.tag = null
                                // Ensure view is fully visible
                                bottomSheet?.translationY = 0f
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}

                        })
                        animator.setDuration(600)
                        animator.start()
                    }
                }
                adLayout.isVisible = true
            }
        }
    }

    /**
     * An inner class, so its callbacks can write currentAd and call launchRender on the enclosing
     * observer.
     */
    private inner class AdLoadListener(private val adPos: String) : NoOpListener() {
        override fun onAdReady(adInfo: AdInfo, adWrapper: AdWrapper, isCached: Boolean) {
            currentAd = adWrapper
            launchRender(adWrapper)
        }

        override fun onAdImpression(adWrapper: AdWrapper) {
            AdConfig.getAdInfo(adPos).also {
                // After an ad is shown, the next one for the same position is preloaded.
                AdManager.getInstance().preloadAd(it)
            }
        }
    }
}
