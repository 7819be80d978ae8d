/*
 * Posts a re-engagement "recall" notification built from server-suggested entries, and a one-time
 * placeholder notification on Android 13 and later. startRecallJob checks readiness, the
 * configured per-day cap and the stored count, then launches doWork. doWork waits for
 * fetchRecallData, pads the elapsed time up to the configured minimum delay, bumps the day's
 * counter and passes the entry to showRecallData. fetchRecallData calls the server only when the
 * active-day count has passed the last successful fetch day; otherwise it serves a cached
 * multi-entry response one entry per call through a per-day index. All persistent state lives in
 * Preferences keys, and both notifications share one ID.
 */
package app.fenmenix

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import analytics2.EventTracker
import app.config.ConfigLoader
import app.content.DeepLinkHandler
import app.util.ImageLoader
import app.util2.Logger
import app.util.ThreadUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.style.sticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.initializer.InitChecker
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.FenmeNixData
import com.bratelio.sticker.push.FenmeNixDataJsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import sticker.cloud.StickerSettings
import app.image.ImageLoadCallback
import app.AppContext
import prefs.Preferences

object FenmeNixHelper {
    /** The object itself, under the name its Java callers use. */
    @JvmField
    val instance = this


    /**
     * Returns null below Android O (API 26), where channels do not exist, so callers skip channel
     * creation there.
     */
    private fun createBlankChannel(): NotificationChannel? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel("blank", ":)", NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                setShowBadge(false)
            }
        } else {
            null
        }
    }

    private fun deleteChannel(channelId:String){
        // runCatching swallows every failure, including a missing context, so the delayed deletion
        // cannot throw on the thread that runs it.
        runCatching {
            AppContext.getContext()?.run {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.deleteNotificationChannel(channelId)
            }
        }
    }

    /**
     * The ID must match the one given to NotificationCompat.Builder in showRecallData, or the
     * recall notification would not land in this high-importance channel.
     */
    private fun createRecallChannel(): NotificationChannel? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel(
                "push_recall",
                "Recall",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                setShowBadge(true)
            }
        } else {
            null
        }
    }

    /**
     * Registers the generated FenmeNixData adapter so the list adapter uses it for each element.
     */
    private fun createRecallAdapter(): JsonAdapter<List<FenmeNixData>> {
        // This first instance only feeds the generated element adapter's constructor; the returned
        // adapter comes from the second builder.
        val moshi = Moshi.Builder().build()
        val listType = Types.newParameterizedType(
            List::class.java,
            FenmeNixData::class.java
        )
        return Moshi.Builder()
            .add(FenmeNixData::class.java, FenmeNixDataJsonAdapter(moshi))
            .build().adapter(listType)
    }

    @SuppressLint("MissingPermission")
    private suspend fun showRecallData(data: FenmeNixData) {
        Logger.d("FenmeNixHelper", "showRecallData: ")
        // Returns silently without a context, but doWork has already incremented the day's counter
        // by then, so the attempt still counts toward the cap.
        val context = AppContext.getContext() ?: return
        val intent = Intent(context, FlashActivity::class.java).apply {
            putExtra("deep_link", data.shortLink)
            putExtra("from_recall", true)
        }

        // Android 12 (S) requires an explicit mutability flag, hence FLAG_IMMUTABLE there;
        // FLAG_UPDATE_CURRENT makes a matching pending intent carry the new deep-link extras.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                context,
                intent.hashCode(),
                intent,
                PendingIntent.FLAG_IMMUTABLE or
                        PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                context,
                intent.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val coverUrl=data.cover
        // A missing or blank cover skips the download. A failed download closes that flow with no
        // value, so firstOrNull gives null and the layout shows no image.
        val bitmap: Bitmap? =if(coverUrl==null || coverUrl.isBlank()){
            null
        }else{
            // Suspends until the image loader calls back.
            getBitmapFromUrl(coverUrl).firstOrNull()
        }

        val remoteViews = RemoteViews(AppContext.getContext().packageName, R.layout.recall_big_content).apply {
            setImageViewBitmap(R.id.recall_image, bitmap)
            setTextViewText(R.id.recall_title, data.title ?: "")
            setTextViewText(R.id.recall_text, data.subTitle)
        }
        val notification = NotificationCompat.Builder(
            context, "push_recall"
        )
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(data.title ?: "")
            .setContentText(data.subTitle)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCustomBigContentView(remoteViews)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        createRecallChannel()?.let { channel ->
            notificationManager.createNotificationChannel(channel)
        }
        // 1 shl 30 is 1073741824, the same ID used by showPermissionNotification, so each post
        // replaces the other if it is still shown.
        notificationManager.notify(1 shl 30, notification)
        EventTracker.sendEvent("Noti_Recall_Show")
    }

    @SuppressLint("MissingPermission")
    fun showPermissionNotification(){
        // Runs only on Android 13 (TIRAMISU, API 33) and later, where posting depends on the
        // runtime notification permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            return
        }
        if(Preferences.get().getBoolean("noti_permission_checked",false)){
            return
        }
        // The flag is written before the context check and the post, so this runs at most once
        // even if posting never happens.
        Preferences.get().put("noti_permission_checked",true)
        val context = AppContext.getContext() ?: return
        val notification = NotificationCompat.Builder(
            context, "blank"
        )
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(" ")
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        createBlankChannel()?.let { channel ->
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(1 shl 30, notification)
        // The temporary channel is deleted one second after the post; deleteNotificationChannel
        // (API 26+) is always available on this API 33+ path.
        ThreadUtils.postDelayed({
            deleteChannel("blank")
        },1000)
    }

    suspend fun doWork(
        day:Int = 1,
        minDelay:Long = 10000
    ) {
        try {
            val start = SystemClock.elapsedRealtime()
            // catch logs upstream errors and completes the flow empty. first() then throws
            // NoSuchElementException, which the outer try catches, so an empty fetch skips both
            // the counter and the notification.
            val recallData = fetchRecallData()
                .flowOn(Dispatchers.IO)
                .catch { e -> Logger.e("FenmeNixHelper", "fetch error", e) }
                .first()
            Logger.d("FenmeNixHelper", "doWork: fetch success=$recallData")
            val end = SystemClock.elapsedRealtime()
            // Example: start 1000, minDelay 10000, fetch done at 4000 gives 7000 ms more waiting;
            // a fetch slower than minDelay gives a negative value and no wait.
            val timeToWait = (start + minDelay) - end
            if (timeToWait > 0) {
                delay(timeToWait)
            }
            // The key uses the day passed in by startRecallJob and is incremented even when
            // DeepLinkHandler.isEnabled() suppresses the notification, so suppressed attempts also
            // use up the cap.
            Preferences.get().increment("push_recall_day${day}_count")
            if(!DeepLinkHandler.isEnabled()) {
                showRecallData(recallData)
            }
        } catch (e: Throwable) {
            Logger.e("FenmeNixHelper", e)
        }
    }

    fun startRecallJob() {
        // The returns inside runCatching's inline lambda leave startRecallJob itself, and
        // runCatching hides any exception thrown by the checks.
        runCatching {
            if (!InitChecker.isReady(AppContext.getContext())) {
                return
            }
            val context = AppContext.getContext() ?: return
            val fenmeNixConfig = ConfigLoader.getInstance().fenmeNixConfig ?: return
            val day = StickerSettings.getActiveDays()
            val count = Preferences.get().getInt("push_recall_day${day}_count")
            // Example: a configured count of 2 with 2 already recorded for today returns without
            // launching.
            if (count>=fenmeNixConfig.count) return
            // The coroutine is not bound to any caller's lifecycle, so it keeps running through
            // the fetch and the minimum delay after this returns.
            GlobalScope.launch {
                doWork(day, fenmeNixConfig.delay)
            }
        }
    }

    private fun getBitmapFromUrl(
        url: String
    ): Flow<Bitmap> = callbackFlow {
        var callback: ImageLoadCallback? = null
        runCatching {
            callback = object : ImageLoadCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    trySend(bitmap)
                    channel.close()
                }

                override fun onFailure() {
                    channel.close()
                }
            }
            ImageLoader.fetchBitmap(url, callback!!)
        }

        awaitClose {
            callback = null
        }
    }


    /**
     * Emits at most one entry and then closes; every failure path closes the channel without a
     * value, which doWork turns into a skipped run.
     */
    private fun fetchRecallData(): Flow<FenmeNixData> = callbackFlow {
        try{
            val dataAdapter = createRecallAdapter()
            // Defaults to -1 when no fetch has succeeded, so any non-negative active-day count
            // triggers a first fetch.
            val day = Preferences.get().getInt("push_recall_last_fetch_day",-1)
            val currentDay = StickerSettings.getActiveDays()
            val isFetchNew = currentDay > day
            val cacheData = Preferences.get().getString("push_recall_cache")
            if(isFetchNew){
                val params = mutableMapOf<String, Any>()
                params["client_ver"] = ConfigLoader.getInstance().versionCode
                params["day"] = currentDay
                params["limit"] = 6
                // The request is asynchronous; only the callbacks below close the channel, which
                // awaitClose waits for.
                HttpApiHelper.post("/r/u/users/suggest/push", params, useCache = false, listener = object : HttpCallback<Result> {
                    override fun onSuccess(result: Result?) {
                        val recallData = runCatching {
                            // A null body or a parse failure becomes null through runCatching. The
                            // last-fetch day is then not updated, so the next call retries the
                            // server.
                            val data = dataAdapter.fromJson(result?.content!!)!!
                            // An empty or single-entry response clears any older cache, so later
                            // calls on this day find nothing to serve.
                            if (data.size <= 1){
                                Preferences.get().remove("push_recall_cache")
                            }
                            Preferences.get().put("push_recall_last_fetch_day",currentDay)
                            val it = data.firstOrNull()
                            // Drops the index key of the previous fetch day, which is the value
                            // read before this request.
                            Preferences.get().remove("push_recall_cache_day${day}_next")
                            // For two or more entries, the first is sent now and the stored index
                            // 1 points the next call at the second.
                            data.takeIf { it.size>1 }?.run {
                                Preferences.get().put("push_recall_cache_day${currentDay}_next",1)
                                Preferences.get().put("push_recall_cache", result?.content!!)
                            }
                            it
                        }.getOrNull()
                        if (recallData == null) {
                            channel.close()
                        } else {
                            trySend(recallData)
                            channel.close()
                        }
                    }
                    override fun onFailure(result: Result?) {
                        channel.close()
                    }
                })
            }else{
                if (cacheData==null||cacheData.isBlank()){
                    channel.close()
                }else{
                    // cached list is served one entry per call; the index is stored per day
                    val next = Preferences.get().getInt("push_recall_cache_day${currentDay}_next")
                    val data = dataAdapter.fromJson(cacheData)!!
                    // Example: 3 cached entries and next 1 stores 2 and sends entry 1; next 2
                    // meets 3 >= 3, clears the cache and index, and sends the last entry.
                    if (next+1 >= data.size){
                        Preferences.get().remove("push_recall_cache")
                        Preferences.get().remove("push_recall_cache_day${currentDay}_next")
                    }else{
                        Preferences.get().put("push_recall_cache_day${currentDay}_next",next+1)
                    }
                    // Guards against a stored index at or past the list size, which closes the
                    // flow empty.
                    if(next<data.size) {
                        trySend(data[next])
                        channel.close()
                    }else{
                        channel.close()
                    }
                }
            }
        }catch (e:Throwable){
            Logger.e("FenmeNixHelper",e)
            channel.close()
        }
        // Keeps the producer alive until the HTTP callback closes the channel; nothing needs
        // releasing on close.
        awaitClose {}
    }
}
