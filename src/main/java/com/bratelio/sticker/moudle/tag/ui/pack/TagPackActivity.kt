/*
 * Hosts a single TagPackFragment in a full-screen container built in code, passing it the "tag"
 * and "text" strings from the launching intent.
 */
package com.bratelio.sticker.moudle.tag.ui.pack

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import sticker.tagpack.TagPackFragment

class TagPackActivity: AppCompatActivity() {
    companion object {}
    private var containerId = View.NO_ID
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required, and a missing one throws NullPointerException before any view
        // is created.
        val tag = intent.getStringExtra("tag")!!
        val text = intent.getStringExtra("text")!!
        val frameLayout = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            // The id saved in onSaveInstanceState is reused here, so after recreation the
            // container keeps the id its fragments were attached to, while the first launch
            // generates a fresh id.
            id =  savedInstanceState?.getInt("containerId", View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        }
        containerId = frameLayout.id
        setContentView(frameLayout)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = TagPackFragment().apply {
            arguments = Bundle().apply {
                putString("tag", tag)
                putString("text", text)
            }
        }
        transaction.replace(frameLayout.id, fragment)
        transaction.commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("containerId", containerId)
    }
}
