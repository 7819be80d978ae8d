/*
 * Shows the save screen for stickers made in the emotion editor. The start method puts a list of
 * strings into the "data" extra. onCreate reads that list back and puts an EditorSaveFragment into
 * R.id.container, unless the fragment manager already holds one. openTagEditor shows a
 * UrlTagsFragment over the hidden save fragment, so it can only run after onCreate has set
 * editorSaveFragment.
 */
package com.bratelio.sticker.editor.emotion

import app.analytics3.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.AppContextHolder
import app.core.BaseActivity
import com.style.sticker.R
import databinding.EditorSaveBinding
import editor.EditorSaveFragment
import editor.UrlTagsFragment

/**
 * This Activity is used for saving result Stickers of Emotion Editor
 * Launch it by calling
 * {code
 * EditorSaveActivity.start(context, dataList)
 * }
 */
class EditorSaveActivity : BaseActivity() {
    private lateinit var binding: EditorSaveBinding
    /**
     * Set in onCreate, either to a fragment the manager restored or to a new one. openTagEditor
     * dereferences it with !!, so it must not be null by then.
     */
    private var editorSaveFragment: EditorSaveFragment? = null

    fun openTagEditor(url: String, tags: ArrayList<String>) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The save fragment is hidden, not replaced, so it stays added and keeps its state while
        // the tags fragment is shown.
        fragmentTransaction.hide(editorSaveFragment!!)
        val tagsFragment = UrlTagsFragment.create(url, tags)
        fragmentTransaction.add(R.id.container, tagsFragment)
        fragmentTransaction.show(tagsFragment)
        // Because this transaction is on the back stack, Back reverses it: the tags fragment is
        // removed and the save fragment is shown again.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        useWindowSounds = true
        super.onCreate(savedInstanceState)
        binding = EditorSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageName("EditorSave")
        Analytics.logEvent(AppContextHolder.getContext(), "EditorSave", "Open")
        // The !! throws if the activity starts without a "data" extra. Launching through start
        // always supplies one.
        val localPath = intent.getStringArrayListExtra("data")!!

        editorSaveFragment = supportFragmentManager.fragments.filterIsInstance<EditorSaveFragment>().firstOrNull()
        // After the activity is recreated, the fragment manager brings back the earlier
        // EditorSaveFragment. Returning here keeps a second copy from being stacked on top of it.
        if (editorSaveFragment != null) return
        editorSaveFragment = EditorSaveFragment.create(localPath)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, editorSaveFragment!!)
            commit()
        }
    }

    companion object {
        fun start(context: Context, dataList: ArrayList<String>) {
            val intent = Intent(context, EditorSaveActivity::class.java)
            intent.putExtra("data", dataList)
            context.startActivity(intent)
        }
    }
}
