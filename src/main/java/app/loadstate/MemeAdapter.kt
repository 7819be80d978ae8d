/*
 * Paged RecyclerView adapter in which each row shows a meme item and, when present, the item
 * chained in its next field, each with its image and a rendered text overlay. bindItem loads the
 * image and draws the view model's keyword into an overlay bitmap through styleEditTextCreator,
 * then redraws it whenever keywordFlow emits. Each container's tag holds the item now bound there,
 * and its R.id.click_view tag holds the render function, so only one keyword collector runs per
 * container. A tap either reports the item alone or merges the overlay into the source image on an
 * IO coroutine, saves it under filesDir/MEMETool and reports a MixSticker through stickerCallback.
 */
package app.loadstate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ClickCardBinding
import app.dialog2.LoadingDialog
import app.extensions.isViewShown
import app.extensions.lifecycleLaunch
import app.AppContext
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.UuidUtils
import app.util.WebpUtils
import app.util2.Logger
import analytics2.EventTracker
import com.bumptech.glide.Glide
import com.google.webp.libwebp
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import meme.MemeItem
import meme.MemeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Paged adapter showing meme images with the view model's keyword rendered over them.
 */
class MemeAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val memeViewModel: MemeViewModel,
    private val styleEditTextCreator: (animText: String, material: Material, next: (Material, Bitmap?) -> Unit) -> Unit
) :
    PagingDataAdapter<MemeItem, MemeAdapter.MemeViewHolder>(
        diffCallback = object : DiffUtil.ItemCallback<MemeItem>() {
            /**
             * Identity here is full equality of the two items, while content sameness below only
             * compares the online sticker ids.
             */
            override fun areItemsTheSame(oldItem: MemeItem, newItem: MemeItem): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: MemeItem, newItem: MemeItem): Boolean {
                return oldItem.onlineSticker.id == newItem.onlineSticker.id
            }
        }
    ) {

    // Called on the main thread, with a null sticker when the keyword is empty, or with the
    // composed MixSticker after a successful save.
    var stickerCallback: ((MemeItem, MixSticker?) -> Unit)? = null
    override fun onBindViewHolder(holder: MemeViewHolder, position: Int) {
        // getItem returns null for placeholders, so the index text is set before the null check
        // and placeholder rows still show their position.
        val item = getItem(position)
        holder.binding.index.text = position.toString()
        if (item == null) {
            return
        } else {
            bindItem(
                item,
                holder.binding.container,
                holder.binding.clickView,
                holder.binding.mediaText,
                holder.binding.image
            )
            // The second slot is shown only for items chained through next; otherwise it is gone,
            // so the row lays out a single card.
            if (item.next != null) {
                holder.binding.containerSecond.isGone = false
                bindItem(
                    item.next!!,
                    holder.binding.containerSecond,
                    holder.binding.clickViewSecond,
                    holder.binding.textSecond,
                    holder.binding.imageSecond
                )
            } else {
                holder.binding.containerSecond.isGone = true
            }
            // Asks for a new layout pass, since the second slot may have switched between gone and
            // visible.
            holder.binding.root.requestLayout()
        }
    }

    // Renders one item into one card, sets up its overlay rendering and keyword collection, loads
    // its image and installs the click handler that builds the sticker.
    private fun bindItem(
        item: MemeItem?,
        container: ConstraintLayout,
        clickView: CardView,
        textView: ImageView,
        imageView: ImageView,
    ) {
        if (item == null) {
            return
        } else {
            val popular = item.onlineSticker
            // The overlay starts hidden so the rendered text of a recycled view is not shown over
            // the new item.
            textView.isInvisible = true

            val urlText = popular.original // the url

            // With no URL, no image is loaded, the overlay stays hidden and container.tag is not
            // updated.
            if (TextUtils.isEmpty(urlText)) {
                // If does not have url, use no-op click listener
                clickView.setOnClickListener(::onNoOpClick)
            } else {
                clickView.isClickable = false
                textView.isVisible = true
                // Render callbacks compare against this tag, so results for an item the view no
                // longer shows are dropped.
                container.tag = item
                lifecycleScope.launch {
                    // Reads container.tag at call time rather than the item captured here, so a
                    // collector started for an earlier item still renders for whichever item the
                    // container now shows.
                    val searchWordFunc: (String) -> Unit = {
                        val localItem = container.tag as? MemeItem
                        if (localItem == null) {

                        } else {
                            textView.isInvisible = true
                            localItem.bitmap = null
                            localItem.text = it
                            // Empty keyword renders the placeholder string; a 30-character keyword
                            // renders only its first 28 characters; anything up to 28 is used as
                            // is.
                            val animText = if (TextUtils.isEmpty(it)) {
                                container.resources.getString(R.string.meme_you_text_here)
                            } else if (it.length > 28) {
                                it.substring(0, 28)
                            } else {
                                it
                            }
                            // The rendered bitmap is kept on the item, and the click handler needs
                            // it to compose the sticker.
                            styleEditTextCreator(animText, localItem.material) { material, bitmap ->
                                if (localItem == container.tag as? MemeItem) {
                                    localItem.bitmap = bitmap
                                    textView.setImageBitmap(bitmap)
                                    textView.isVisible = true
                                }
                            }
                        }
                    }
                    // A stored function means a collector already runs for this container, so a
                    // rebind only renders the current keyword once and ends. On first bind the
                    // function is stored, and collectLatest keeps this coroutine alive for as long
                    // as lifecycleScope is active.
                    if (container.getTag(R.id.click_view) != null) {
                        searchWordFunc.invoke(memeViewModel.keyword)
                        return@launch
                    } else {
                        searchWordFunc.invoke(memeViewModel.keyword)
                        container.setTag(R.id.click_view, searchWordFunc)
                        memeViewModel.keywordFlow
                            .collectLatest {
                                searchWordFunc(it)
                            }
                    }
                }


                // The image loads independently of the overlay rendering, so either may appear
                // first.
                ImageLoader.load(imageView, urlText)

                clickView.setOnClickListener {
                    if (it.isViewShown()) {
                        return@setOnClickListener
                    }
                    // Taps are ignored until the overlay bitmap for this item has been rendered.
                    if (item.bitmap == null) return@setOnClickListener
                    EventTracker.sendEvent("MEME_List_Item_Click")
                    // With no keyword, no sticker is composed and the callback receives only the
                    // item.
                    if (TextUtils.isEmpty(memeViewModel.keyword)) {
                        stickerCallback?.invoke(item,null)
                    } else {
                        LoadingDialog.showLoading(it.context)
                        // Posting defers the work until after the pending layout, so the logged
                        // image size is the measured one.
                        textView.post {
                            Logger.debug(TAG, "img width = ${imageView.width} imgHeight = ${imageView.height}")
                            clickView.context.lifecycleLaunch(Dispatchers.IO) {
                                try {
                                    // submit().get() blocks until Glide delivers the file, which
                                    // is why this runs on the IO dispatcher.
                                    val file = Glide.with(it.context)
                                        .asFile()
                                        .load(urlText)
                                        .submit()
                                        .get()
                                    val stickerPath = file.absolutePath
                                    val isAnim = BitmapUtils.isAnimatedPath(stickerPath)
                                    // Animated sources get the overlay applied through WebpUtils.
                                    // Static sources are requested at 512×512 and have the overlay
                                    // drawn at the top-left with no scaling, onto a copy: Glide
                                    // keeps the loaded bitmap in its cache.
                                    val loadResult = if (isAnim) {// webp
                                        // The random id names the saved file and becomes the
                                        // sticker's onlineId.
                                        val id = "sticker_${UuidUtils.randomId()}"
                                        val newWebPFile = WebpUtils.scaleAnimWebp(
                                            AppContext.get().cacheDir.absolutePath,
                                            file.readBytes(),
                                            item.bitmap!!,
                                            object : libwebp.Callback {
                                                override fun onStart() {

                                                }

                                                override fun onProcess(current: Int, total: Int) {

                                                }

                                                override fun onFinished() {
                                                }

                                                override fun onError(code: Int) {
                                                }

                                            }
                                        )
                                        // A null result from scaleAnimWebp throws here, which
                                        // lands in the catch below, so the loading dialog is still
                                        // dismissed.
                                        val path = saveBytesToFile(
                                            container.context,
                                            id,
                                            newWebPFile!!
                                        )
                                        Pair(id, path)
                                    } else {// static image
                                        val id = "sticker_${UuidUtils.randomId()}"
                                        val newFile = Glide.with(it.context)
                                            .asBitmap()
                                            .load(urlText)
                                            .submit(512, 512)
                                            .get()
                                            .copy(Bitmap.Config.ARGB_8888, true)
                                        // Canvas needs a mutable bitmap, which the ARGB_8888 copy
                                        // provides.
                                        val canvas = Canvas(newFile)
                                        canvas.drawBitmap(item.bitmap!!, 0f, 0f, Paint())
                                        val path = saveBitmapToFile(
                                            container.context,
                                            id,
                                            newFile
                                        )
                                        Pair(id, path)
                                    }
                                    // A sticker is reported only when a path came back; the save
                                    // helpers return null when their outer block fails.
                                    if (!StringUtils.isEmpty(loadResult.second)) {
                                        withContext(Dispatchers.Main) {
                                            stickerCallback?.invoke(item, MixSticker().apply {
                                                type = 1
                                                onlineId = loadResult.first
                                                path = loadResult.second
                                                mixText = item.text
                                                sourceOnlineId = item.onlineSticker.id
                                                sourceOriginal = urlText
                                                material = item.material.copy()
                                                material!!.text = item.text
                                            })
                                        }
                                    }
                                } catch (throwable: Throwable) {
                                    Logger.error(TAG, "click error", throwable)
                                }
                                // Runs after both success and a caught failure, so the dialog
                                // shown before the IO work is always closed.
                                withContext(Dispatchers.Main) {
                                    LoadingDialog.dismissLoading()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * No-op click listener.
     *
     * This does nothing when the item is clicked.
     */
    private fun onNoOpClick(view: View) {}

    // Creates MEMETool under filesDir if needed and writes the bitmap, compressed by
    // BitmapUtils.compressWithinKb with 100f, to <id>.webp. Errors while writing are swallowed, so
    // the path is returned even if the file was not written; the debug log records whether it
    // exists.
    private fun saveBitmapToFile(context: Context, id: String, bitmap: Bitmap): String? {
        return try {
            val dir = File("${context.filesDir}/MEMETool/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File("${context.filesDir}/MEMETool/${id}.webp")
            // 保存图片
            try {
                file.outputStream().use {
                    val os = ByteArrayOutputStream()
                    BitmapUtils.compressWithinKb(bitmap, os, 100f, true)
                    it.write(os.toByteArray())
                }
            } catch (throwable: Throwable) {

            }

            Logger.debug(
                TAG, "save path = ${
                    file.absolutePath
                } exist = ${file.exists()}"
            )
            file.absolutePath
        } catch (e: Throwable) {
            Logger.error(TAG, "saveToLocal ", e)
            null
        }
    }

    // Same layout as saveBitmapToFile but writes the given bytes unchanged. Write errors are
    // swallowed and the path is still returned; only failures outside the write give null.
    private fun saveBytesToFile(
        context: Context,
        id: String,
        bytes: ByteArray
    ): String? {
        return try {
            val dir = File("${context.filesDir}/MEMETool/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File("${context.filesDir}/MEMETool/${id}.webp")
            // 保存图片
            try {
                file.outputStream().use {
                    it.write(bytes)
                    it.flush()
                }
            } catch (throwable: Throwable) {

            }

            Logger.debug(
                TAG, "save path = ${
                    file.absolutePath
                } exist = ${file.exists()}"
            )
            file.absolutePath
        } catch (e: Throwable) {
            Logger.error(TAG, "saveToLocal ", e)
            null
        }
    }

    // Each holder inflates item_meme_v2, which holds both card slots a row can show.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemeViewHolder {
        return MemeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_meme_v2, parent, false)
        )
    }

    companion object {
        private const val TAG = "MEMEAdapter"
    }

    // The binding is created once per holder and reused on every rebind.
    class MemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ClickCardBinding.bind(view)
    }
}
