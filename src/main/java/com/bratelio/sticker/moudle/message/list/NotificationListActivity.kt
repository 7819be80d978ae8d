/*
 * Shows the user's notification list. It inflates the view binding, sets a localized title, and
 * fills the RecyclerView with a NewsAdapter built from the view model's sorted tags.
 */
package com.bratelio.sticker.moudle.message.list

import android.os.Bundle
import androidx.activity.viewModels
import app.content.PageActivity
import app.news.NewsAdapter
import com.style.sticker.R
import app.binding.NotificationsBinding
import tag.viewmodel.SortedTagViewModel

class NotificationListActivity : PageActivity() {
    private var binding: NotificationsBinding? = null
    private var adapter: NewsAdapter? = null
    /**
     * Obtained through viewModels(), so the instance is scoped to this activity and kept across
     * configuration changes.
     */
    private val viewModel: SortedTagViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationsBinding.inflate(layoutInflater)
        // The title view and recycler view used below belong to this binding, so they are reached
        // only after inflation.
        setContentView(binding?.root)

        binding?.titleView?.setTitleText(resources.getString(R.string.user_notification))
        adapter = NewsAdapter(viewModel.getSortedTags())
        binding?.recyclerView?.adapter = adapter
    }

}
