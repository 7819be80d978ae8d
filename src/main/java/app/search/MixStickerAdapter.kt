/*
 * Search results are shown in three forms: a DIY meme item whose editable text sits over a Fresco
 * preview, a mix item that lays a styled text bitmap over an original image, and a plain online
 * sticker. For mix items, bindItem starts two independent loads, the text bitmap through
 * styleEditTextCreator and the image through Glide, and tracks them in a LoadingStatus kept in the
 * item view's tag, so results for a recycled view can be recognised and dropped. A mix click shows
 * a loading dialog and posts buildMixSticker, which composes the sticker on the IO dispatcher,
 * writes it under filesDir/MixTool/ and hands a MixSticker to onMixStickerClick on the main
 * thread. A DIY click snapshots the editor view in saveDiySticker, writes it under the external
 * meme folder and opens the saved sticker. Other view types are created by the base adapter, and
 * every bind ends in the base bindItem.
 */
package app.search

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventTracker
import app.analytics3.Analytics
import app.binding.MemeEditorBinding
import app.content.ContentOpener
import app.dialog2.LoadingDialog
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.extensions.lifecycleLaunch
import app.feed.ValueExtras
import app.ui.item.BaseStickerItem
import app.util.BitmapUtils
import file.FileUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ToastUtils
import app.util.UriUtils
import app.util.UuidUtils
import app.util.WebpUtils
import app.util2.Logger
import app.dalvero.DalveRoCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.image.ImageInfo
import com.google.webp.libwebp
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.adapter.StickerBaseAdapter
import app.AppContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * keyword fills the DIY text field and is hashed into the DIY file name; styleEditTextCreator's
 * callback is checked against the item view's tag before use, so it may arrive after the view has
 * been rebound.
 */
