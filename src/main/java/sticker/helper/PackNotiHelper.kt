/*
 * Builds and posts two large-image notifications, one for sticker packs that are not yet installed
 * and one for boxed stickers whose box is not installed, and schedules the WorkManager jobs around
 * them. Each show method first renders its picture on the IO dispatcher, returning early with
 * nothing posted if that step yields null. It then builds a tapped intent to the flash activity
 * carrying a deep link, drops and recreates its channel, and posts under a random ID. The two
 * channel ID constants are the only state the methods share.
 */
package sticker.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import analytics2.EventTracker
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util2.Logger
import com.calrolin.common.utils.IoUtils
import com.calrolin.common.utils.RandomUtils
import com.style.sticker.R
import com.bratelio.sticker.helper.PackNotiWorker
import com.bratelio.sticker.initializer.InitChecker
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.worker.DownloadWorker
import app.AppContext
import file.FileWrapper
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.DeviceUtils

/**
 * 处理弹窗推送
 */
object PackNotiHelper {
    /** The object itself, under the name its Java callers use. */
    @JvmField
    val instance = this


    /**
     * These IDs are shared by the builders, the channel create methods, the delete-then-create
     * step before each post, and deleteNotiChannels, so renaming one must keep them all in step.
     */
    private const val CHANNEL_PACK_ACTIVE = "pack_active_noti"
    private const val CHANNEL_STICKER_ACTIVE = "sticker_activie_noti"


    /**
     * Does nothing when DeviceUtils.isSupported() is false; otherwise removes both channels this
     * object creates.
     */
    fun deleteNotiChannels(){
        if (!DeviceUtils.isSupported()) return

        val notificationManager = NotificationManagerCompat.from(AppContext.get())
        notificationManager.deleteNotificationChannel(CHANNEL_PACK_ACTIVE)
        notificationManager.deleteNotificationChannel(CHANNEL_STICKER_ACTIVE)


    }

