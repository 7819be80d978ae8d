/*
 * Holds image sharing settings. All fields default to off or null, and only the image file can be
 * reassigned.
 */
package sticker.share

import android.graphics.Bitmap
import java.io.File

data class ImageShareData(
    /**
     * 是否开启图片分享功能
     */
    val isFunctionTurnOn: Boolean = false,

    /**
     * 可用于分享的图片
     */
    val shareBitmap: Bitmap? = null,

    /**
     * 可用于分享的图片文件
     */
    var shareImgFile: File? = null,

    /**
     * 分享所使用的图片地址
     */
    val shareImgUrl: String? = null,
)
