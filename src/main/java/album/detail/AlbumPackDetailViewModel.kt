/*
 * Loads up to 30 of the newest JPEG, PNG or WebP images from one gallery bucket in MediaStore,
 * fetches recommended online sticker packs, and turns the loaded photos into a saved local sticker
 * pack. fetchDetail must finish before generatePack is collected, because generatePack reads a
 * snapshot of photos.value and emits null unless it holds 3 to 30 items. fetchRelateds turns a
 * callback-based API into one list by taking the first emission of a callbackFlow, and drops packs
 * that already exist locally. Queries, image decoding and file writes run on Dispatchers.IO, while
 * state is emitted from viewModelScope.
 */
package album.detail

import android.content.ContentResolver
import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.OnlinePackApi
import app.util.BitmapUtils
import app.util.CollectionUtils
import app.util.StringUtils
import app.util2.Logger
import app.AppContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper
import ads.callback.ListCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

class AlbumPackDetailViewModel : ViewModel() {

    companion object

    // 当前相册的图库图片列表
    val photos = MutableStateFlow(emptyList<GalleryPhotoData>())

    // 相关的在线贴纸包列表
    val relateds = MutableStateFlow(emptyList<OnlineStickerPack>())

    // 当前选中的照片位置
    var selectedIndex = -1

    // 获取相册详情
    fun fetchDetail(id: String) {
        viewModelScope.launch {
            // The query runs on IO and its result replaces the whole list, so an album with no
            // matches, or a null cursor, emits an empty list.
            val photos = withContext(Dispatchers.IO) {
                queryAlbumPhotos(id)
            }

            this@AlbumPackDetailViewModel.photos.emit(photos)
        }
    }