    /**
     * Channels exist only from API 26, so on older devices this is a no-op and the builder's
     * channel ID has no effect.
     */
    private fun createPackChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_PACK_ACTIVE, "Pack Active", importance)
            channel.description = "Pack Active notification"

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createStickerChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_STICKER_ACTIVE, "Sticker Active", importance)
            channel.description = "Sticker Active notification"

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }


    /**
     * Keeps each loaded pack that LocalPackChecker does not report as installed, skipping IDs
     * starting with "box_separate"; a null identifier is not skipped, because the safe call yields
     * null and null != true.
     */
    private fun getUnactivatedPacks(): ArrayList<StickerPack> {
        val allPacks = PackHelper.loadPacks(true, false)
        return ArrayList(allPacks.filter {
            it.identifier?.startsWith("box_separate") != true && !LocalPackChecker.isInstalled(
                AppContext.get(), it.identifier
            )
        })
    }


    /**
     * Posts nothing when there are no uninstalled packs or the preview could not be drawn.
     */
    suspend fun showLargePackNoti(context: Context = AppContext.get()) {
        val (bitmap, count) = createPackPreviewBitmap() ?: return

        // The target is named by class string, and the deep link extra selects the pack tab.
        val intent = Intent().setClassName(context, "com.bratelio.sticker.moudle.flash.FlashActivity")
        intent.putExtra("pack_active", "Pack")
        intent.action = "android.intent.action.MAIN"
        intent.putExtra("deep_link", "meme://app.example/m/mine?tab=pack")
        // Request code 1 keeps this PendingIntent apart from the sticker one (code 0), while
        // FLAG_CANCEL_CURRENT replaces any earlier intent with the same code.
        val pendingIntent = PendingIntent.getActivity(
            context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // count is the number of uninstalled packs: 1 picks the singular string, 3 fills the
        // plural string with "3".
        val notBuilder =
            NotificationCompat.Builder(AppContext.get(), CHANNEL_PACK_ACTIVE).setSmallIcon(R.drawable.ic_small_icon) //图标
                .setContentTitle(context.getString(R.string.not_activated_to_wa_title))
                .setContentText(
                    if (count < 2) context.getString(R.string.a_pack_not_activated_to_wa)
                    else context.getString(R.string.count_pack_not_activated_to_wa, count.toString())
                )
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap)).setContentIntent(pendingIntent)
                .setAutoCancel(true).apply {
                    setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }
        EventTracker.sendEvent("Noti_Active_Pack_Show")
        val notificationManager = NotificationManagerCompat.from(context)
        // The channel is dropped and then created again just before notify, so it exists at the
        // time of posting.
        notificationManager.deleteNotificationChannel(CHANNEL_PACK_ACTIVE)
        createPackChannel(context)
        // A random ID makes a new post usually sit beside earlier ones instead of replacing them;
        // a repeated ID replaces that notification.
        notificationManager.notify(RandomUtils.nextInt(0, 1000), notBuilder.build())
    }


    /**
     * Draws the first uninstalled pack as a banner with its icon, name and publisher, plus up to
     * five stickers, and pairs it with the total number of uninstalled packs.
     */
    private suspend fun createPackPreviewBitmap(): Pair<Bitmap, Int>? = withContext(Dispatchers.IO) {
        try {
            val packs = getUnactivatedPacks()
            if (packs.isEmpty()) {
                return@withContext null
            }
            val pack = packs.first()
            val width = IoUtils.screenWidth(AppContext.get())

            // All layout is in units of screen width / 152. For a 1080 px screen, scale ≈ 7.105,
            // so the banner is 369 px tall and the icon 99.5 px wide.
            val scale = width / 152f

            val heightPacker = 52 * scale
            val widthSticker = 14 * scale

            var bitmap = Bitmap.createBitmap(width, heightPacker.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.isAntiAlias = true

            val stickerUris: ArrayList<Uri> = ArrayList()
            // Collects a URI for every sticker first; the next loop turns them into local files.
            for (sticker in pack.stickers) {
                val uri = StickerPackLoader.getStickerAssetUri(pack.identifier, sticker.imageFileName)
                stickerUris.add(uri)
            }
            val filePaths = ArrayList<File>()
            for (uri in stickerUris) {
                // Remote images use ImageLoader's local copy, and a sticker is skipped unless that
                // copy has a file scheme.
                if (URLUtil.isNetworkUrl(uri.toString())) {
                    val localUri = ImageLoader.transformImageUri(uri)
                    val path = localUri.path?.takeIf {
                        localUri.scheme?.lowercase(Locale.getDefault()) == "file"
                    } ?: continue

                    filePaths.add(File(path))

                } else {
                    // For local URIs only the file name is kept and resolved under the app's files
                    // directory.
                    val path = FileWrapper.fromPath(uri.path).name
                    filePaths.add(File(AppContext.get().filesDir, path))
                }
                // The size is checked after adding, so at most six paths are gathered, and only
                // five of them are drawn below.
                if (filePaths.size > 5) {
                    break
                }
            }
            // 绘制图标
            var bitmapTemp: Bitmap
            var scaleTemp: Float
            var matrix: Matrix

            // The first sticker doubles as the pack icon, scaled to widthSticker and shifted 5
            // units down.
            val bitmapIcon = BitmapFactory.decodeFile(filePaths.first().absolutePath)
            scaleTemp = widthSticker / bitmapIcon.width
            matrix = Matrix()
            matrix.postScale(scaleTemp, scaleTemp)
            matrix.postTranslate(0f, scale * 5)
            canvas.drawBitmap(bitmapIcon, matrix, paint)


            //绘制文字
            val text1Color = (0xFF5C7D8C).toInt()
            val text2Color = (0xFF5C7D8C).toInt()
            // Text starts 19 units in, to the right of the 14-unit icon; the name baseline sits at
            // 11.75 units and the publisher at 17.
            var x = scale * 19

            val textPaint1 = Paint().apply {
                textSize = 6.75f * scale
                isAntiAlias = true
                color = text1Color
            }
            canvas.drawText(pack.name ?: "", x, scale * 11.75f, textPaint1)
            val textPaint2 = Paint().apply {
                textSize = 5.25f * scale
                isAntiAlias = true
                color = text2Color
            }
            canvas.drawText(pack.publisher ?: "", x, scale * 17, textPaint2)

            //绘制贴纸
            if (filePaths.isNotEmpty()) {
                // Five equal slots with four gaps of 6.5 units: at 1080 px, (1080 − 184.7) / 5 ≈
                // 179 px per sticker.
                var space: Float = (bitmap.width - scale * 6.5f * 4) / 5
                val size = min(5, filePaths.size)
                for (i in 0 until size) {
                    bitmapTemp = BitmapFactory.decodeFile(filePaths[i].absolutePath)
                    scaleTemp = space / bitmapTemp.width
                    matrix = Matrix()
                    matrix.postScale(scaleTemp, scaleTemp)
                    // Each slot starts at i × (space + 6.5 × scale); at 1080 px the fifth begins
                    // near 901 px and ends at 1080, and the row runs from y ≈ 188 to ≈ 367, inside
                    // the 369 px banner.
                    matrix.postTranslate((i * space + i * 6.5f * scale), 26.5f * scale)
                    canvas.drawBitmap(bitmapTemp, matrix, paint)

                    // Each decoded sticker is released after drawing, while the banner bitmap is
                    // returned to the caller.
                    BitmapUtils.recycleAll(bitmapTemp)
                }
            }

            return@withContext Pair(bitmap, packs.size)
        } catch (e: Throwable) {
            // Any failure while loading or drawing is logged, and the function falls through to
            // null, so no notification is posted.
            Logger.e("PackNotiHelper", e)
        }
        return@withContext null
    }

    /**
     * Returns the banner, a 60×60 copy of the sticker for the large icon, and a count, or null
     * when both boxes are installed or no sticker fits.
     */
    private suspend fun createStickerActiveBitmap(): Triple<Bitmap, Bitmap?, Int>? =
        withContext(Dispatchers.IO) {
            val animBox = PackBoxHelper.getBoxPack(true)
            val staticBox = PackBoxHelper.getBoxPack(false)
            val hasStaticBox = staticBox?.identifier?.let { LocalPackChecker.isInstalled(AppContext.get(), it) } == true

            val hasAnimBox = animBox?.identifier?.let { LocalPackChecker.isInstalled(AppContext.get(), it) } == true



            val stickers = PackBoxHelper.getBoxedStickers().toList()
            // Stickers are only scanned when at least one of the static and animated boxes is
            // missing.
            if (!hasStaticBox || !hasAnimBox) {
                for (filePath in stickers) {
                    val file = File(AppContext.get().filesDir, filePath)
                    val animated = BitmapUtils.isAnimatedFile(file)
                    // Picks the first boxed sticker whose kind matches a missing box: a static
                    // file when the static box is absent, an animated one when the animated box is
                    // absent.
                    if ((!hasStaticBox && !animated) || (!hasAnimBox && animated)) {

                        val screenWidth = IoUtils.screenWidth(AppContext.get())
                        val scale = screenWidth / 152f
                        val height = scale * 72.5f

                        var bitmap = Bitmap.createBitmap(screenWidth, height.toInt(), Bitmap.Config.ARGB_8888)

                        // A file that cannot be decoded is skipped and the scan moves on to the
                        // next sticker.
                        val bitmapSticker = BitmapFactory.decodeFile(file.absolutePath) ?: continue
                        val canvas = Canvas(bitmap)
                        val matrix = Matrix()
                        // The sticker fills the banner height and is centred: at 1080 px the
                        // banner is 515 px tall, so a 512×512 sticker becomes about 515 px wide
                        // with a left offset of about 282 px.
                        val scaleSticker = bitmap.height / bitmapSticker.height.toFloat()
                        matrix.postScale(scaleSticker, scaleSticker)
                        matrix.postTranslate((bitmap.width - scaleSticker * bitmapSticker.width) / 2f, 0f)
                        val paint = Paint()
                        paint.isAntiAlias = true
                        canvas.drawBitmap(bitmapSticker, matrix, paint)


                        val resultBitmap = Bitmap.createScaledBitmap(bitmapSticker, 60, 60, true)
                        val pack = if (animated) animBox else staticBox
                        // Count comes from the box matching the sticker's kind, falling back to 1
                        // when that box or its sticker list is null.
                        val count = pack?.stickers?.size ?: 1
                        return@withContext Triple(bitmap, resultBitmap, count)
                    }
                }
            }
            return@withContext null
        }

    /**
     * Returns without posting when createStickerActiveBitmap yields null.
     */
    suspend fun showLargeStickerNoti(context: Context = AppContext.get()) {
        val (bitmap, resultBitmap, count) = createStickerActiveBitmap() ?: return

        val intent = Intent().setClassName(context, "com.bratelio.sticker.moudle.flash.FlashActivity")
        intent.action = "android.intent.action.MAIN"
        intent.putExtra("pack_active", "Sticker")
        intent.putExtra("deep_link", "meme://app.example/m/mine?tab=sticker")
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        //创建builder
        val notBuilder =
            NotificationCompat.Builder(AppContext.get(), CHANNEL_STICKER_ACTIVE).setSmallIcon(R.drawable.ic_small_icon)
                .setLargeIcon(resultBitmap).setContentTitle(context.getString(R.string.not_activated_to_wa_title))
                .setContentText(
                    if (count < 2) context.getString(R.string.a_sticker_not_activated_to_wa)
                    else context.getString(R.string.count_sticker_not_activated_to_wa, count.toString())
                ).setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap)).setContentIntent(pendingIntent)
                .setAutoCancel(true).apply {
                    setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }
        EventTracker.sendEvent("Noti_Active_Sticker_Show")
        val notificationManager = NotificationManagerCompat.from(context)
        // As in the pack path, the channel is removed and recreated just before notify.
        notificationManager.deleteNotificationChannel(CHANNEL_STICKER_ACTIVE)

        createStickerChannel(context)
        notificationManager.notify(RandomUtils.nextInt(0, 1000), notBuilder.build())

    }

    /**
     * Schedules the check job only when the device is supported, the context exists, InitChecker
     * reports ready, and the "pack_active_opening" value is not true.
     */
    fun startCheckWorker() {
        if (!DeviceUtils.isSupported() || AppContext.get() == null) {
            return
        }

        if (!InitChecker.isReady(AppContext.get())) {
            return
        }

        Logger.d("PackNotiHelper", "startCheckWorker: ")
        if (AppContext.getValue("pack_active_opening") as? Boolean == true) {
            return
        }

        val worker = OneTimeWorkRequest.Builder(PackNotiWorker::class.java).build()
        // REPLACE under the unique name "pack_notify" means a newer request takes the place of any
        // pending one, so at most one such job is queued.
        WorkManager.getInstance(AppContext.get())
            .enqueueUniqueWork("pack_notify", ExistingWorkPolicy.REPLACE, worker)


    }

    /**
     * Shares the unique name "download_notify" with cancelDownloadWorker, so a cancel affects
     * whatever this call queued last.
     */
    fun enqueueDownloadWorker() {
        val worker = OneTimeWorkRequest.Builder(DownloadWorker::class.java).build()
        WorkManager.getInstance(AppContext.get())
            .enqueueUniqueWork("download_notify", ExistingWorkPolicy.REPLACE, worker)
    }


    fun cancelDownloadWorker() {
        WorkManager.getInstance(AppContext.get()).cancelUniqueWork("download_notify")
    }

}
