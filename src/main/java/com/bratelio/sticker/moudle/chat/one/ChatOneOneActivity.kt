/*
 * Full-screen activity for a one-to-one chat, either with a given user or with the official
 * account. The two start helpers set either "user_id" or "official". onCreate reads them and
 * finishes at once if a non-official launch has no usable user id. Otherwise it logs a page-show
 * analytics event tagged "official" or "one" and installs OfficialChatFragment or ChatOneFragment
 * in main_container.
 */
package com.bratelio.sticker.moudle.chat.one

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import chatofficial.OfficialChatFragment

import chatone.ChatOneFragment

import com.style.sticker.R
import com.bratelio.sticker.base.PlatformBaseActivity

import app.analytics3.Analytics

class ChatOneOneActivity : PlatformBaseActivity() {

    /**
     * Stays null for official chats; it is only read in the non-official path.
     */
    private var userId : String? = null

    companion object {
        fun startWithUser(context: Context, userId: String) {
            val intent = Intent(context, ChatOneOneActivity::class.java)
            intent.putExtra("user_id", userId)
            ContextCompat.startActivity(
                context,
                intent,
                Bundle()
            )
        }

        fun startOfficial(context: Context) {
            val intent = Intent(context, ChatOneOneActivity::class.java)
            intent.putExtra("official", true)
            ContextCompat.startActivity(
                context,
                intent,
                Bundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen = true
        super.onCreate(savedInstanceState)
        val official = intent.getBooleanExtra("official", false)
        if (!official) {
            userId = intent.getStringExtra("user_id")
            // A missing or blank id ends the activity before any layout is set, so nothing is
            // shown.
            if (userId.isNullOrBlank()) {
                finish()
                return
            }
        }
        setContentView(R.layout.activity_chat_one_one)
        Analytics.logEvent(
            this,
            "ChatOne",
            hashMapOf(
                "type" to if(official) "official" else "one"
            ),
        "Page", "Show")
        // userId!! is evaluated only in the non-official branch, after the blank check above has
        // already returned for a null id.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, if (official) OfficialChatFragment() else ChatOneFragment.newInstance(userId!!)).commit()
    }
}
