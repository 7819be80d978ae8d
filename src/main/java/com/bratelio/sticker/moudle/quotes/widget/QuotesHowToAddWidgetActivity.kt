/*
 * Shows the help screen on adding the quotes widget and logs the Widget_Help_Open analytics event
 * each time the screen is created; the close button just finishes the activity.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.os.Bundle
import app.core.BaseActivity
import app.analytics3.Analytics
import uh.QuotesHowToAddWidgetBinding

class QuotesHowToAddWidgetActivity : BaseActivity() {

    private val binding: QuotesHowToAddWidgetBinding by lazy {
        QuotesHowToAddWidgetBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEventOnly("Widget_Help_Open")

        setContentView(binding.root)

        binding.closeButton.setOnClickListener {
            finish()
        }
    }
}
