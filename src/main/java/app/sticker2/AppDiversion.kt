/*
 * Picks which related app to send users to, and reports once which of those apps are installed,
 * using weights from a Firebase Remote Config JSON entry. loadDerivativeTarget finds the block for
 * a key and draws an Android package and an iOS id by weighted random choice through pickAndroid,
 * readCounts and pickFromCounts. buildTarget then fills any gap with fallbacks. Installed apps are
 * found by asking which activities handle two custom URI schemes, and that list is cached for 30
 * seconds. The cache is shared, under the object's lock, by the weighted draw, the label lookup
 * and the one-time report.
 */
package app.sticker2

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.superman.config.ConfigSync
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.calrolin.common.utils.RandomUtils
import app.AppContext
import org.json.JSONObject
import prefs.Preferences
import java.util.HashMap
import java.util.Locale

object AppDiversion {
    /** The object itself, under the name its callers use. */
    @JvmField
    val instance: AppDiversion = this

    /**
     * Time in milliseconds of the last query that finished without an exception; a failed refresh
     * leaves it unchanged.
     */
    private var lastQueryTime = 0L
    private val installedPackages = mutableListOf<String>()

    /**
     * Middle step of buildTarget's fallback chain, used only when the config gives no package.
     */
    private var defaultPackage: String? = null
    private var defaultIosId: String? = null

    private val sourceTags = listOf(
        "GP-Link",
        "maker_choose",
        "lb",
        "sticker",
        "pack",
        "SD2nd",
        "Hover",
        "TopBar",
    )

    /**
     * Short labels used as the "portal" value in reports and as keys in getPackagesByLabel; any
     * package not listed is labelled "other".
     */
    private val packageLabels =
        mapOf(
            "com.dratetia.personal" to "PER",
            "com.dratetia.textsticker" to "Text",
            "com.style.sticker" to "HD",
            "com.stickerstudio.text" to "2023",
            "com.style.personal" to "Anim",
            "com.stickerstudio.sticktok" to "Sticktok",
            "com.stickermobi.avatarmaker" to "NeKu",
            "com.wastickerkit.stickerkit" to "StickerKit",
            "com.telegramsticker.tgsticker" to "TGSticker",
            "com.lokiai.facetoon" to "HD2023",
        )

    @Synchronized
    private fun getInstalledPackages(): List<String> {
        // Returns a copy so callers can iterate outside the lock. When the cache is empty the list
        // holds only this app's own package name, which the self-excluding callers then filter
        // out.
        return installedPackages.toList().ifEmpty { mutableListOf(AppContext.getContext().packageName) }
    }

    @Synchronized
    private fun refreshInstalledPackages() {
        // 如果已有数据且 30 秒内更新过，则跳过
        if (installedPackages.isNotEmpty() && System.currentTimeMillis() - lastQueryTime < 30 * 1000L) {
            return
        }
        try {
            // Cleared before querying, so if the package manager throws, the list stays empty or
            // partial and the next call queries again.
            installedPackages.clear()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("meme://getsticker.com")
            @Suppress("DEPRECATION")
            val targets = AppContext.getContext().packageManager
                .queryIntentActivities(intent, PackageManager.GET_META_DATA)
            targets.forEach {
                val pkg = it?.activityInfo?.packageName
                if (!pkg.isNullOrEmpty()) {
                    // Deduplicated because one app can expose several matching activities or
                    // handle both schemes.
                    if (!installedPackages.contains(pkg)) {
                        installedPackages.add(pkg)
                    }
                }
            }

            // The same Intent is reused with only its data URI swapped.
            intent.data = Uri.parse("avatar://neku.cc")
            @Suppress("DEPRECATION")
            val avatarTargets = AppContext.getContext().packageManager
                .queryIntentActivities(intent, PackageManager.GET_META_DATA)
            avatarTargets.forEach {
                val pkg = it?.activityInfo?.packageName
                if (!pkg.isNullOrEmpty()) {
                    if (!installedPackages.contains(pkg)) {
                        installedPackages.add(pkg)
                    }
                }
            }

            lastQueryTime = System.currentTimeMillis()
        } catch (e: Exception) { /* No-op: package manager error */
        }
    }

    private fun buildTarget(
        key: String,
        androidPkg: String?,
        iosId: String?,
        link: Pair<String, Boolean>,
        style: Int
    ): PackInfo {
        // Precedence is the config value, then the default field, then this app's own package; iOS
        // does the same but ends at a fixed id.
        val android1 =
            if (!androidPkg.isNullOrEmpty()) androidPkg else if (!defaultPackage.isNullOrEmpty()) defaultPackage else AppContext.getContext().packageName
        val ios1 =
            if (!iosId.isNullOrEmpty()) iosId else if (!defaultIosId.isNullOrEmpty()) defaultIosId else "1630343674"
        return PackInfo(key, android1 ?: "", ios1 ?: "", link, style)
    }

