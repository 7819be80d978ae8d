/*
 * Holds one cross-promoted package entry and derives display data from it. The icon is chosen from
 * the action link first and from the Android package id only when the link is empty. The source
 * tag is resolved by matching against AppDiversion's list of tags. Equality and hashing cover all
 * five constructor fields.
 */
package app.sticker2

import android.text.TextUtils
import androidx.annotation.DrawableRes
import com.calrolin.libs.recovery.R

/**
 * 关于互推包的信息
 *
 * @param mediumKey 来源
 * @param androidId 包名
 * @param iosId     包名 iOS
 */
class PackInfo(
    private val mediumKey: String,
    val androidId: String,
    private val iosId: String?,
    private val action: Pair<String, Boolean>,
    val style: Int
) {
    @DrawableRes
    fun getIconRes(): Int {
        // Checks run from most to least specific: this exact link would also pass the non-empty
        // test below, so moving that test earlier would hide this icon.
        if (TextUtils.equals(action.first,"https://www.promo-list.example/list/index.html")){
            return R.drawable.d
        }
        // Matches any link that begins with this channel prefix.
        if (!TextUtils.isEmpty(action.first) &&action.first.startsWith("https://whatsapp.com/channel")){
            return R.drawable.n
        }
        // Any other non-empty link gets one shared drawable, whatever the package id is.
        return if (!TextUtils.isEmpty(action.first)) {
            R.drawable.g
        } else {
            // An empty link with an unlisted package id, for example an empty string, falls to
            // R.drawable.c.
            when (androidId) {
                "com.dratetia.textsticker" -> R.drawable.l
                "com.dratetia.personal" -> R.drawable.j
                "com.style.sticker" -> R.drawable.e
                "com.style.personal" -> R.drawable.b
                "com.stickerstudio.text" -> R.drawable.a
                "com.stickerstudio.sticktok" -> R.drawable.k
                "com.stickermobi.avatarmaker" -> R.drawable.i
                "com.wastickerkit.stickerkit" -> R.drawable.h
                "com.telegramsticker.tgsticker" -> R.drawable.m
                "com.lokiai.facetoon" -> R.drawable.f
                else -> R.drawable.c
            }
        }
    }
    /**
     * Compares case-insensitively but returns the tag as AppDiversion spells it, so "ABC" matches
     * a tag "abc" and yields "abc".
     */
    fun findKnownPackage(): String {
        for (r in AppDiversion.getSourceTags()){
            if (TextUtils.equals(mediumKey.lowercase(), r.lowercase())){
                return r
            }
        }
        // Returned when no tag matches, including when the tag list is empty.
        return "UNKNOWN"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PackInfo) return false

        if (mediumKey != other.mediumKey) return false
        if (androidId != other.androidId) return false
        if (iosId != other.iosId) return false
        if (action != other.action) return false
        if (style != other.style) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal objects hash equally, and a null iosId contributes
     * 0.
     */
    override fun hashCode(): Int {
        var result = mediumKey.hashCode()
        result = 31 * result + androidId.hashCode()
        result = 31 * result + (iosId?.hashCode() ?: 0)
        result = 31 * result + action.hashCode()
        result = 31 * result + style.hashCode()
        return result
    }

    /**
     * Shows the resolved tag instead of the raw mediumKey, and leaves out action.
     */
    override fun toString(): String {
        return "info: ${findKnownPackage()} , $androidId , $iosId , $style"
    }

}
