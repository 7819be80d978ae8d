/*
 * Wires a share sheet to the app. Its analytics logger forwards events to Analytics with the app
 * context, its default link comes from ConfigLoader, and an AdLifecycleObserver for adPos is
 * attached to the view lifecycle, so this must be called once the fragment's view exists.
 */
package com.lorverix.dev.pelteto.sharesheet

import app.analytics3.Analytics
import app.AppContext
import app.config.ConfigLoader
import app.sharesheet.AnalyticsLogger
import app.sharesheet.ShareSheetDialogFragment

fun ShareSheetDialogFragment.setupCollectAndADRender(adPos:String){
    analytics = object : AnalyticsLogger {
        override fun logEvent(page: String, params: HashMap<String, String>?, vararg actions: String) {
            Analytics.logEvent(AppContext.getContext(), page, params, *actions)
        }

        override fun logSimpleEvent(page: String, vararg actions: String) {
            // The simple variant sends an empty map rather than null as params.
            Analytics.logEvent(AppContext.getContext(), page, linkedMapOf(), *actions)
        }

    }

    defaultShareLink = ConfigLoader.getInstance().defaultShareLink

    viewLifecycleOwner.lifecycle.addObserver(AdLifecycleObserver(adPos,this))

}