    fun loadDerivativeTarget(key: String?): PackInfo {
        val name = key ?: ""
        try {
            var json: String? = null
            try {
                // If ConfigSync throws, the value is read straight from Remote Config instead.
                json = ConfigSync.readString(
                    FirebaseRemoteConfig.getInstance(),
                    "app_derivative_v4"
                )
            } catch (_: Throwable) {
                json = FirebaseRemoteConfig.getInstance().getString("app_derivative_v4")
            }
            // A missing or empty config entry gives a target made only of fallbacks.
            if (json.isNullOrEmpty()) return buildTarget(name, null, null, Pair("", false), 0)

            val root = JSONObject(json)
            var target: JSONObject? = null
            val keys = root.keys()
            // Keys are matched without regard to case, taking the first match in iteration order;
            // the "default" block is used only when nothing matches.
            while (keys.hasNext()) {
                val k = keys.next()
                if (k.isNullOrEmpty()) continue
                val toLowerCase = k.lowercase(Locale.getDefault())
                val match = name.lowercase(Locale.getDefault())
                if (toLowerCase == match) {
                    target = root.getJSONObject(k)
                    break
                }
            }
            if (target == null && root.has("default")) {
                target = root.getJSONObject("default")
            }
            if (target != null) {
                val android = target.optJSONObject("android")
                val action = target.optJSONObject("action")
                val ios = target.optJSONObject("ios")
                // Defaults to true, which removes installed packages from the Android draw; the
                // iOS draw is never filtered.
                val skip = target.optBoolean("skip_install_app", true)
                val style = target.optInt("style", 0)
                val pkgAndroid = android?.let { pickAndroid(it, skip) }
                val iosId = ios?.let {
                    val counts = readCounts(it)
                    pickFromCounts(counts, counts.values.sum())
                }
                val link = action?.let {
                    Pair(
                        it.optString("url"),
                        it.optBoolean("in_app_webview", false)
                    )
                } ?: Pair("", false)
                return buildTarget(name, pkgAndroid, iosId, link, style)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return buildTarget(name, null, null, Pair("", false), 0)
    }

    /** A store link builder for the app that content of this type diverts to. */
    fun forType(type: String): StoreNavigator.Builder =
        StoreNavigator.newBuilder().packageName(loadDerivativeTarget(type).androidId)

    fun getPackagesByLabel(includeSelf: Boolean): Map<String, String> {
        refreshInstalledPackages()
        val self = AppContext.getContext().packageName
        val result = mutableMapOf<String, String>()
        // Packages sharing a label, including all unlisted ones under "other", overwrite each
        // other, so only the last one iterated is kept.
        getInstalledPackages().filter { includeSelf || it != self }.forEach { pkg ->
            val label: String = packageLabels[pkg] ?: "other"
            result[label] = pkg
        }
        return result
    }

    /**
     * Returns null when the JSON or its "android" block is missing.
     */
    fun selectWeightedPackage(json: JSONObject?): String? {
        if (json == null) return null
        val android = json.optJSONObject("android")
        val skip = json.optBoolean("skip_install_app", true)
        if (android == null) return null
        return pickAndroid(android, skip)
    }

    private fun pickAndroid(android: JSONObject, skip: Boolean): String? {
        val counts = readCounts(android)
        // With {x:3, y:7} and x installed, x is removed and total drops from 10 to 7, so y is the
        // only candidate.
        var total = counts.values.sum()
        if (skip) {
            refreshInstalledPackages()
            getInstalledPackages().forEach { pkg ->
                counts.remove(pkg)?.let { count -> total -= count }
            }
        }
        return pickFromCounts(counts, total)
    }

    private fun readCounts(obj: JSONObject): HashMap<String, Int> {
        val counts = HashMap<String, Int>()
        val it = obj.keys()
        while (it.hasNext()) {
            val pkg = it.next()
            // Values that optInt cannot read as a number get weight 0, and a zero weight is never
            // picked.
            counts[pkg] = obj.optInt(pkg, 0)
        }
        return counts
    }

    private fun pickFromCounts(counts: Map<String, Int>, total: Int): String? {
        if (counts.isEmpty()) return null
        // With {a:3, b:7} in that iteration order and r = 5, acc becomes 3 (not above 5) and then
        // 10, so b is chosen.
        val r = RandomUtils.randomInt(0, total)
        var acc = 0
        var target: String? = null
        counts.forEach {
            // forEach cannot break, so this check stops accumulating once a key has been chosen.
            if (target.isNullOrEmpty()) {
                acc += it.value
                if (acc > r) target = it.key
            }
        }
        // Stays null if no running sum exceeds r, for example when every weight is 0.
        return target
    }

    fun sendExistingPackageReport(eventSender: (String, Map<String, String>, String, String) -> Unit) {
        val pref = Preferences.preferences()
        // A stored flag limits the report to a single successful run.
        if (pref.getBoolean("lib_diversion:send_exist_pkg", false)) {
            return
        }
        // 启动子线程执行
        val t = Thread {
            refreshInstalledPackages()
            val self = AppContext.getContext().packageName
            val packages = getInstalledPackages().filter { it != self }
            // Returning here leaves the flag unset, so a later call tries again.
            if (packages.isEmpty()) return@Thread // 没有任何包就退出

            // 逐个上报每个包名
            for (pkg in packages) {
                val label = packageLabels[pkg] ?: "other"
                eventSender(
                    "Install",
                    mapOf("portal" to label),
                    "Package",
                    "Report"
                )
            }
            // The count event carries the number of other installed packages plus one.
            eventSender("Install", mapOf("portal" to (packages.size + 1).toString()), "Count", "Report")
            // Set only after every event has been sent, so an exception in the thread leaves the
            // report to be sent again later.
            Preferences.preferences().putBoolean("lib_diversion:send_exist_pkg", true)
        }
        t.start()
    }

    fun getSourceTags(): List<String> = sourceTags
}
