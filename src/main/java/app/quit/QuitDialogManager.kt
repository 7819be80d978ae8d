/*
 * Shows one quit ad UI at a time when the user leaves the main screen: a native-ad fragment or a
 * QuitAdDialog. The ad can come from the quit slot (showQuitAdIfReady) or the interstitial slot
 * (loadQuitAd). Both paths register one shared listener that shows ads arriving later, renders
 * interstitials and preloads the next one. The dialog and fragment fields are the shared state:
 * each is set before showing and cleared by its dismiss callback, and either one being non-null
 * blocks a new show. Call release to drop the activity and unregister the listener.
 */
package app.quit

import ad.manager.AdManager
import ad.manager.AdSlotIds
import ads.events.NoOpListener
import ads2.AdInfo
import ads2.AdType
import ads2.AdWrapper
import ads4.AdUtils
import analytics2.EventTracker
import android.view.View
import app.ad.MainQuitAdDialogFragment
import app.ad.QuitAdDialog
import app.ad2.AdConfig
import app.ad2.AdRenderer
import app.ad2.InterstitialAds
import app.content.PageActivity
import app.dialog.RateDialogFragment
import app.util.ViewUtils
import com.google.android.gms.ads.nativead.NativeAd
import app.util.ThreadUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.StyleActivity
import sticker.helper.AppInitializer

class QuitDialogManager(
    activity: PageActivity?
) {
    var activity: PageActivity? = activity
        private set

    /**
     * AdManager and the app initializer are set up in the constructor, so the later fetch, obtain
     * and register calls find them ready.
     */
    init {
        val manager = AdManager.getInstance()
        manager.init()

        AppInitializer.initialize()
    }

    private val adListener = object : NoOpListener() {
        override fun onAdClicked(adWrapper: AdWrapper) {
            // A click on the ad closes any quit UI that is showing.
            dialog?.takeIf { it.isShowing }?.dismiss()
            fragment?.takeIf { it.dialog?.isShowing == true }?.dismiss()
        }

        // Each impression preloads the next interstitial and records the show with the configured
        // interval, which canShowInterstitial in loadQuitAd later consults.
        override fun onAdImpression(adWrapper: AdWrapper) {
            AdManager.getInstance().prepareAd(AdConfig.getAdInfo(AdSlotIds.interstitialSlot()))
            InterstitialAds.markInterstitialShown(AdConfig.getAdShowInterval())
        }

        // Ready callbacks are moved to the main thread because they render or show UI; late
        // non-interstitial ads always go through with showInApp false, so they become a dialog and
        // never the fragment.
        override fun onAdReady(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            isCache: Boolean
        ) {
            ThreadUtils.runOnMainThread {
                if (AdUtils.isInterstitial(adWrapper)) {
                    AdRenderer.render(
                        activity,
                        null,
                        null,
                        adWrapper,
                        AdSlotIds.interstitialSlot()
                    )
                } else {
                    showAdIfAllowed(adWrapper, false)
                }
            }
        }
    }
    private var dialog: QuitAdDialog? = null
    private var fragment: MainQuitAdDialogFragment? = null

    /**
     * Returns false without showing when the context is invalid, the activity is not resumed, or a
     * quit UI already exists. Example: a native quit-slot ad with showInApp true opens the
     * fragment, while a native interstitial-slot ad opens the dialog; only the first logs
     * Main_Quit_Ad_Showed.
     */
    private fun showAdIfAllowed(adWrapper: AdWrapper, showInApp: Boolean): Boolean {
        if (ViewUtils.isContextInvalid(activity) || (activity?.isResumed == false) || dialog != null || fragment != null) return false

        // Reads the AdChoices info of a native ad; the result is not used
        if (adWrapper.tag is NativeAd) {
            (adWrapper.tag as NativeAd).adChoicesInfo
        }
        if (showInApp && adWrapper.adInfo.type == AdType.NATIVE) {
            showQuitFragment(adWrapper)
        } else {
            showQuitDialog(showInApp, adWrapper)
        }
        if (showInApp) {
            EventTracker.sendEvent("Main_Quit_Ad_Showed")
        }
        return true
    }

    /**
     * The field is assigned before show() so a second call during showing is rejected by
     * showAdIfAllowed.
     */
    private fun showQuitDialog(showInApp: Boolean, adWrapper: AdWrapper) {
        val quitDialog = QuitAdDialog(activity, showInApp)
        dialog = quitDialog
        quitDialog.also {
            it.setAd(adWrapper)
            it.setCancelable(false)
            it.setOkListener(View.OnClickListener {
                EventTracker.sendEvent("Main_Quit_OK")
                activity?.finish()
            })
            // The search tab opens after a 300 ms delay, and only when the activity is a
            // StyleActivity; otherwise the click is just logged.
            it.setExtraListener(View.OnClickListener {
                ThreadUtils.runOnMainThreadDelayed({
                    (activity as? StyleActivity)?.showTab(
                        R.id.search_content,
                        null,
                        "Quit"
                    )
                }, 300)
                EventTracker.sendEvent("Main_Quit_Search")
            })
            // Clearing the field here is what lets the next quit attempt show again.
            it.setOnDismissListener {
                this.dialog = null
            }
            it.show()
        }
    }

    /**
     * The non-null assertion below requires that release has not yet cleared activity.
     */
    private fun showQuitFragment(adWrapper: AdWrapper) {
        val isQd1Style = AdConfig.getIsQd1Style()
        val quitFragment = MainQuitAdDialogFragment.newInstance(isQd1Style)
        fragment = quitFragment
        quitFragment?.also {
            it.setAd(adWrapper)
            it.setConfirmCallback {
                EventTracker.sendEvent("Main_Quit_OK")
                activity?.finish()
            }
            it.setActionCallback(QuitCancelAction)
            it.setDismissCallback { fragment = null }
            it.show(activity!!.supportFragmentManager, "main_quit_dlg")
        }
    }

    fun release() {
        activity = null
        AdManager.getInstance().unregisterListener(adListener)
    }

    /**
     * Fields are cleared by the dismiss callbacks set when each UI was shown, not here.
     */
    fun dismissDialogs() {
        dialog?.dismiss()
        fragment?.dismiss()
    }

    /**
     * Requests a quit-slot ad, then takes one only if already available; the listener is
     * registered only in that case. Returns true only when the ad was actually shown.
     */
    fun showQuitAdIfReady(): Boolean {
        EventTracker.sendEvent("Main_Quit_Ad_PreShow")
        val adInfo = AdConfig.getAdInfo(AdSlotIds.quitDialogSlot())
        AdManager.getInstance().fetchAd(adInfo)
        var retValue = false
        AdManager.getInstance().obtainAd(adInfo, true)?.let {
            AdManager.getInstance().registerListener(adInfo, adListener)
            retValue = showAdIfAllowed(it, true)
        }

        return retValue
    }

    /**
     * Does nothing while a quit UI is up; when interstitials are not allowed, it offers the rate
     * dialog instead of an ad.
     */
    fun loadQuitAd() {
        if (dialog == null && fragment == null) {
            if (!InterstitialAds.canShowInterstitial()) {
                RateDialogFragment.showIfEligible(activity, false)
                return
            }
            val adInfo = AdConfig.getAdInfo(AdSlotIds.interstitialSlot())
            AdManager.getInstance().prepareAd(adInfo)
            val adWrapper = AdManager.getInstance().obtainAd(adInfo, false)
            if (adWrapper != null) {
                AdManager.getInstance().registerListener(adInfo, adListener)
                showAdIfAllowed(adWrapper, false)
            }
        }
    }

}
