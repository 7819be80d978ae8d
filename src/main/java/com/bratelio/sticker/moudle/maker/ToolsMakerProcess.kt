/*
 * Holds a parcelable maker session that records how the user entered the sticker maker (entry
 * type, portal, bit flags and an extras bundle) and opens the matching editor. Each open method
 * usually stamps entryType and portal, loads fonts, then starts an activity or shows the gallery
 * fragment with this same object attached, so later screens can read those values. The companion
 * doubles as the Parcelable creator, reading fields in the order writeToParcel writes them. It
 * also maps recommend strings and deeplink paths onto fresh instances.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.sticker.api.OnlineStickerApi
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.feature.FontManager
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity
import com.bratelio.sticker.moudle.maker.obtenia.ObteniaListActivity
import com.bratelio.sticker.moudle.maker.emotion.EmotionEditorActivity
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.pojo.VirtualSticker
import analytics2.EventTracker
import java.util.ArrayList
import java.util.UUID
import app.dialog2.ProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.extensions.lifecycleLaunch
import app.gallery2.GalleryContentFragment

class ToolsMakerProcess : Parcelable {
    /**
     * A new instance gets a random id, while createFromParcel overwrites it, so copies passed
     * between screens keep the same id.
     */
    var id = UUID.randomUUID().toString()
    var entryType = ""
    var portal = ""
    /**
     * Bit set built with addFlag and tested with hasFlag; toString labels bits 1, 2, 4, 8 and 64.
     */
    var flags = 0
    /**
     * openNGallery copies the "meme_tag" string from here into the gallery arguments.
     */
    var extras = Bundle()

    /**
     * With a null manager only the fonts load; entryType and portal stay unchanged and nothing is
     * shown.
     */
    fun openNGallery(manager: FragmentManager?, portal: String) {
        FontManager.loadFont()
        manager?.run {
            val gallery = GalleryContentFragment()
            entryType = ENTRY_NGALLERY
            this@ToolsMakerProcess.portal = portal
            val data = Bundle()
            data.putString("portal", portal)
            data.putString("meme_tag", extras.getString("meme_tag"))
            // entryType and portal are assigned above, so the gallery receives a process already
            // marked as an NGallery entry.
            data.putParcelable("process", this@ToolsMakerProcess)
            gallery.arguments = data
            // showNow commits the dialog fragment synchronously under the tag "gallery_editor".
            gallery.showNow(this, "gallery_editor")
        }
    }

    fun openNGalleryFrom(sourceActivity: FragmentActivity?, portal: String) {
        sourceActivity?.run { openNGallery(supportFragmentManager, portal) }
    }

    fun openMeme(context: Context, portal: String) {
        entryType = ENTRY_MEME
        this.portal = portal
        FontManager.loadFont()
        MEMEActivity.launcher.start(context, portal, this)
    }

    fun openText(context: Context, text: String?, portal: String) {
        entryType = ENTRY_TEXT
        this.portal = portal
        FontManager.loadFont()
        TextMakerActivity.start(context, text, portal, this)
    }

    fun openEmotion(context: Context, portal: String) {
        entryType = ENTRY_EMOTION
        this.portal = portal
        FontManager.loadFont()
        EmotionEditorActivity.start(context, portal, this)
    }

    fun openMask(context: Context, portal: String) {
        entryType = ENTRY_MASK
        this.portal = portal
        FontManager.loadFont()
        StickerEditorChooserActivity.startChooser(
                context,
                portal,
                1,
                this
        )
    }

    /**
     * Unlike the other open methods, this one neither stamps entryType nor passes this process to
     * the started screen.
     */
    fun openSearch(sourceActivity: FragmentActivity?, portal: String, query: String?) {
        sourceActivity?.run { SearchActivity.start(this, portal, query) }
    }

    /**
     * No font loading happens here, unlike the editor entries.
     */
    fun openObtenia(activity: FragmentActivity, portal: String) {
        entryType = ENTRY_OBTENIA
        this.portal = portal
        ObteniaListActivity.creatory(activity, portal, this)
    }

    fun <T : JsonModels> openAnimMaker(
            context: Context,
            fragment: Fragment? = null,
            sticker: T,
            classification: String,
            portal: String,
            list: List<String>? = null
    ) {
        // Only a fresh process becomes a DIY entry; one that arrived through another entry, such
        // as NGallery, keeps its original entryType and portal.
        if(TextUtils.isEmpty(entryType)) {
            entryType = ENTRY_DIY
            this.portal = portal
        }
        FontManager.loadFont()
        AnimMakerActivity.startMaker(context, fragment, sticker, classification, portal, list, this)
    }


    fun openVirtualSticker(
            context: Context,
            fragment: Fragment? = null,
            path: String,
            classification: String,
            portal: String,
            list: ArrayList<String>? = null
    ) {
        openAnimMaker(
                context,
                fragment,
                VirtualSticker(path),
                classification,
                portal,
                list
        )
    }

    /** Opens the maker with an image picked (and cropped) in the gallery. */
    fun launchMaker(context: Context, fragment: Fragment?, path: String, classification: String, portal: String) {
        // Forwards without a list, so the maker gets just the single path wrapped as a
        // VirtualSticker.
        openVirtualSticker(context, fragment, path, classification, portal)
    }

    fun openSaveEditor(
            context: Context,
            dataList: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            title: String? = null,
            preText: String? = null,
            postText: String? = null
    ) {
        // entryType and portal are left as they are, so the save screen sees whichever entry
        // opened the flow.
        EditorSaveActivity.start(
                context,
                dataList,
                tags,
                templateIds,
                classification,
                portal,
                title,
                preText,
                postText,
                this
        )
    }

    /**
     * With flags = 5, the lines for bits 1 and 4 print true and the others false.
     */
    override fun toString(): String {
        return entryType + " -> " + portal +
                " \nEXTRA_FLAG_NGALLERY_NOT_RESULT_MODE      -> " + hasFlag(1) +
                " \nEXTRA_FLAG_NGALLERY_MAKE_MORE_FINISH     -> " + hasFlag(2) +
                " \nEXTRA_FLAG_NGALLERY_MAKE_MORE_REOPEN     -> " + hasFlag(4) +
                " \nEXTRA_FLAG_NGALLERY_CLOSE_OPEN_ACTIVITY  -> " + hasFlag(8) +
                " \nEXTRA_FLAG_MIX_FORCE_PATH_AND_NULL_STYLE -> " + hasFlag(64) + " \n"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly, or every later field is read into the
     * wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(entryType)
        parcel.writeString(portal)
        parcel.writeInt(this.flags)
        parcel.writeBundle(extras)
    }

    fun addFlag(flag: Int): ToolsMakerProcess {
        // Bits accumulate and are never cleared; flags 1 followed by addFlag(64) gives 65. Returns
        // this so calls can chain.
        flags = flags or flag
        return this
    }

    fun hasFlag(flag: Int): Boolean {
        // True only when every bit of flag is set, so with flags 65 hasFlag(64) is true,
        // hasFlag(66) is false, and hasFlag(0) is always true.
        return flags and flag == flag
    }

    /**
     * Named CREATOR so the Android Parcelable mechanism finds it; it also carries the entry
     * constants and static launch helpers.
     */
    companion object CREATOR : Parcelable.Creator<ToolsMakerProcess> {
        const val ENTRY_MEME = "Meme"
        const val ENTRY_NGALLERY = "NGallery"
        const val ENTRY_TEXT = "Text"
        const val ENTRY_EMOTION = "Emotion"
        const val ENTRY_MASK = "Mask"
        const val ENTRY_OBTENIA = "Obtenia"
        const val ENTRY_DIY = "DIY"

        @JvmStatic
        fun create() = ToolsMakerProcess()

        override fun createFromParcel(parcel: Parcel): ToolsMakerProcess {
            return ToolsMakerProcess().also {
                // Null strings from the parcel fall back to "", and a null bundle to a new Bundle,
                // so no field is ever null after restore.
                it.id = parcel.readString() ?: ""
                it.entryType = parcel.readString() ?: ""
                it.portal = parcel.readString() ?: ""
                it.flags = parcel.readInt()
                it.extras = parcel.readBundle() ?: Bundle()
            }
        }

        override fun newArray(size: Int): Array<ToolsMakerProcess?> {
            return arrayOfNulls(size)
        }

        /**
         * An empty recommend returns false without launching. A context that is not a
         * FragmentActivity, or a value other than "_MEME" or "_NGALLERY", opens nothing.
         */
        fun openRecommend(context: Context, recommend: String, portal: String): Boolean {
            if (TextUtils.isEmpty(recommend)) return false
            var jumped = false
            context.lifecycleLaunch {
                val sourceActivity = context as? FragmentActivity
                when (recommend) {
                    "_MEME" -> {
                        sourceActivity?.also { create().openMeme(it, portal); jumped = true }
                    }

                    "_NGALLERY" -> {
                        sourceActivity?.also { create().openNGallery(it.supportFragmentManager, portal); jumped = true }
                    }
                }
            }
            return jumped
        }

        @JvmStatic
        fun openWithDeeplink(context: Context, uri: Uri, portal: String) {
            // Contexts that are not a FragmentActivity end here silently.
            val activity = context as? FragmentActivity ?: return
            val data = uri.pathSegments
            // The second path segment picks the target; a path such as /maker/meme gives segments
            // [maker, meme], which selects "meme". Unknown targets fall through the when and do
            // nothing.
            if (data == null || data.size < 2) {
                return
            }
            val to = data[1]
            if (TextUtils.isEmpty(to)) return
            context.lifecycleLaunch {
                when (to) {
                    "ngallery" -> create().openNGallery(activity.supportFragmentManager, portal)
                    "meme" -> create().openMeme(activity, portal)
                    "diy" -> {
                        // The dialog is shown as non-cancelable before the network load and
                        // dismissed after withContext returns.
                        ProgressDialog.showWithCancelable(activity, false)
                        withContext(Dispatchers.IO) {
                            val stickerId = uri.getQueryParameter("id")
                            // A missing "id" query parameter leaves sticker null, so it takes the
                            // same error-logging branch as a failed load; 10000L is passed to the
                            // loader.
                            val sticker = stickerId?.let { OnlineStickerApi.loadOnlineStickerInfo(it, 10000L) }
                            if (sticker != null) {
                                // Sets flag 64, which toString labels
                                // EXTRA_FLAG_MIX_FORCE_PATH_AND_NULL_STYLE, before opening the
                                // maker with the "diy" classification.
                                create().addFlag(64).openAnimMaker(context, null, sticker, "diy", portal)
                            } else {
                                EventTracker.logEventWithParams("External_Open_Load_Error", mapOf("portal" to portal))
                            }
                        }
                        // Runs whether or not the sticker loaded, so the dialog is removed in both
                        // branches.
                        ProgressDialog.dismissCurrent(activity)
                    }
                }
            }
        }
    }
}
