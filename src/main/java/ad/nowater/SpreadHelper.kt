/*
 * Decides whether and where to show a promoted link for a sticker, using remote values read
 * through the AppConfig service. findSpreadInfo matches a sticker's JSON against configured rules
 * to build a target URL, and loadSpreadDiy parses a position and a probability into spreadDiy.
 * isSpreadHit rolls against that probability unless cacheDiyFlag has already stored a decision
 * that loadDiyFlag can read back. openSpreadUrl adds tracking query parameters, posts a refresh
 * event and launches a view intent.
 */
package ad.nowater

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.analytics.ServiceLocator
import app.util.StringUtils
import app.util2.Logger
import app.AppContext
import com.calrolin.libs.stickerpackuser.R
import config.AppConfig
import event.EventBus
import event.RefreshEvent
import org.json.JSONArray
import org.json.JSONObject
import kotlin.random.Random

object SpreadHelper {

    /**
     * Read once on first access and kept, so later config changes are not seen.
     */
    private val diyEnabled: Boolean by lazy { ServiceLocator.getService(AppConfig::class.java).isSpreadDiyEnabled() }

    /**
     * Parsed once on first access, and a null result from missing or malformed config is kept as
     * well.
     */
    val spreadDiy: SpreadDiy? by lazy { loadSpreadDiy() }

    @JvmStatic
    fun cacheDiyFlag(key: String?, isDiy: Boolean) {
        if (key == null) {
            return
        }
        Logger.d("SdSpreadHelper", "缓存extra diy key = $key")
        AppContext.putCache("$key,diyFlag", isDiy)
    }

    @JvmStatic
    fun loadDiyFlag(key: String?): Boolean? {
        Logger.d("SdSpreadHelper", "获取extra diy key = $key")
        if (key == null) {
            return null
        }
        return (AppContext.getCache("$key,diyFlag") as? Boolean)
    }

    @JvmStatic
    fun findSpreadInfo(stickerBean: JSONObject?): SpreadInfo? {
        if (stickerBean == null) return null
        try {
            // A null config value makes the !! throw, which the outer catch logs before returning
            // null.
            val sdSpread = ServiceLocator.getService(AppConfig::class.java).getSdSpread()!!.takeIf { it.isNotEmpty() }
            Logger.d("SdSpreadHelper", "sd spread = $sdSpread")
            if (sdSpread == null) return null
            // Each element should be an object with key, value and url. The first one whose value
            // equals the sticker's field named by key, and whose url is non-empty, wins. For
            // example, url "pack/{stickerId}" with sticker id "42" gives "pack/42".
            val adsJson = JSONArray(sdSpread)
            val stickerId = stickerBean.optString("id", "")
            var key: String? = null
            var value: String? = null
            var url: String? = null
            var found = false
            for (i in 0 until adsJson.length()) {
                val bean = adsJson.optJSONObject(i) ?: continue
                // getString throws when an entry has no url, so that entry is skipped and the loop
                // goes on.
                try {
                    key = bean.optString("key")
                    value = bean.optString("value")
                    // optString gives "" for missing fields, so an entry whose value is "" matches
                    // a sticker that lacks the field.
                    if (stickerBean.optString(key) == value) {
                        url = bean.getString("url")
                        if (!TextUtils.isEmpty(url)) {
                            url = url!!.replace("{stickerId}", stickerId)
                            found = true
                            break
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // Without a matching entry that has a url there is no spread info
            if (!found) {
                // key and value still hold the last entry examined, even when nothing matched.
                key = null
                value = null
            }
            return if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) null else SpreadInfo(
                key!!,
                value!!,
                url!!
            )
        } catch (e: Exception) {
            Logger.e("SdSpreadHelper", "setSdSpread: error = ", e)
        }
        return null
    }

    private fun loadSpreadDiy(): SpreadDiy? {
        try {
            val diyConf = ServiceLocator.getService(AppConfig::class.java).getSpreadDiyConfig()
            if (!StringUtils.isEmpty(diyConf)) {
                val json = JSONObject(diyConf)
                val positionStr = json.getString("position")
                val percentStr = json.getString("percent")
                if (!StringUtils.isEmpty(positionStr) && !StringUtils.isEmpty(percentStr)) {
                    val position = positionStr.toInt()
                    val percent = percentStr.toDouble()
                    // For example, position "3" and percent "0.25" give SpreadDiy(3, 0.25).
                    return SpreadDiy(position, percent)
                }
            }
        } catch (e: Throwable) {// do nothing
        }
        return null
    }

    @JvmStatic
    fun isSpreadHit(spreadDiy: SpreadDiy, diyKey: String? = null): Boolean {
        val isHit = loadDiyFlag(diyKey)
        if (isHit != null) {
            Logger.d("SdSpreadHelper", "spreadDiy 概率 缓存 : $isHit")
            return isHit
        }

        val percent = spreadDiy.percent
        val random = Random.nextDouble()
        Logger.d("SdSpreadHelper", "spreadDiy 概率 RC：$percent")
        Logger.d("SdSpreadHelper", "spreadDiy 概率 随机：$random")
        return random <= percent
    }

    @JvmStatic
    fun shouldShowSpread(spreadDiy: SpreadDiy): Boolean {
        // No key is passed, so the cache is skipped and each call rolls afresh.
        return isSpreadHit(spreadDiy)
    }

    data class SpreadInfo(var key: String, var value: String, var url: String)

    data class SpreadDiy(var position: Int, var percent: Double)

    fun isDiyEnabled(): Boolean = diyEnabled

    @JvmStatic
    fun openSpreadUrl(activity: Activity?, url: String?) {
        // Nothing happens for a null activity or an empty url.
        if (activity == null || url.isNullOrEmpty()) return
        try {
            Logger.d("SdSpreadHelper", "jump url = $url")
            var uri = Uri.parse(url)
            val uriBuilder = uri.buildUpon()
            val compat = uri.getQueryParameter("utm_source")
            // An existing non-blank utm_source is kept. A blank one stays in the URL and a second
            // utm_source is appended beside it.
            if (compat == null || compat.isBlank()) {
                uriBuilder.appendQueryParameter(
                    "utm_source",
                    AppContext.getContext().resources.getString(R.string.utm_source)
                )
            }
            val medium = uri.getQueryParameter("utm_medium")
            if (medium == null || medium.isBlank()) {
                uriBuilder.appendQueryParameter("utm_medium", "SD2nd")
            }
            uri = uriBuilder.build()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The event is posted before the launch, so it goes out even if startActivity then
            // fails.
            EventBus.getDefault().post(RefreshEvent(ServiceLocator.getService(AppConfig::class.java).getSpreadRefreshKey(), ""))
            Logger.d("SdSpreadHelper", "jump: $uri")
            activity.startActivity(intent)
        } catch (e: Throwable) {// do nothing
        }
    }
}