    // 获取相关的贴纸包
    fun fetchRelateds() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // If the callback closes the channel without sending (onFail), first() throws,
                // runCatching turns that into null, and relateds keeps its previous value.
                runCatching {
                    createRelatedFlow().first()
                }.getOrNull()
            }

            if (result != null) {
                relateds.emit(result)
            }
        }
    }

    // 调出数据库查询相册图片
    private fun queryAlbumPhotos(albumId: String): List<GalleryPhotoData> {
        val result = ArrayList<GalleryPhotoData>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        // 只查询jpeg、png和webp
        val selectionArgs = arrayOf(
            albumId,
            "image/jpeg",
            "image/jpg",
            "image/png",
            "image/webp"
        )

        // 构造查询参数
        val selection = "${MediaStore.Images.Media.BUCKET_ID} = ? AND (${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ?)"
        // Only the pre-Android 11 query uses this string; the limit and offset ride inside the
        // sort order because that query overload has no limit argument.
        val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} desc limit 30 offset 0"

        // 增加限制行数
        val limit = 30
        val offset = 0
        val bundle = Bundle()

        // 构建Bundle参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later, the Bundle carries the same selection, newest-first sort
            // and 30-row limit as separate query arguments.
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
            bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        }

        // 执行查询
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppContext.getContext().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                bundle, null
            )
        } else {
            AppContext.getContext().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection, selectionArgs, sortOrder
            )
        }

        // 读取查询结果
        cursor?.use {
            // Each row is read inside runCatching, so a row whose read throws is skipped instead
            // of ending the loop; the rows that remain keep the cursor's newest-first order.
            while (it.moveToNext()) {
                runCatching {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    val width = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    val album = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    val item = GalleryPhotoData(
                        id = id,
                        uri = uri,
                        width = width,
                        height = height,
                        album = album
                    )
                    result.add(item)
                }
            }
        }

        return result
    }

    // 是否为全透明图
    fun isTransparent(bitmap: Bitmap): Boolean {
        // The scan stops at the first pixel with nonzero alpha; a fully transparent 512x512 bitmap
        // costs 262,144 getPixel calls, and a bitmap with zero width or height counts as
        // transparent.
        val width = bitmap.width
        val height = bitmap.height
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return false
                }
            }
        }
        return true
    }

    // 生成贴纸包 - 要求3-30张图
    fun generatePack(): Flow<StickerPack?> = flow {
        // Takes a snapshot, so later emissions to photos do not change a pack that is already
        // being built.
        val pp = photos.value
        // 要求3-30张才选取
        if (pp.size < 3 || pp.size > 30) {
            emit(null)
            return@flow
        }

        // 选中的Sticker
        val stickers = ArrayList<Sticker>()

        // 移动到IO线程处理
        withContext(Dispatchers.IO) {
            // Glide's get() blocks until the image is decoded, which is why this loop runs on IO;
            // each photo is center-cropped to 512x512.
            for (photo in pp) {
                // 用glide加载图片
                var target: FutureTarget<Bitmap>? = null
                // Any exception while loading, compressing or writing skips only this photo.
                runCatching {
                    val source = Glide.with(AppContext.getContext())
                        .asBitmap()
                        .load(photo.uri)
                        .centerCrop()
                        .submit(512, 512)
                        .also { target = it }
                        .get()

                    // 不选中全透明图
                    if (isTransparent(source)) {
                        // This leaves runCatching only, so the loop moves on to the next photo and
                        // the cleanup below still runs.
                        return@runCatching
                    }

                    ByteArrayOutputStream().use { stream ->
                        BitmapUtils.compress(source, stream, 100.0f)

                        // 计算MD5，创建文件并写入到存储目录
                        val btyes = stream.toByteArray()
                        // The name comes from the MD5 of the compressed bytes, so two photos that
                        // compress to the same bytes write to the same file, and each still adds
                        // its own Sticker entry.
                        val name = "sticker_gallery_" + md5Hex(btyes)

                        val destFile = File(AppContext.getContext().filesDir, "$name.webp")
                        destFile.writeBytes(btyes)

                        // The Sticker refers to the file by its name inside filesDir; size is the
                        // byte count that was written.
                        val sticker = Sticker("$name.webp", emptyList())
                        sticker.size = btyes.size.toLong()
                        stickers.add(sticker)
                    }
                }
                // Clears the Glide request after every photo, whether or not it succeeded; target
                // is still null only when the call chain threw before also ran.
                target?.let { Glide.with(AppContext.getContext()).clear(it) }
            }
        }

        // 至少需要选择3张图片作为贴纸
        if (stickers.size < 3 || stickers.size > 30) {
            emit(null)
            return@flow
        }

        // 选择第一张图片所在的相册，或者叫 Pack 1
        val name = pp.first().album ?: "Pack 1"

        // 创建本地贴纸包
        val pack = PackHelper.createLocalPack(name, UserCenter.getInstance().currentUser?.name ?: "", false)
        // The pack takes its name from the first photo's bucket, or "Pack 1" when that is null;
        // the author is the current user's name, or empty when there is no user.
        pack.stickers = stickers
        // The tray image is derived from the first sticker's file.
        pack.trayImageFile = LocalStickerHelper.convertWebpToPng(stickers.first().imageFileName)
        // The pack is saved before it is emitted, so collectors receive a pack that is already
        // stored.
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
        emit(pack)
    }

    // -------------- 远端贴纸包推荐 Flow实现 --------------
    /* ktlint-disable max-line-length */
    @Suppress("LocalVariableName")
    private fun hasLocalPack(name: String?): Boolean {
        // Empty or null names count as not local without calling the helper.
        if (StringUtils.isEmpty(name)) return false

        // The second element of the returned pair is read as a nullable Boolean, and null is
        // treated as false.
        val hasUgcPackDir = sticker.cloud.UgcPackHelper.getPackFlags(name)
        return (hasUgcPackDir.second as Boolean?) ?: false
    }

    private fun createRelatedFlow(): Flow<List<OnlineStickerPack>> = callbackFlow {
        Logger.d("AlbumPack", "internalPackRelated: ")
        val listener = object : ListCallback<OnlineStickerPack> {
            override fun onLoad(fromCache: Boolean, hasMore: Boolean, datas: List<OnlineStickerPack>) {
                // 服务端也需要过滤掉本地的包；
                val localPackFilteredList = datas.filter {
                    // Packs with a blank identifier are dropped as well as packs that already
                    // exist locally.
                    !it.identifier.isNullOrBlank() && !hasLocalPack(it.identifier)
                }

                // Sending once and then closing makes the flow deliver exactly one list per
                // request.
                trySend(localPackFilteredList)
                Logger.d(
                    "AlbumPack",
                    "internalPackRelated: dataSucceed  remoteSize = ${CollectionUtils.sizeOf(localPackFilteredList)}",
                )
                channel.close()
            }

            override fun onFail(keys: MutableList<OnlineStickerPack>?, error: String?) {
                Logger.d("AlbumPack", "internalPackRelated: onFailed ")
                // Closing without sending ends the flow empty, which the caller's first() reports
                // as an exception.
                channel.close()
            }

            // Refresh results are ignored; only onLoad delivers data.
            override fun onRefresh(keys: MutableList<OnlineStickerPack>?) {
            }
        }
        // 流关闭后释放对回调的引用
        var callback: ListCallback<OnlineStickerPack>? = listener
        // The request is keyed by this view model's hashCode string and passes the listener
        // defined above.
        OnlinePackApi.loadOnlinePacksByTab(
            this@AlbumPackDetailViewModel.hashCode().toString(),
            "OnLoad",
            true,
            false,
            130,
            "", "local_default", false, listener,
        )
        // Keeps the flow open until a callback closes the channel or the collector cancels, then
        // clears the local callback reference.
        awaitClose { callback = null }
    }
    /* ktlint-enable max-line-length */
    // -------------- 远端贴纸包推荐 Flow实现 --------------
}

/**
 * Returns the 16-byte digest as 32 lowercase hex characters.
 */
private fun md5Hex(bytes: ByteArray): String {
    val md5 = MessageDigest.getInstance("MD5")
    val digest = md5.digest(bytes)
    return digest.toHex()
}

/**
 * "%02x" formats a negative byte as its unsigned value, so -1 becomes "ff" and 10 becomes "0a".
 */
private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
