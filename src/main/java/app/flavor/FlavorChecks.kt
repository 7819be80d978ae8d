/*
 * Each flag checks whether the running app's package name equals one fixed id. The check runs
 * once, on first read, and the result is cached for the rest of the process. Five public accessors
 * expose five of the eight flags, and @JvmStatic lets Java callers use them without going through
 * INSTANCE.
 */
package app.flavor

import android.text.TextUtils
import app.AppContext

object FlavorChecks {

    /**
     * Because of lazy, AppContext must already hold a context when any accessor is first called.
     * Whatever that first comparison returns is then kept for the life of the object.
     */
    private val memePersonalCheck: Boolean by lazy {
        TextUtils.equals("com.dratetia.personal", AppContext.getContext().packageName)
    }
    private val memeTextStickerCheck: Boolean by lazy {
        TextUtils.equals("com.dratetia.textsticker", AppContext.getContext().packageName)
    }
    private val styleStickerCheck: Boolean by lazy {
        TextUtils.equals("com.style.sticker", AppContext.getContext().packageName)
    }
    private val stylePersonalCheck: Boolean by lazy {
        TextUtils.equals("com.style.personal", AppContext.getContext().packageName)
    }
    private val stickerStudioTextCheck: Boolean by lazy {
        TextUtils.equals("com.stickerstudio.text", AppContext.getContext().packageName)
    }
    private val dalveRoKitStickerCheck: Boolean by lazy {
        TextUtils.equals("com.wastickerkit.stickerkit", AppContext.getContext().packageName)
    }
    private val dalveRoKitKeyboardCheck: Boolean by lazy {
        TextUtils.equals("com.wastickerkit.keyboard", AppContext.getContext().packageName)
    }
    private val facetoonCheck: Boolean by lazy {
        TextUtils.equals("com.lokiai.facetoon", AppContext.getContext().packageName)
    }

    @JvmStatic
    fun isStylePersonal(): Boolean {
        return stylePersonalCheck
    }

    @JvmStatic
    fun isStyleSticker(): Boolean {
        return styleStickerCheck
    }

    @JvmStatic
    fun isFacetoon(): Boolean {
        return facetoonCheck
    }

    @JvmStatic
    fun isMemePersonal(): Boolean {
        return memePersonalCheck
    }

    @JvmStatic
    fun isDalveRoKitKeyboard(): Boolean {
        return dalveRoKitKeyboardCheck
    }
}
