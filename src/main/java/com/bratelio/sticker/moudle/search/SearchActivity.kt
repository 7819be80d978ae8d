/*
 * Hosts the search screen. start builds the launch Intent, and onCreate inflates the layout and
 * puts a SearchContainerFragment into R.id.search_layout. onCreate then logs an open event and
 * adds a floating button. Back presses go to that fragment before the default handling.
 */
package com.bratelio.sticker.moudle.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.content.PageActivity
import analytics2.EventTracker
import app.util2.Logger
import sticker.helper.FloatingButtonHelper
import com.style.sticker.R

class SearchActivity : PageActivity() {

    private var searchFragment: SearchContainerFragment? = null

    private fun initSearchFragment() {
        // Reads "searchWord", which start writes together with "hotword" only when a hotword is
        // given; otherwise this is null.
        val hotword = intent.getStringExtra("searchWord")
        // The fragment is built once per activity instance, but the replace below runs on every
        // call.
        if (searchFragment == null) {
            searchFragment = SearchContainerFragment.newInstance(hotword)
        }
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.search_layout, searchFragment!!)
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // The back press is consumed when the fragment's handleBack returns true; a missing
        // fragment or false falls through to the default.
        if (searchFragment == null || !searchFragment!!.handleBack()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initSearchFragment()

        val portal = intent.getStringExtra("portal")
        // A launch without a "portal" extra is logged with the portal "MainMaker".
        EventTracker.logEventWithParams("Search_Open", mapOf("portal" to (portal ?: "MainMaker")))
        FloatingButtonHelper.addFloatingButton(this)
    }

    companion object {
        private const val log = "SearchActivity"

        @JvmStatic
        fun start(context: Context, portal: String, hotword: String?) {
            try {
                val intent = Intent(context, SearchActivity::class.java)
                intent.putExtra("portal", portal)
                hotword?.let {
                    intent.putExtra("hotword", it)
                    intent.putExtra("searchWord", it)
                }
                // A Context that is not an Activity cannot start an activity without
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ContextCompat.startActivity(context, intent, null)
            } catch (e: Exception) {
                Logger.e(log, "start: ", e)
            }
        }
    }
}
