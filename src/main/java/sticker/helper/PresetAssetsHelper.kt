/*
 * Finds a locale subfolder in the assets root that appears in a fixed table, and uses it to give
 * an install-language index and locale-prefixed asset paths. The index is cached after a
 * successful lookup. resolveAssetPath lists the assets root again on each call.
 */
package sticker.helper

import app.util2.Logger
import app.AppContext

/**
 * 按安装包 assets 根目录下内置的 locale 子目录解析安装语言索引与资源路径。
 */
object PresetAssetsHelper {

    /**
     * assets 子目录名 -> 安装语言索引。
     */
    private val langIndexByPrefix = mapOf(
        "assets_ar" to 21, "assets_br" to 3,  "assets_co" to 17,
                    "assets_de" to 26,                  "assets_eg" to 8,  "assets_es" to 24,
        "assets_fr" to 25,                  "assets_gb" to 27, "assets_hk" to 18,
        "assets_id" to 4,                   "assets_it" to 30,                  "assets_jp" to 20,
        "assets_kr" to 34,                  "assets_mx" to 12, "assets_pt" to 23,
        "assets_ru" to 22,                  "assets_th" to 11, "assets_tw" to 14,
        "assets_us" to 9,                   "assets_za" to 10, "assets_sg" to 15)

    /** 安装包 locale 检测结果缓存。-1 表示尚未检测 */
    private var cachedLangIndex: Int = -1

    /** 在 assets 根目录下找到第一个匹配的 locale 子目录 */
    private fun findAssetsLocale(): String? =
        langIndexByPrefix.keys.also { Logger.i("PresetAssetsHelper", "keys : $it") }.let { keys ->
            runCatching {
                // Takes the first entry of the root listing that is a table key, so with several
                // locale folders the listing order decides. Any exception gives null.
                AppContext.get().assets.list("")?.firstOrNull { keys.contains(it) }
            }.getOrNull()
        }



    /** 安装包 locale 对应的索引；找不到时返回 -1 */
    @JvmStatic
    fun getInstallLangIndex(): Int {
        Logger.i("PresetAssetsHelper", "getInstallLang before : $cachedLangIndex")
        // Because -1 also means "not found", a failed detection is repeated on every call.
        if (cachedLangIndex != -1) return cachedLangIndex
        val prefix = findAssetsLocale()
        // For example, a root folder "assets_jp" gives 20.
        cachedLangIndex = if (prefix != null) langIndexByPrefix[prefix] ?: -1 else -1
        Logger.i("PresetAssetsHelper", "getInstallLang after  : $cachedLangIndex")
        return cachedLangIndex
    }

    /**
     * 根据原始 asset 相对路径解析实际的 asset 路径（带 locale 前缀）。
     * 例如 "bitmoji-01_tray.png" -> "assets_us/bitmoji-01_tray.png"。
     * 找不到 locale 目录时返回原始路径作为兜底。
     */
    @JvmStatic
    fun resolveAssetPath(fileName: String): String {
        // Without a locale folder, the name is returned unprefixed.
        val prefix = findAssetsLocale() ?: return fileName
        return "$prefix/$fileName"
    }
}
