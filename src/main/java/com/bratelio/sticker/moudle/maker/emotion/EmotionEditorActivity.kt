/*
 * Hosts an emotion editor screen. onCreate reads the "portal" and "process" extras, inflates the
 * layout and, unless a restored EmotionEditorFragment is found, attaches a new one to
 * main_container with those values as its arguments. startEdit, called with a tapped preview view,
 * layers an EmotionTextEditFragment over that editor: it hides the editor, animates the view as a
 * shared element and records the change on the back stack so that back returns to the editor. The
 * companion start method builds the launching intent with the same extra keys that onCreate reads.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.applovin.sdk.R
import com.facebook.drawee.view.SimpleDraweeView
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import analytics2.EventTracker
import app.content.PageActivity
import app.util.InputMethodUtils
import app.util2.Logger
import app.binding.ActivityEmotionEditorBinding
import transition.SharedTransition

class EmotionEditorActivity : PageActivity() {

    private lateinit var binding: ActivityEmotionEditorBinding
    /**
     * Stays "Unknown" when the intent has no portal extra. start skips the extra for an empty
     * portal, so an empty string also ends up as "Unknown" here.
     */
    private var portal:String = "Unknown"
    private var process: ToolsMakerProcess? = null
    private var emotionFragment: EmotionEditorFragment? = null

    private fun showEditorFragment() {
        val emotionLandFragment = EmotionEditorFragment()
        val args = Bundle()
        args.putString("portal", portal)
        args.putParcelable("process", process)
        emotionLandFragment.arguments = args
        emotionFragment = emotionLandFragment
        // commitNow attaches the fragment synchronously, so it is already in the manager when
        // onCreate returns and startEdit can hide it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, emotionLandFragment)
            .commitNow()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, which pops the text edit entry when one is on the
        // back stack.
        InputMethodUtils.hideKeyboard(this, listOf(binding.root.rootView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        binding = ActivityEmotionEditorBinding.inflate(layoutInflater)
        portal = intent.getStringExtra("portal") ?: "Unknown"
        process = intent.getParcelableExtra("process")
        setContentView(binding.root)
        // After recreation the fragment manager restores the old editor itself, so reusing it
        // avoids stacking a second EmotionEditorFragment in the container.
        if (savedInstanceState != null) {
            emotionFragment = supportFragmentManager.fragments.filterIsInstance<EmotionEditorFragment>().firstOrNull()
        }
        if (emotionFragment == null) {
            initEditorFragment()
        }
        EventTracker.logEventWithParams("EmotionEditor_Open", mapOf("portal" to portal))
    }
    
    fun startEdit(
        styleEditText: StyleEditText,
        text: String,
        uriString: String,
        index: Int,
        simpleDraweeView: SimpleDraweeView
    ) {
        Logger.log("EmotionEditor", "startEdit: text=$text; uriString=$uriString")
        ViewCompat.setTransitionName(simpleDraweeView, uriString + index.toString())
        val fragment = EmotionTextEditFragment.newInstance(text, uriString, index)
        fragment.setStyleEditText(styleEditText)
        val transCompat = supportFragmentManager.beginTransaction()
        transCompat.setReorderingAllowed(true)
        fragment.sharedElementEnterTransition = SharedTransition()
        if (!fragment.isAdded) {
            transCompat.add(R.id.main_container, fragment)
        }
        // Set during onCreate (new or restored fragment), so startEdit must not run before onCreate.
        transCompat.hide(emotionFragment!!)
        transCompat.addSharedElement(simpleDraweeView, simpleDraweeView.transitionName)
        transCompat.show(fragment)
        // With the back stack entry, back reverses the hide and show, removing the text fragment
        // and showing the editor again.
        transCompat.addToBackStack(null)
        transCompat.commit()
    }

    private fun initEditorFragment() {
        showEditorFragment()
    }

    companion object {
        fun start(context: Context, portal:String, process: ToolsMakerProcess) {
            val t = Intent(context, EmotionEditorActivity::class.java)
            // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
            // required.
            if (context !is Activity) {
                t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (portal.isNotEmpty()){
                t.putExtra("portal", portal)
            }
            // If process is not Parcelable, the cast yields null and onCreate reads a null
            // process.
            t.putExtra("process", process as? Parcelable)
            ContextCompat.startActivity(context, t, null)
        }
    }

}
