/*
 * Shows the bookmarked quotes in a list and reloads it each time the screen resumes. onCreate
 * wires up the back button, the adapter and the divider. loadBookmarksSuspend reads every stored
 * bookmark, turns each into a quote entity and drops disabled ids. It then switches to the main
 * thread to pass the result to the adapter, redraw the rows and switch between the list and the
 * empty view. Tapping an item's bookmark toggles it and runs the same reload, so removals show
 * at once.
 */
package com.bratelio.sticker.moudle.quotes.bookmark

import app.analytics3.Analytics
import app.util2.Logger
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseActivity
import com.bratelio.sticker.moudle.quotes.QuotesListEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lc.QuotesDisableManager
import mc.QuotesListAdapter
import sc.QuotesBookmarkManager
import y8.ActivityQuotesBookmarkListBinding

class QuotesBookmarkListActivity : BaseActivity() {
    companion object {

        /**
         * Uses an explicit intent with no extras, so the screen needs no input to open.
         */
        fun start(activity: Activity) {
            Intent(activity, QuotesBookmarkListActivity::class.java)
                .also {
                    activity.startActivity(it)
                }
        }

        private fun createBinding(galleryActivity: QuotesBookmarkListActivity): ActivityQuotesBookmarkListBinding {
            return ActivityQuotesBookmarkListBinding.inflate(galleryActivity.layoutInflater)
        }

        private fun createAdapter(): QuotesListAdapter {
            return QuotesListAdapter()
        }

        private fun onBackClicked(galleryActivity: QuotesBookmarkListActivity, view: View) {
            galleryActivity.finish()
        }

        private fun onItemClicked(
            galleryActivity: QuotesBookmarkListActivity,
            entity: QuotesListEntity,
            view: View
        ) {
            // Runs on IO to keep the toggle and the database read off the main thread. The reload
            // starts only after toggleBookmarkSuspend returns, so it sees the changed bookmark.
            galleryActivity.lifecycleScope.launch(Dispatchers.IO) {
                Logger.debug(galleryActivity.logTag, "refreshStart")
                QuotesBookmarkManager.toggleBookmarkSuspend(entity, view)
                Logger.debug(galleryActivity.logTag, "after toggleBookmarkSuspend")
                galleryActivity.loadBookmarksSuspend()
                Logger.debug(galleryActivity.logTag, "after refreshBookmark")
            }
        }
    }

    /**
     * Lazy, so the layout is inflated only when onCreate first touches it through setContentView.
     */
    private val binding by lazy {
        createBinding(this)
    }

    private val adapter by lazy {
        createAdapter()
    }

    private val logTag = "QBookmarkList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("QuotesFavorites_Open")

        binding.back.setOnClickListener {
            onBackClicked(this, it)
        }

        binding.rv.adapter = adapter
        adapter.setCoroutineScope(lifecycleScope)
        adapter.setOnBookmarkClickListener { entity, view ->
            onItemClicked(this, entity, view)
        }

        // The divider is added only if the drawable resolves; when getDrawable returns null, the
        // list has no divider.
        DividerItemDecoration(
            this,
            RecyclerView.VERTICAL
        ).also { decoration ->
            ContextCompat.getDrawable(this, 2131231268)?.let {
                decoration.setDrawable(it)
                binding.rv.addItemDecoration(decoration)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume, not only in onCreate, shows bookmarks that changed while the
        // screen was in the background.
        lifecycleScope.launch(Dispatchers.IO) {
            loadBookmarksSuspend()
        }
    }


    private suspend fun loadBookmarksSuspend() {
        val disableList = QuotesDisableManager.getDisabledIds()
        // Bookmarks that cannot be parsed or whose quote is disabled are left out
        val entityList = QuotesBookmarkDataBase.getDatabase(this)
            .getBookmarkDao().getAllBookmarks()
            .mapNotNull {
                QuotesBookmarkEntity.toQuotesEntity(it.content)
            }.filter {
                !disableList.contains(it.id)
            }
        // The item list is set on Main together with its notify, so the list never sees items it
        // was not told of.
        withContext(Dispatchers.Main) {
            adapter.setItems(entityList)
            adapter.notifyDataSetChanged()
            // Empty only when getItems returns a non-null empty list; null counts as not empty.
            // Example: zero bookmarks left after filtering makes rv INVISIBLE and emptyParent
            // VISIBLE.
            val empty = adapter.getItems()?.isEmpty() == true
            binding.rv.visibility = if (empty) View.INVISIBLE else View.VISIBLE
            binding.emptyParent.visibility = if (empty) View.VISIBLE else View.INVISIBLE
        }
    }
}
