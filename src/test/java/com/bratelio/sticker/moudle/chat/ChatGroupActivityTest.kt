/*
 * Starts two ChatGroupActivity instances with the same session_id against the local API server.
 * Each sends its own message through its input and send button, and the test waits until both chat
 * lists show both texts. Each row is read as a TextView and only the part after the first ": " is
 * kept, so a row "a: hello from a" compares as "hello from a".
 */
package com.bratelio.sticker.moudle.chat

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.style.sticker.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalApiServerRule
import start.Launch

/** Two chat screens on one session of the local chat server see each other's message. */
@RunWith(RobolectricTestRunner::class)
class ChatGroupActivityTest {
    @get:Rule
    val api = LocalApiServerRule()

    @Test
    fun twoClientsOfASessionSeeEachOthersMessage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatGroupActivity::class.java).putExtra("session_id", "g1")
        val a = Launch.start(intent)
        val b = Launch.start(intent)
        send(a, "hello from a")
        send(b, "hi from b")
        // containsAll ignores order, so the messages may arrive in either order on each screen.
        Launch.waitUntil { listOf(a, b).all { shown(it).containsAll(listOf("hello from a", "hi from b")) } }
    }

    private fun send(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.chat_input).setText(text)
        activity.findViewById<TextView>(R.id.chat_send).performClick()
    }

    /**
     * substringAfter keeps the whole text when a row has no ": ". children covers only the rows
     * the RecyclerView currently holds as child views.
     */
    private fun shown(activity: Activity) =
        activity.findViewById<RecyclerView>(R.id.chat_list).children.map { (it as TextView).text.toString().substringAfter(": ") }.toList()
}
