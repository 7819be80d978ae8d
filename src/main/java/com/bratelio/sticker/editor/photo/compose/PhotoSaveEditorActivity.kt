/*
 * Launches and hosts a Compose photo editor for one photo. The companion builders pack the photo
 * address, portal, optional template id and tags into the launch Intent, and onCreate reads the
 * same extra keys back and passes them to PhotoSaveEditorContent. Both sides of every extra key
 * live here, so they must change together.
 */
package com.bratelio.sticker.editor.photo.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.core.BaseActivity
import app.util2.Logger
import photoeditor.PhotoSaveEditorContent

/**
 * 图片编辑页（Compose）。
 */
class PhotoSaveEditorActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startWithUri(context: Context, photoUrl: Uri, templateId: String?, tags: ArrayList<String>?, portal: String?){
            // The Uri is turned into its string and shares the URL path, including the blank
            // check.
            startWithUrl(context,photoUrl.toString(),templateId,tags, portal)
        }
        fun startWithUrl(context: Context, photoUrl: String, templateId: String?, tags: ArrayList<String>?, portal: String?){
            // A blank URL returns silently, so nothing is logged or launched and the caller gets
            // no signal.
            if (photoUrl.isBlank()) {
                return
            }
            Logger.log("PhotoSaveEditorActivity", "photo uri = $photoUrl")

            ContextCompat.startActivity(
                context,
                Intent(context, PhotoSaveEditorActivity::class.java).apply {
                    putExtra("photo_url", photoUrl)
                    putExtra("portal", portal ?: "unknown")
                    // The template id and tags are left out when blank or empty, so onCreate then
                    // sees a null template id and an empty tag list.
                    if (!templateId.isNullOrBlank()) {
                        putExtra("template_id", templateId)
                    }
                    if (!tags.isNullOrEmpty()) {
                        putExtra("photo_tags", tags)
                    }
                },
                Bundle(),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)

        val photoUrl = intent.getStringExtra("photo_url")

        val portal = intent.getStringExtra("portal")?:"unknown"
        val templateId = intent.getStringExtra("template_id")
        // Missing tags become an empty list, so the content always receives a non-null list.
        val tags = intent.getStringArrayListExtra("photo_tags") ?: arrayListOf()

        setContent {
            PhotoSaveEditorContent(
                photoUrl = photoUrl!!,
                portal = portal,
                templateId = templateId,
                tags = tags,
            )
        }
    }
}
