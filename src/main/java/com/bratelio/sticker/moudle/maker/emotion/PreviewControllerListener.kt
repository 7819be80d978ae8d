package com.bratelio.sticker.moudle.maker.emotion

import android.graphics.drawable.Animatable
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Watches the load of one editor preview: once the image is set, the preview's tag holds its uri
 * (a tap on a preview without tag is ignored) and the text panel of that item is shown.
 */
class PreviewControllerListener(
    private val image: SimpleDraweeView,
    private val uri: Uri,
    private val index: Int,
    private val fragment: EmotionEditorFragment,
) : BaseControllerListener<ImageInfo>() {

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        if (!fragment.isAdded) return
        image.tag = uri
        ViewModelProvider(fragment.requireActivity())[EmotionViewModel::class.java]
            .updatePanelState(index, true)
    }
}
