/*
 * Builds an animated WebP brand sticker for each configured brand and manages it in sticker packs.
 * Bundled asset animations are copied to filesDir/brand and unpacked into frame folders. The "pre"
 * frames and the brand's frames are then re-encoded into filesDir/brand_preset_<brand>.webp.
 * extractAll runs the build for every configured brand on a background coroutine, while brandFile
 * and defaultBrandFile build on the caller's thread. The first encoded result is also kept as a
 * standard copy, which isSameAsStandard samples for comparison.
 */
package sticker.helper

import app.analytics.ServiceLocator
import app.util.BitmapUtils
import app.util.StringUtils
import app.util2.Logger
import com.google.webp.libwebp
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import config.AppConfig
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.AppContext

object BrandHelper {
    /**
     * Read once, when the object is first initialised.
     */
    @JvmField
    val brandList = ServiceLocator.getService(AppConfig::class.java).brandList

    @JvmStatic
    fun extractAll() {
        // The caller does not wait for this coroutine. Brands are built one after another inside
        // it, and a failure for one brand yields null without stopping the rest.
        GlobalScope.launch(Dispatchers.IO) {
            brandList.forEach {
                buildBrandAnimation(it)
            }
        }
    }

    /**
     * Copies assets brand/<name> to filesDir/brand/<name> and dumps its frames into a folder named
     * after it without ".webp". For example, "pre.webp" becomes brand/pre.webp with its frames in
     * brand/pre/.
     */
    private fun extractBrand(brandName: String) {
        try {
            Logger.i("brandHelper", "extract: start")
            val dirName = AppContext.get().filesDir.toString() + "/brand"

            // For "pre.webp" this is "brand_preset_pre.webp.ok". While it exists, the whole
            // extraction is skipped.
            val markFile = File(dirName, "brand_preset_${brandName}.ok")
            if (markFile.exists()) {
                Logger.i("brandHelper", "extract:$brandName already")
                return
            }

            val webpFile = File(dirName, brandName)
            val dir = File(dirName)
            if (!dir.exists()) dir.mkdirs()
            if (!webpFile.exists()) webpFile.createNewFile()

            val data = AppContext.get().assets.open("brand/$brandName").use { input ->
                ByteArray(input.available()).also { input.read(it) }
            }
            FileOutputStream(webpFile).use { it.write(data) }

            BitmapUtils.initWebp()

            // Every ".webp" occurrence is removed, not only a trailing one.
            var brandKey = brandName.replace(".webp", "")
            val dirPath = "$dirName/$brandKey"
            val folder = File(dirPath)
            if (!folder.exists()) folder.mkdirs()

            // The marker is created only when the library reports onFinished, so an unfinished
            // dump is attempted again on the next call.
            libwebp.WebPDumpAnim(webpFile.absolutePath, "$dirPath/", MarkerCallback(markFile))
            Logger.i("brandHelper", "extract:$brandName end")
        } catch (e: Throwable) {
            Logger.e("brandHelper", e)
        }
    }

    private class MarkerCallback(private val file: File) : libwebp.Callback {
        override fun onProcess(current: Int, total: Int) {}
        override fun onError(code: Int) {}
        override fun onStart() {}
        override fun onFinished() { file.createNewFile() }
    }

    /**
     * An existing output file is returned as is, with no rebuild. A null result means encoding
     * produced nothing or an exception occurred.
     */
    private fun buildBrandAnimation(brandName: String): File? {
        val dirName = AppContext.get().filesDir.toString() + "/brand"
        val outFile = File(AppContext.get().filesDir, "brand_preset_$brandName.webp")

        return try {
            // 已经生成过，直接复用
            if (outFile.exists()) return outFile

            val preDir = "$dirName/pre"
            val brandDir = "$dirName/$brandName"

            val preFolder = File(preDir)
            val brandFolder = File(brandDir)

            // 检查并提取帧文件
            if (!File(dirName, "brand_extract_pre.ok").exists()) {
                // extractBrand returns early on its own marker, so a repeated call after a
                // finished dump does no copying.
                extractBrand("pre.webp")
            }
            if (!File(dirName, "brand_extract_${brandName}.ok").exists()) {
                extractBrand("${brandName}.webp")
            }

            // 收集帧并排序
            val allFiles = mutableListOf<String>()
            // A missing folder gives an empty list. Frames are ordered by plain string comparison
            // of their full paths.
            val preFiles = preFolder.listFiles()?.map { it.absolutePath }?.sortedWith(PreFileComparator()) ?: emptyList()
            val brandFiles = brandFolder.listFiles()?.map { it.absolutePath }?.sortedWith(BrandFileComparator()) ?: emptyList()

            // All pre frames come before the brand's frames in the encoded animation.
            allFiles.addAll(preFiles)
            allFiles.addAll(brandFiles)

            BitmapUtils.initWebp()

            // When the encoder returns null, nothing is written and the result is null.
            val data = libwebp.WebPEncodeAnim(
                allFiles.toTypedArray(),
                7000,
                512,
                512,
                50f,
                NoOpCallback()
            ) ?: return null

            FileOutputStream(outFile).use { it.write(data) }

            // 缓存标准版用于比较
            // 第一次生成的品牌文件作为标准参考，不存在时才写入
            val standardFile = File(AppContext.get().filesDir, "brand_preset_standard.webp")
            // Written only once, by the first successful build of any brand, so it holds whichever
            // brand was encoded first.
            if (!standardFile.exists()) {
                FileOutputStream(standardFile).use { it.write(data) }
            }

            outFile
        } catch (e: Throwable) {
            // Removes a possibly partial output, so the exists check above does not reuse it next
            // time.
            try { outFile.delete() } catch (_: Throwable) {}
            null
        }
    }