class MixStickerAdapter(
    val keyword: String,
    val lifecycleOwner: LifecycleOwner,
    private val styleEditTextCreator: (text: String, material: Material, callback: (Material, Bitmap) -> Unit) -> Unit,
    private val layoutInflater: LayoutInflater,
) :
    StickerBaseAdapter<BaseStickerItem<*>>(layoutInflater, null) {

    companion object {
        private const val TAG = "SearchStickerAdapt"
    }

    /**
     * Called for plain stickers only, after the isViewShown guard in onStickerItemClick.
     */
    var onStickerClick: ((OnlineSticker) -> Unit)? = null
    /**
     * Appended straight to the filesDir string, so the slashes on both sides are what separate the
     * path parts.
     */
    private val mixToolDir = "/MixTool/"
    /**
     * Only the adapter can assign this directly; outside code goes through setMixStickerCallback.
     * When it is null, buildMixSticker still writes the file but hands it to no one.
     */
    var onMixStickerClick: ((MixSticker) -> Unit)? = null
        private set
    fun setMixStickerCallback(click: ((MixSticker) -> Unit)?) {
        onMixStickerClick = click
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Matching view types inflate item_search_sticker with the constructor's inflater rather
        // than the nullable parameter; all other types are left to the base class.
        return if (SearchStickerItem.isViewType(viewType)) {
            val view = this.layoutInflater.inflate(R.layout.item_search_sticker, parent, false)
            StickerViewHolder(view)
        } else {
            super.onCreateViewHolder(layoutInflater, parent, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: ValueExtras<*>?) {
        if (holder is StickerViewHolder) {
            // Every StickerViewHolder item is assumed to carry an OnlineSticker: a null item or
            // another value type throws here.
            val sticker = item!!.value as OnlineSticker

            // The DIY extra is checked before the OnlineStickerMix type, so a mix sticker carrying
            // this key is still bound as a DIY item.
            val firstDiyKeyword = sticker.extras.getStringExtra("first_diy_keyword")
            if (!firstDiyKeyword.isNullOrEmpty()) {
                holder.itemView.isClickable = true
                // Clears any listener left by an earlier bind of this recycled holder; the DIY
                // listener is only installed once the preview's final image is set, so a failed
                // load leaves the item without a click action.
                holder.itemView.setOnClickListener(null)
                holder.binding.also { itemBinding ->
                    itemBinding.memeInput.text = keyword
                    itemBinding.textIcon.visibility = View.GONE
                    itemBinding.memeInput.visibility = View.VISIBLE
                    // A hierarchy with zero fade is built on each bind, so the preview swaps
                    // images without a fade-in.
                    val hierarchy =
                        GenericDraweeHierarchyBuilder.newInstance(holder.itemView.context.resources)
                            .setFadeDuration(0).build()
                    itemBinding.preview.hierarchy = hierarchy
                    val imageUrl =
                        sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                    val newBuilder =
                        Fresco.newDraweeControllerBuilder().setUri(
                            ImageLoader.transformImageUri(UriUtils.parseUri(imageUrl))
                        )
                    val controller: AbstractDraweeController<*, *> =
                        newBuilder.setControllerListener(object :
                            BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(
                                id: String,
                                imageInfo: ImageInfo?,
                                animatable: Animatable?
                            ) {
                                holder.itemView.setOnClickListener {
                                    // Same guard as the other click handlers: when isViewShown
                                    // reports true for the clicked view, nothing is saved.
                                    if (it.isViewShown()) {
                                        return@setOnClickListener
                                    }
                                    saveDiySticker(
                                        holder.itemView.context,
                                        sticker.id,
                                        itemBinding.editorContainer,
                                        itemBinding.memeInput,
                                        keyword,
                                        lifecycleOwner
                                    )

                                }
                            }
                        }).build()
                    itemBinding.preview.controller = controller
                }
            } else if (sticker is OnlineStickerMix) {
                // These three fields are nullable on the model and are forced with !! below, so a
                // mix sticker missing any of them throws during bind.
                val original = sticker.original
                val material = sticker.material
                val mixText = sticker.mixText
                holder.itemView.isClickable = false
                holder.binding.memeInput.visibility = View.GONE
                holder.binding.textIcon.visibility = View.INVISIBLE

                // A fresh instance per bind; both async callbacks compare it by identity with the
                // view's tag, so results meant for an earlier bind of this holder are ignored.
                val loadingStatus = LoadingStatus(material!!, original!!, null, null)
                holder.itemView.tag = loadingStatus

                styleEditTextCreator(mixText!!, material) { mat, bx ->
                    if (holder.itemView.tag == loadingStatus) {
                        // Returns true only once the drawable is also present, so whichever load
                        // finishes second paints the preview, the text icon and the clickable
                        // state.
                        if (loadingStatus.updateBitmap(bx)) {
                            holder.binding.preview.setImageDrawable(loadingStatus.drawable)
                            holder.binding.textIcon.setImageBitmap(loadingStatus.bitmap)
                            holder.binding.textIcon.visibility = View.VISIBLE
                            holder.itemView.isClickable = true
                        }
                    }
                }

                ImageLoader.loadRoundedWithListener(
                    holder.binding.preview,
                    sticker.original,
                    object : RequestListener<Drawable> {
                        // Returning false lets Glide handle the failure on its target as usual;
                        // the item then never becomes complete.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ) = false

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A stale result for a rebound view is not applied to loadingStatus;
                            // false leaves Glide's normal handling in place.
                            if (holder.itemView.tag != loadingStatus) {
                                return false
                            }
                            // When the text bitmap is already there, the drawable is set here and
                            // true stops Glide from setting it again; otherwise false lets Glide
                            // show it, and the bitmap callback later sets the same drawable.
                            return if (loadingStatus.updateDrawable(resource)) {
                                holder.binding.preview.setImageDrawable(loadingStatus.drawable)
                                holder.binding.textIcon.setImageBitmap(loadingStatus.bitmap)
                                holder.binding.textIcon.visibility = View.VISIBLE
                                holder.itemView.isClickable = true
                                true
                            } else {
                                false
                            }
                        }
                    },
                    8f.dpToPx()
                )
                holder.itemView.setOnClickListener {
                    onMixItemClick(
                        loadingStatus,
                        holder,
                        original,
                        mixText,
                        sticker,
                        it
                    )
                }
            } else {
                // Plain stickers use the LARGE thumbnail, while DIY items load MEDIUM.
                holder.itemView.setOnClickListener { onStickerItemClick(sticker, it) }
                holder.binding.memeInput.visibility = View.GONE
                holder.binding.textIcon.visibility = View.INVISIBLE
                holder.binding.preview.setImageURI(
                    ImageLoader.transformImageUri(
                        Uri.parse(sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
                    )
                )
            }
        }
        // Runs for every holder, including the view types handled by the base class.
        super.bindItem(holder, item)
    }

    /**
     * Collects the two results of a mix bind, the Glide drawable and the styled text bitmap, and
     * reports when both are present.
     */
    private class LoadingStatus constructor(
        private val material: Material,
        private val imgUrl: String,
        var drawable: Drawable?,
        var bitmap: Bitmap?
    ) {

        /**
         * Both updates lock the same instance, so storing one part and checking completion cannot
         * interleave with the other update.
         */
        @Synchronized
        fun updateBitmap(bitmap: Bitmap): Boolean {
            this.bitmap = bitmap
            return this.isComplete
        }

        @Synchronized
        fun updateDrawable(resource: Drawable): Boolean {
            this.drawable = resource
            return this.isComplete
        }

        /**
         * Example: the bitmap arrives first, so updateBitmap returns false; then the drawable
         * arrives and updateDrawable returns true.
         */
        private val isComplete: Boolean
            get() = drawable != null && bitmap != null
    }

    private fun onMixItemClick(
        loadingStatus: LoadingStatus,
        holder: RecyclerView.ViewHolder, original: String, mixText: String, sticker: OnlineSticker,
        it: View
    ) {
        if (it.isViewShown()) {
            return
        }
        val textIcon = (holder as StickerViewHolder).binding.textIcon
        // The click goes on once the text bitmap exists, even if the preview drawable has not
        // arrived, since buildMixSticker only needs the bitmap and fetches the original itself.
        if (loadingStatus.bitmap == null && textIcon.visibility != View.VISIBLE) {
            return
        }
        // The dialog is dismissed at the end of buildMixSticker's coroutine, whether the build
        // succeeded or failed.
        LoadingDialog.showLoading(it.context)

        // The build is queued on the main thread behind the current message rather than run inside
        // the click.
        textIcon.post {
            buildMixSticker(holder, it, original, loadingStatus, mixText, sticker)
        }
    }

    private fun onStickerItemClick(sticker: OnlineSticker, view: View) {
        if (view.isViewShown()) {
            return
        }

        onStickerClick?.invoke(sticker)
    }

    private fun buildMixSticker(
        holder: RecyclerView.ViewHolder,
        view: View,
        original: String,
        loadingStatus: LoadingStatus,
        mixText: String,
        sticker: OnlineSticker
    ) {
        // Glide's submit().get() blocks until the load finishes, which is why all the work below
        // runs on the IO dispatcher.
        holder.itemView.context.lifecycleLaunch(Dispatchers.IO) {
            try {
                // downloadOnly yields the cached source file, whose path decides between the
                // animated and static paths.
                val bitmapHolder = Glide.with(view.context)
                    .downloadOnly()
                    .load(original)
                    .submit()
                    .get()

                // Animated sources are rescaled frame by frame by libwebp with the overlay bitmap.
                // Static sources are drawn onto a copy of a 512x512 bitmap instead: Glide keeps the
                // loaded one in its cache.
                val isAnim = BitmapUtils.isAnimatedPath(bitmapHolder.absolutePath)
                // The random id serves as both the file name and the MixSticker's onlineId.
                val sid = "sticker_" + UuidUtils.randomId()
                var stickerPath: String? = ""
                if (isAnim) {
                    // The callbacks are empty, so progress and error codes are not acted on here;
                    // a null result throws at webp!! and is caught below.
                    val webp = WebpUtils.scaleAnimWebp(
                        AppContext.context.cacheDir.absolutePath,
                        bitmapHolder!!.readBytes(),
                        loadingStatus.bitmap!!,
                        object : libwebp.Callback {
                            override fun onFinished() {
                            }

                            override fun onStart() {
                            }

                            override fun onError(code: Int) {
                            }

                            override fun onProcess(process: Int, total: Int) {
                            }
                        })
                    stickerPath = saveBytesToFile(
                        (holder as StickerViewHolder).binding.root.context,
                        sid,
                        webp!!
                    )
                } else {
                    val bitmap = Glide.with(view.context).asBitmap().load(original)
                        .submit(512, 512).get().copy(Bitmap.Config.ARGB_8888, true)
                    val canvas = Canvas(bitmap)
                    // The text bitmap is drawn at its own pixel size from the top-left corner,
                    // with no scaling to the 512x512 base.
                    canvas.drawBitmap(loadingStatus.bitmap!!, 0f, 0f, Paint())
                    stickerPath = saveBitmapToFile(
                        (holder as StickerViewHolder).binding.root.context,
                        sid,
                        bitmap!!
                    )
                }
                // A null or empty path means the save failed: no MixSticker is delivered, but the
                // dialog is still dismissed below.
                if (!StringUtils.isEmpty(stickerPath)) {
                    withContext(Dispatchers.Main) {
                        onMixStickerClick?.invoke(
                            MixSticker()
                                .apply {
                                    onlineId = sid
                                    path = stickerPath
                                    this.mixText = mixText
                                    // The cast holds because only the mix branch of bindItem
                                    // reaches this method.
                                    sourceOnlineId = (sticker as OnlineStickerMix).id
                                    sourceOriginal = original
                                    // also returns the same Material instance, so the text is
                                    // written onto the sticker's own material, not a copy.
                                    material = sticker.material.also { it.text = mixText }
                                }
                        )
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including the !! checks and Glide errors, is only logged; the user
                // sees the dialog close with no result.
                Logger.error(TAG, "click error", e)
            }
            // Runs after both the success and the failure paths, pairing with showLoading in
            // onMixItemClick.
            withContext(Dispatchers.Main) {
                LoadingDialog.dismissLoading()
            }
        }
    }

    /**
     * content is the sticker id: it goes into the file name hash and is passed on to
     * ContentOpener.
     */
    private fun saveDiySticker(
        context: Context, content: String, editor: View, editText: TextView, keyword: String,
        lifecycleOwner: LifecycleOwner
    ) {
        EventTracker.logEventWithOptions("Search_Sticker_Diy_Item_Click")
        // editor.tag works as a busy flag, so taps that come while an earlier save is running are
        // ignored.
        if (editor.tag == true) {
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            editor.tag = true
            // Focus, cursor and backgrounds are cleared before the snapshot so that only the text
            // and image are captured.
            editText.clearFocus()
            editText.isCursorVisible = false
            editText.setBackgroundResource(R.color.transparent)
            editor.setBackgroundResource(R.color.transparent)
            val fullPath = FileUtils.externalPath + "/meme/"
            editor.isDrawingCacheEnabled = true
            editor.buildDrawingCache()
            // The drawing cache is copied into its own bitmap because the cache is destroyed right
            // after.
            var bitmap: Bitmap = Bitmap.createBitmap(
                editor.drawingCache,
                0,
                0,
                editor.width,
                editor.height
            )
            editor.isDrawingCacheEnabled = false
            editor.destroyDrawingCache()
            val result = withContext(Dispatchers.IO) {
                try {
                    bitmap = BitmapUtils.scaleToSticker(bitmap)
                    ByteArrayOutputStream().use { baos ->
                        BitmapUtils.compress(
                            bitmap, baos, 100f
                        )
                        // The name is a digest of sticker id, keyword and text colour, so the same
                        // inputs map to the same file, which is deleted first and rewritten.
                        val file = "sticker_meme_" + IoUtils.digest(
                            content + keyword + editText.currentTextColor
                        ) + ".webp"
                        val parent = File(fullPath)
                        if (!parent.exists()) {
                            parent.mkdirs()
                        }
                        val fl = File(fullPath + file)
                        if (fl.exists()) {
                            fl.delete()
                        }
                        FileUtils.writeAppFile(fl.absolutePath, baos.toByteArray())
                        return@withContext file
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                } finally {
                    // Runs after the return from withContext as well as after an exception.
                    BitmapUtils.recycleAll(bitmap)
                }
                // Reached only when an exception was caught, so a null result signals failure.
                null
            }
            editor.tag = true
            // Restores the editing look that was removed before the snapshot.
            editor.setBackgroundResource(R.color.uikit_white)
            editText.isCursorVisible = true
            if (!TextUtils.isEmpty(result)) {
                EventTracker.logEventWithParams("Search_Sticker_Diy_Save_Succ",
                    Analytics.newParams().param("text", keyword).build())
                // When the saved file cannot be loaded, nothing opens and no failure toast is
                // shown.
                val sticker = DalveRoCache.loadSticker("$fullPath$result")
                if (sticker != null) {
                    ContentOpener.openStickerWithPreload(context, sticker.path, content, null, null, false, "local_list")
                }
            } else {
                EventTracker.logEventWithParams("Search_Sticker_Diy_Save_Failed",
                    Analytics.newParams().param("text", keyword).build())
                ToastUtils.showShortText(AppContext.context, "ADD FAILED")
            }
            editor.tag = false
        }
    }

    /**
     * The bitmap is compressed into memory with compressWithinKb and then written in one call; the
     * return value is the absolute path, or null on any failure.
     */
    private fun saveBitmapToFile(context: Context, name: String, bitmap: Bitmap): String? {
        try {
            val dir = File(context.filesDir.toString() + mixToolDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(context.filesDir.toString() + mixToolDir + name + ".webp")
            try {
                FileOutputStream(file).use { fileOutputStream ->
                    val outputStream = ByteArrayOutputStream()
                    BitmapUtils.compressWithinKb(
                        bitmap,
                        outputStream,
                        100f,
                        true
                    )
                    fileOutputStream.write(outputStream.toByteArray())
                }
            } catch (e: Throwable) {
                Logger.error(TAG, "saveToLocal ", e)
                // A write failure returns null here; the outer catch covers errors while creating
                // the folder or file path.
                return null
            }
            // The log records whether the file exists after the write.
            Logger.info(
                TAG,
                "save path = ${file.absolutePath} exist = ${file.exists()}"
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error(TAG, "saveToLocal ", e)
        }
        return null
    }

    /**
     * The bytes are written unchanged under a .webp name, since scaleAnimWebp has already encoded
     * them.
     */
    private fun saveBytesToFile(context: Context, name: String, data: ByteArray): String? {
        try {
            val dir = File(context.filesDir.toString() + mixToolDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(context.filesDir.toString() + mixToolDir + name + ".webp")
            try {
                FileOutputStream(file).use { fileOutputStream ->
                    fileOutputStream.write(data)
                    fileOutputStream.flush()
                }
            } catch (e: Throwable) {
                Logger.error(TAG, "saveToLocal ", e)
                return null
            }
            Logger.info(TAG, "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error(TAG, "saveToLocal ", e)
        }
        return null
    }

    /**
     * The MemeEditorBinding is bound to item_search_sticker and serves all three item kinds.
     */
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = MemeEditorBinding.bind(itemView)
    }
}
