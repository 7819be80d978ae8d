package com.bratelio.sticker.moudle.maker

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens a maker screen as the kit centre does; returns the intent started, checked to be for [screen]. */
object FromKit {
    fun open(screen: Class<*>, open: ToolsMakerProcess.(FragmentActivity) -> Unit): Intent {
        val kit = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ToolsMakerProcess.create().open(kit)
        val intent = shadowOf(kit).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        return intent
    }
}
