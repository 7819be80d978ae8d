/*
 * Lets the user edit the text of emotion sticker templates. onCreate reads an OnlineSticker stored
 * in AppContextHolder under "emotion_sticker". start removes that key first, so a launch through
 * start begins with no sticker. With no sticker, the template fragment is shown at once. With a
 * sticker, a progress dialog stays up while the sticker is fetched again by its templateId on the
 * IO dispatcher. The result then opens the template fragment, or a failure opens an error dialog
 * that closes the activity. startEdit puts a TextEditFragment over the template fragment with a
 * shared-element transition, so it needs showTemplateFragment to have run first.
 */
package com.bratelio.sticker.editor.emotion

import app.analytics3.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.AppContextHolder
import app.core.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.style.sticker.R
import com.bratelio.sticker.data.api.http.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import databinding.EmotionEditorBinding
import dialogs.DefaultDialog
import dialogs.ProgressDialogs
import editor.SharedElementTransition
import editor.TemplateUriFragment
import editor.TextEditFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.Logger

/**
 * This Activity is used for editing emotion stickers from templates.
 * Launch it by calling
 * {code
 * EmotionEditorActivity.start(context)
 * }
 */
class EmotionEditorActivity : BaseActivity() {
    private var sticker: OnlineSticker? = null
    private lateinit var binding: EmotionEditorBinding
    private var templateFragment: TemplateUriFragment? = null

    private fun showTemplateFragment() {
        val fragment = TemplateUriFragment()
        fragment.apply {
            val args = Bundle()
            // With no sticker the arguments stay empty, so the fragment gets no
            // "emotion_template_uri".
            sticker?.let {
                args.putParcelable("emotion_template_uri", Uri.parse(it.original))
            }
            arguments = args
        }
        templateFragment = fragment
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.main_container, templateFragment!!)
            // commitNow attaches the fragment before returning, so templateFragment is already
            // added by the time startEdit hides it.
            commitNow()
        }
    }

    private fun loadStickerOrTemplate() {
        if (sticker == null) {
            showTemplateFragment()
        } else {
            ProgressDialogs.show(this)
            // Only the templateId of the stored sticker is used. The fetched result then takes its
            // place.
            loadSticker(sticker!!.templateId)
        }
    }

    private fun loadSticker(templateId: String) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                StickerApi.getSticker(templateId, 5000L)
            }
            // Dismissed before the branch, so the progress dialog closes on success and on failure
            // alike.
            ProgressDialogs.dismiss()
            if (result != null) {
                sticker = result
                showTemplateFragment()
            } else {
                // A null result from getSticker leads here. The dialog cannot be cancelled, and
                // its only button finishes the activity.
                showCutErrorDialog()
            }
        }
    }

    private fun showCutErrorDialog() {
        val dialog = DefaultDialog(this)

        dialog.setTitleText(getString(R.string.warning_tip))
        dialog.setMessageText(getString(R.string.editor_cut_error_msg))
        dialog.setCancelable(false)
        dialog.useSingleButton()
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    fun startEdit(
        text: String,
        uriString: String,
        templateTextIndex: Int,
        simpleDraweeView: SimpleDraweeView
    ) {
        Logger.debug("EmotionEditorActivity", "startEdit: text=$text; uriString=$uriString")

        val sharedName = uriString + templateTextIndex
        ViewCompat.setTransitionName(simpleDraweeView, sharedName)

        val textEditFragment = TextEditFragment.create(text, uriString, templateTextIndex)
        supportFragmentManager.beginTransaction().apply {
            // Fragment shared-element transitions need reordering allowed in the transaction.
            setReorderingAllowed(true)
            textEditFragment.sharedElementEnterTransition = SharedElementTransition()
            // The fragment was just created above, so it is not yet added and this add always
            // runs.
            if (!textEditFragment.isAdded) {
                add(R.id.main_container, textEditFragment)
            }
            // Hiding rather than replacing keeps the template fragment. Popping the back stack
            // shows it again.
            hide(templateFragment!!)
            addSharedElement(simpleDraweeView, simpleDraweeView.transitionName)
            show(textEditFragment)
            addToBackStack(null)
            commit()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useWindowSounds = true
        super.onCreate(savedInstanceState)
        // A missing key gives null through the nullable cast. A stored value of another type makes
        // the cast throw ClassCastException.
        sticker = AppContextHolder.get("emotion_sticker") as OnlineSticker?

        binding = EmotionEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("EmotionEditor")
        loadStickerOrTemplate()
        Analytics.logEvent(AppContextHolder.getContext(), "EmotionEditor", "Open")
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            AppContextHolder.remove("emotion_sticker")
            val intent = Intent(context, EmotionEditorActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
