/*
 * Shows the quotes of one category. launch packs a Category and a portal into an Intent, and
 * onCreate reads them back, sets the title and adds a QuotesListFragment that is set up with the
 * category name and key and has refresh turned off. Every analytics event carries the portal,
 * which is "Other" when none was passed.
 */
package com.bratelio.sticker.moudle.quotes.category

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelio.sticker.R
import app.content.PageActivity
import app.analytics3.Analytics
import quoteslist.QuotesListFragment
import quoteslist.QuotesPortal
import databinding.CategoryListBinding

/**
 * quote 样式的 Category List
 */
class QuotesCategoryListActivity : PageActivity() {

    companion object {

        /**
         * A null category returns at once, so no screen opens.
         */
        fun launch(context: Context, category: Category?, portal: String?) {
            val entity = category ?: return
            val intent = Intent(context, QuotesCategoryListActivity::class.java)
            intent.putExtra("entity", entity)
            intent.putExtra("portal", portal)
            // An Application context has no activity task to join, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    private val binding by lazy { CategoryListBinding.inflate(layoutInflater) }

    /**
     * The value is read lazily from the launching Intent, and "Other" stands in when launch got a
     * null portal.
     */
    private val portal by lazy { intent?.getStringExtra("portal") ?: "Other" }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarLight(true)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackEvent("QuotesList_Category_Open", Analytics.singleParam("portal", portal))

        binding.backButton.setOnClickListener {
            finish()
        }

        // If the entity extra is missing, onCreate returns here with the back button already
        // wired, so the screen shows no list and no title text from the category.
        val category = intent?.getParcelableExtra<Category>("entity") ?: return
        binding.titleView.text = category.category
        supportFragmentManager.beginTransaction().apply {
            QuotesListFragment().let {
                // The entity must have non-null category and key, or the !! here and in
                // setBlockEntity throw.
                it.setTab(
                    Tab(
                    category.category!!,
                    "category",
                    portal = QuotesPortal.DEFAULT.portal
                )
                )
                it.enableRefresh(false)
                // The category key reaches the list as its "keyword" filter.
                it.setBlockEntity(hashMapOf("keyword" to category.key!!))
                // The clicked index is sent as a string, for example "3".
                it.onItemClickBlock = { i ->
                    Analytics.trackEvent(
                        "CategoryList_Item_Click",
                        Analytics.singleParam("portal", portal)
                            .apply { put("index", i.toString()) }
                    )
                }
                // The event name includes the func value, so a func of "share" logs
                // "CategoryList_Item_share_Click".
                it.onFuncItemClickBlock = { func ->
                    Analytics.trackEvent(
                        "CategoryList_Item_${func}_Click",
                        Analytics.singleParam("portal", portal)
                    )
                }
                add(R.id.listFrame, it)
            }
        }.commit()
    }
}
