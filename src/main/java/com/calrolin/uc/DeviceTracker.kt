/*
 * Sends the user id paired with the device's advertising id to "/r/u/users/device", once per
 * distinct pair. setUid stores the uid and then either starts a background fetch of the
 * advertising id or posts at once. AaidFetcher stores the fetched id and then posts.
 * postDeviceInfo needs both ids and no post in flight, and PostCallback clears that flag on either
 * outcome.
 */
package com.calrolin.uc

import app.AppContext
import appinfo.AppInfoSpec
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import config.AppConfig
import java.util.Locale
import java.util.concurrent.Executors
import app.util2.Logger
import app.analytics.ServiceLocator
import prefs.Preferences
import app.util.StringUtils

object DeviceTracker {

    private var uid: String? = null
    private var advertisingId: String? = null
    /**
     * While true, postDeviceInfo returns without posting; the post's answer clears it.
     */
    private var postInFlight: Boolean = false

    private val appName = ServiceLocator.getService(AppInfoSpec::class.java).getAppName()

    class PostCallback(
        private val userId: String,
        private val adId: String
    ) : HttpCallback<Result> {

        override fun onSuccess(result: Result?) {
            Logger.debug("MultiAppTracking", "onSuccess: ${result?.msg}")
            // The pair is saved only on success, so a failed post leaves the old pair stored and
            // the next postDeviceInfo call tries again.
            Preferences.getInstance().putString("key_last_post_uid", userId)
            Preferences.getInstance().putString("key_last_post_aaid", adId)
            postInFlight = false
        }
        override fun onFailure(result: Result?) {
            Logger.debug("MultiAppTracking", "onFailed: ${result?.msg}")
            postInFlight = false
        }
    }

    @Synchronized
    private fun postDeviceInfo() {
        // If either id is still missing the call does nothing; whichever of setUid or AaidFetcher
        // supplies the last id calls this again.
        val gotUserId = uid ?: return
        val gotAdvertisingId = advertisingId ?: return
        if (postInFlight) return

        val prefs = Preferences.getInstance()
        Logger.debug("MultiAppTracking", "post: ${StringUtils.trimIndent(
            """
                    ${prefs.contains("key_last_post_aaid")}
                    ${prefs.getString("key_last_post_aaid")}
                    ${prefs.contains("key_last_post_uid")}
                    ${prefs.getString("key_last_post_uid")}
                """)}")


        // nothing to post when this uid and advertising id were already posted
        if(prefs.contains("key_last_post_aaid") && prefs.getString("key_last_post_aaid")==gotAdvertisingId
            && prefs.contains("key_last_post_uid") && prefs.getString("key_last_post_uid")==gotUserId){
            return
        }


        Logger.debug("MultiAppTracking", "post: ${StringUtils.trimIndent(
            """
            app : ${appName}
            country : ${Locale.getDefault().country}
            uid : ${gotUserId}
            lang : ${Locale.getDefault().language}
            contentLang : ${ServiceLocator.getService(AppConfig::class.java).getContentLanguage()}
            deviceId : ${gotAdvertisingId}
            """)}")
        // The flag is set before the asynchronous post, so calls made while it is pending return
        // at the check above; only PostCallback resets it.
        postInFlight = true
        val params = hashMapOf("client_ver" to ServiceLocator.getService(
                AppConfig::class.java).getClientVersion())

        val payload = hashMapOf(
            "app" to appName,
            "country" to Locale.getDefault().country,
            "uid" to gotUserId,
            "lang" to Locale.getDefault().language,
            "contentLang" to "${ServiceLocator.getService(AppConfig::class.java).getContentLanguage()}",
            "deviceId" to gotAdvertisingId
        )


        HttpApiHelper.post(
            "/r/u/users/device", params,
            payload, listener = PostCallback(gotUserId, gotAdvertisingId))
    }

    @Synchronized
    fun fetchAdvertisingId() {
        // A new one-thread executor per call keeps the blocking advertising id lookup off the
        // caller's thread.
        val singleThread = Executors.newSingleThreadExecutor()
        singleThread.execute(AaidFetcher())
        // shutdown lets the queued AaidFetcher finish but accepts no further tasks, so the thread
        // ends after that one run.
        singleThread.shutdown()
    }

    @Synchronized
    fun setUid(gotUserId: String) {
        uid = gotUserId
        Logger.debug("MultiAppTracking", "setUid: uid : ${uid}")
        // Once the advertising id is known, later uid changes post directly; for example, a new
        // uid with the same advertising id differs from the stored pair and is sent.
        if(advertisingId==null)
            fetchAdvertisingId()
        else postDeviceInfo()
    }

    class AaidFetcher : Runnable {
        override fun run() {
            try {
                val gotId = AdvertisingIdClient
                    .getAdvertisingIdInfo(AppContext.getContext()).id
                advertisingId = gotId
                postDeviceInfo()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.debug("MultiAppTracking", "getAaid: ${Unit}")
            }
        }
    }
}