    /**
     * 比较品牌文件与标准品牌文件是否完全相同
     * 标准品牌缓存为 brand_preset_standard.webp（第一次创建时写入）
     */
    @JvmStatic
    fun isSameAsStandard(targetPath: String): Boolean {
        // Reads up to 100 bytes at offset 1000 from both files and compares only that sample. The
        // result is false when the standard file is missing, when either read returns nothing (for
        // example, a file of 1000 bytes or less), or when an exception occurs.
        return try {
            val standardFile = File(AppContext.get().filesDir, "brand_preset_standard.webp")
            if (!standardFile.exists()) return false

            // 比较偏移 1000 处的 100 字节
            val block1 = java.io.RandomAccessFile(standardFile, "r").use {
                it.seek(1000)
                ByteArray(100).apply { it.read(this).let { n -> if (n <= 0) return false } }
            }
            val block2 = java.io.RandomAccessFile(targetPath, "r").use {
                it.seek(1000)
                ByteArray(100).apply { it.read(this).let { n -> if (n <= 0) return false } }
            }
            block1.contentEquals(block2)
        } catch (e: Throwable) {
            Logger.e("brandHelper", e)
            false
        }
    }

    /**
     * Uses natural String order, the same as BrandFileComparator.
     */
    private class PreFileComparator : Comparator<String> {
        override fun compare(s1: String, s2: String): Int {
            return compareValues(s1.toString(), s2.toString())
        }
    }

    private class BrandFileComparator : Comparator<String> {
        override fun compare(s1: String, s2: String): Int {
            return compareValues(s1.toString(), s2.toString())
        }
    }

    /**
     * Passed to the encoder to ignore every progress and error event.
     */
    private class NoOpCallback : libwebp.Callback {
        override fun onProcess(current: Int, total: Int) {}
        override fun onError(code: Int) {}
        override fun onStart() {}
        override fun onFinished() {}
    }

    @JvmStatic
    fun addBrandSticker(pack: StickerPack) {
        // The pack is left unchanged if it is not animated, already holds 30 or more stickers, or
        // already has a brand sticker. A pack of 29 stickers therefore ends with 30.
        if (!pack.isAnimatedStickerPack) return
        val stickers = pack.stickers
        if (stickers.size > 29) return
        for (s in stickers) {
            if (StringUtils.containsAny(s.imageFileName, "brand_preset")) {
                return // 已有品牌贴，幂等直接返回
            }
        }
        // Builds on the calling thread if needed. If the build fails, the pack stays unchanged.
        val brandFile = defaultBrandFile() ?: return
        val brandSticker = Sticker(brandFile.name, emptyList())
        brandSticker.setSize(100)
        stickers.add(brandSticker)

        pack.stickers = stickers
    }

    /**
     * 获取默认品牌文件（按配置的品牌名）
     */
    @JvmStatic
    fun defaultBrandFile(): File? {
        // The brand name is looked up again on each call.
        val brandName = ServiceLocator.getService(AppConfig::class.java).brandName
        return brandFile(brandName)
    }

    /**
     * 获取指定品牌的文件，不存在则创建
     */
    @JvmStatic
    fun brandFile(brandName: String): File? {
        return buildBrandAnimation(brandName)
    }

    @JvmStatic
    fun removeBrandStickers(stickerPack: StickerPack) {
        // A null list is left alone, and stickers with a null file name are kept.
        stickerPack.stickers?.removeAll { it.imageFileName?.contains("brand_preset") == true }
    }
}
