/*
 * Turns GIF bytes into animated WebP. gifToWebpSticker samples frames, letterboxes them to 512x512
 * with an optional watermark, and re-encodes at lower quality until the output fits. cropGifToWebp
 * crops every frame and re-encodes at quality 100. Both paths decode with GifImage and draw each
 * full frame through an AnimatedImageCompositor that caches nothing. They write frame files to a
 * UUID-named folder under the app cache, hand the ordered path list to libwebp.WebPEncodeAnim with
 * the GIF duration capped at ten seconds, and delete the folder in a finally block. isGif checks
 * the first text line of the bytes for the GIF89a signature.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import app.AppContext
import app.crop.FrameCropper
import app.util2.Logger
import com.facebook.animated.gif.GifImage
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.google.webp.libwebp
import com.google.webp.libwebp.Callback
import com.yalantis.ucrop.model.CropParameters
import com.yalantis.ucrop.model.ImageState
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min

object GifUtil {

    /**
     * 处理gifi转换为sticker格式
     */
    @Throws
    @JvmStatic
    fun gifToWebpSticker(
        watermarkBt: Bitmap?,
        srcBytes: ByteArray,
        callback: Callback?,
    ): ByteArray? {
        val TAG = "GifUtil"
        // Paths of the frame files written so far, in frame order; this list is the frame list
        // handed to WebPEncodeAnim.
        var tempFile = ArrayList<String>()
        // One Paint is shared by every watermark draw in the loop.
        val p = Paint()

        // 原始的gif图
        val gifImage: GifImage
        // 转换后图片的质量
        var quality: Int
        // 处理后的临时文件夹
        var tempFileDir: File
        // Page Delay
        var pageDelay: Int
        // Frame Step
        var frameStep: Int
        // Total FRAME FileSize
        var totalFrameFileSize: Long = 0
        try {
            gifImage = GifImage.createFromByteArray(srcBytes)
            Logger.i(TAG, "effectGifToWebpSticker: ${gifImage.sizeInBytes}")
            // The GIF duration in milliseconds, capped at 10000, is passed to WebPEncodeAnim as
            // pageDelay.
            pageDelay = min(gifImage.duration, 10 * 1000)
            //update webp 8ms 限制
            // 即Webp animation must have frames with minimum duration of 8ms
            val c1 = pageDelay / 8
            // c1 is how many 8 ms frames fit in the duration. Example: 400 ms and 100 frames gives
            // 4 ms per frame, under 8, and 100 > c1 = 50, so frameStep = 100 / 50 + 1 = 3. A
            // duration under 8 ms makes c1 zero, and the division throws, which the catch below
            // turns into null.
            if (pageDelay.toFloat() / gifImage.frameCount < 8 && gifImage.frameCount > c1) {
                frameStep = (gifImage.frameCount / c1) + 1
                // 抽帧后不足 2 帧时报错
                if (2 * frameStep > gifImage.frameCount) {
                    Logger.w(TAG, "Animated stickers must have frames with minimum duration of 8ms")
                    throw WebpUtils.WebpEncodeException("Animated stickers must have frames with minimum duration of 8ms")
                }
            } else {
                frameStep = 1
            }
            // 按gif大小增大抽帧步长
            frameStep = max(frameStep, 1 + gifImage.sizeInBytes / (4000 * 1024))
            tempFileDir =
                File("${AppContext.get().cacheDir}/frame/${UuidUtils.randomUuid()}")
            if (!tempFileDir.exists()) {
                tempFileDir.mkdirs()
            }
        } catch (t: Throwable) {
            Logger.e(TAG, "effectGifToWebpByteArray", t)
            return null
        }
        // renderFrame on this compositor draws frame i over the frames before it.
        // NoCachedFrameCallback offers no cached bitmaps, so that build-up is redone for each
        // index.
        val animator = AnimatedImageCompositor(
            AnimatedDrawableBackendImpl(
                AnimatedDrawableUtil(),
                AnimatedImageResult.forAnimatedImage(gifImage),
                Rect(0, 0, gifImage.width, gifImage.height),
                false
            ),
            false,
            NoCachedFrameCallback()
        )

        // Visits indices 0, frameStep, 2*frameStep and so on. Each file name uses the source
        // index, so names can skip numbers.
        for (i in 0 until gifImage.frameCount step frameStep) {
            try {
                val frame = gifImage.getFrame(i)
                val bitmap = Bitmap.createBitmap(
                    gifImage.width,
                    gifImage.height,
                    Bitmap.Config.ARGB_8888
                )
                // Fills the canvas-sized bitmap with the fully composited frame i, not only the
                // frame's own sub-rectangle.
                animator.renderFrame(i, bitmap)
                // draw watermark bitmap if not null
                if (watermarkBt != null) {
                    val canvas = Canvas(bitmap)
                    // The watermark is copied for each frame, scaled to this frame's own width and
                    // height, and drawn at the top-left corner of the canvas.
                    canvas.drawBitmap(
                        BitmapUtils.scaleBitmap(
                            watermarkBt.copy(Bitmap.Config.ARGB_8888, true),
                            frame.width,
                            frame.height
                        ),
                        0f,
                        0f,
                        p
                    )
                }
                // The frame is disposed only after its size has been read for the watermark.
                frame.dispose()
                try {
                    val file = File(tempFileDir.absoluteFile, "$i.webp")
                    file.outputStream().use { fos ->
                        val scaledBitmap = BitmapUtils.letterbox(bitmap, 512, 512)
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        byteArrayOutputStream.use {
                            // The frame is compressed into memory first; the buffer is then
                            // written to the file.
                            BitmapUtils.compress(
                                scaledBitmap,
                                it,
                                100f
                            )
                            fos.write(byteArrayOutputStream.toByteArray())
                            // Running total of frame file sizes. After the loop it sets the
                            // starting encode quality.
                            totalFrameFileSize += file.length()
                            tempFile.add(file.absolutePath)
                            // Only the composited bitmap is recycled here, and only after a
                            // successful write.
                            BitmapUtils.recycleAll(bitmap)
                        }
                    }
                } catch (t: Throwable) {
                    // A frame that fails to write is logged and left out of tempFile, and the loop
                    // goes on. A failure outside this inner try ends the whole conversion with
                    // null.
                    Logger.logThrowable(TAG, t)
                }
            } catch (t: Throwable) {
                Logger.e(TAG, "effectGifToWebpByteArray", t)
                gifImage.dispose()
                // Cleans up here because this return happens outside the try whose finally deletes
                // the folder.
                tempFileDir.deleteRecursively()
                return null
            }
        }
        gifImage.dispose()

        //通过前面生成画质 进行倒置请求最优画质 然后生成webp
        quality = (450 * 1024f / (totalFrameFileSize.toFloat() / 100)).toInt()
        try {
            // Quality falls below 1 only when the frame total exceeds 46,080,000 bytes. Returning
            // inside try still runs the finally that deletes the folder.
            if (quality <= 0) {
                Logger.w(TAG, "failed to adjust quality num")
                return null
            }
            var adjustQuality = min(100, quality)
            Logger.i(
                TAG,
                "quality:${adjustQuality} totalFrameFileSize:${totalFrameFileSize} step:${frameStep}"
            )
            BitmapUtils.initWebp()
            // Wraps the nullable caller callback so the encoder always receives a non-null one;
            // each event is forwarded only if a callback was given.
            val newCallback = object : Callback {
                override fun onError(i: Int) {
                    callback?.onError(i)
                }

                override fun onFinished() {
                    callback?.onFinished()
                }

                override fun onProcess(i: Int, i2: Int) {
                    callback?.onProcess(i, i2)
                }

                override fun onStart() {
                    callback?.onStart()
                }
            }
            var result = libwebp.WebPEncodeAnim(
                tempFile.toTypedArray(),
                pageDelay,
                512,
                512,
                adjustQuality.toFloat(),
                newCallback
            )
            Logger.i(TAG, "total WebPEncodeAnim size:${result.size}")
            val maxLoop = 3
            var loopCount = 0
            // Re-encodes at most three more times, lowering quality by 5 each time while the
            // output exceeds 500 KiB, e.g. 60 → 55 → 50 → 45. If it is still too large after that,
            // the last result goes on to verification anyway.
            while (result.size > 500 * 1024 && loopCount < maxLoop) {
                adjustQuality -= 5
                Logger.i(TAG, "next quality:${adjustQuality}")
                if (adjustQuality <= 0) {
                    Logger.w(TAG, "failed to adjust quality num")
                    return null
                }
                result = libwebp.WebPEncodeAnim(
                    tempFile.toTypedArray(),
                    pageDelay,
                    512,
                    512,
                    adjustQuality.toFloat(),
                    newCallback
                )
                Logger.i(TAG, "total WebPEncodeAnim size:${result.size}; loopCount:$loopCount")
                loopCount++
            }
            // If verification throws, the catch below logs it and returns null.
            WebpUtils.verifyAnimWebp(result)
            return result
        } catch (t: Throwable) {
            Logger.e(TAG, "effectGifToWebpByteArray", t)
            return null
        } finally {
            // Runs on every exit from this try, including the early returns and the exception
            // path.
            tempFileDir.deleteRecursively()
        }
    }

    /**
     * 判断当前bitmap 是否为GIF图，通过部分header内容判断
     */
    @JvmStatic
    fun isGif(data: ByteArray): Boolean {
        // Decodes the bytes up to the first line break as text and looks for the GIF89a signature
        // there. Any throwable yields false.
        return try {
            ByteArrayInputStream(data).use {
                InputStreamReader(it).use {
                    BufferedReader(it).use {
                        StringUtils.containsAny(it.readLine(), "GIF89a")
                    }
                }
            }
        } catch (t: Throwable) {
            false
        }
    }


    /**
     * 裁剪gif的每一帧后重新合成动态webp
     */
    @Throws(WebpUtils.WebpEncodeException::class)
    fun cropGifToWebp(
        srcBytes: ByteArray,
        imageState: ImageState,
        cropParameters: CropParameters,
    ): ByteArray? {
        // Declared outside the try so the finally can delete the folder even if a later step
        // fails.
        var tempFileDir: File? = null
        try {
            // 原始的gif图
            val gifImage = GifImage.createFromByteArray(srcBytes)
            val backend = AnimatedDrawableBackendImpl(
                AnimatedDrawableUtil(),
                AnimatedImageResult.forAnimatedImage(gifImage),
                Rect(0, 0, gifImage.width, gifImage.height),
                false
            )
            val compositorCallback = NoCachedFrameCallback()
            val animator = AnimatedImageCompositor(backend, false, compositorCallback)
            val pageDelay = min(gifImage.duration, 10 * 1000)
            // 处理后的临时文件夹
            val tempRootPath =
                "${AppContext.get().cacheDir.absolutePath}/webp_anim_ucrop"
            // Uses the webp_anim_ucrop root that WebpAnimUtils also uses, with its own UUID
            // subfolder.
            tempFileDir = File("$tempRootPath/frame/${UuidUtils.randomUuid()}")
            if (!tempFileDir.exists()) {
                tempFileDir.mkdirs()
            }
            val tempFilePath = ArrayList<String>()
            // 生成WebP后图片的宽高
            var width = gifImage.width
            var height = gifImage.height
            // Every frame is kept here; there is no frame sampling as in gifToWebpSticker.
            for (i in 0 until gifImage.frameCount step 1) {
                val frame = gifImage.getFrame(i)
                val tempFrameBitmap =
                    Bitmap.createBitmap(gifImage.width, gifImage.height, Bitmap.Config.ARGB_8888)
                val bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
                animator.renderFrame(i, tempFrameBitmap)
                frame.renderFrame(frame.width, frame.height, bitmap)
                frame.dispose()
                val tempFrameFile = File(tempFileDir, "${i}.png")
                // The composited frame is saved as PNG, and that file is the crop input.
                FileOutputStream(tempFrameFile).use { os ->
                    tempFrameBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                }
                val cropFrameFile = File(tempFileDir, "after_${i}.png")
                // Crop
                FrameCropper(
                    tempFrameBitmap,
                    tempFrameFile.absolutePath,
                    cropFrameFile.absolutePath,
                    imageState,
                    cropParameters
                )
                    .crop()!!
                // Crop Result
                val resultWebpFile = File(tempFileDir, "final_$i.webp")
                // The cropped PNG is read back to learn its size and to re-save it as WebP at
                // quality 100.
                val frameBitmap = BitmapFactory.decodeFile(cropFrameFile.absolutePath)
                width = frameBitmap.width
                height = frameBitmap.height
                FileOutputStream(resultWebpFile).use { fos ->
                    frameBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos)
                }
                tempFilePath.add(resultWebpFile.absolutePath)
            }
            gifImage.dispose()
            BitmapUtils.initWebp()
            Log.d("GifUtil", "scaleAnimWebp: $width $height")
            // Encodes every cropped frame at quality 100 with a callback that ignores all progress
            // events.
            var result = libwebp.WebPEncodeAnim(
                tempFilePath.toTypedArray(),
                pageDelay,
                width,
                height,
                100f,
                NoopCallback()
            )
            return result
        } catch (t: Throwable) {
            // Any failure, including decode, crop or encode errors, is logged and reported as
            // null; the finally still removes the folder.
            Logger.e("GifUtil", "effectGifToWebpByteArray", t)
            return null
        } finally {
            tempFileDir?.deleteRecursively()
        }
    }

    /**
     * Callback for WebPEncodeAnim calls where no progress reporting is wanted.
     */
    private class NoopCallback : Callback {
        override fun onError(i: Int) {}
        override fun onFinished() {}
        override fun onProcess(i: Int, i2: Int) {}
        override fun onStart() {}
    }

    /** Caches no frames, so the compositor draws each frame up from the last key frame. */
    private class NoCachedFrameCallback : AnimatedImageCompositor.Callback {
        override fun onIntermediateResult(frameNumber: Int, bitmap: Bitmap) {}
        override fun getCachedBitmap(frameNumber: Int): CloseableReference<Bitmap>? = null
    }

}
