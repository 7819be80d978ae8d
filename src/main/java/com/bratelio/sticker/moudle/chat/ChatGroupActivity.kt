/*
 * Full-screen activity that hosts ChatGroupFragment for one group. start() puts the group id under
 * "session_id", and onCreate reads it back and passes it to the fragment placed in
 * fragment_container.
 */
package com.bratelio.sticker.moudle.chat

import android.content.Context
import android.os.Bundle

import androidx.core.content.ContextCompat

import chatgroup.ChatGroupFragment

import com.style.sticker.R
import com.bratelio.sticker.base.PlatformBaseActivity

class ChatGroupActivity : PlatformBaseActivity() {

    companion object {
        fun start(
            context: Context?,
            groupId: String?
        ) {
            val intent = android.content.Intent(
                context!!,
                ChatGroupActivity::class.java
            )
            intent.putExtra("session_id", groupId)
            ContextCompat.startActivity(
                context, intent,
                android.os.Bundle()
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is in place while the base class's onCreate runs.
        fullScreen = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_group)

        initDarkToolbar("ChatGroup")
        // If the extra is missing, null is passed to the fragment factory.
        val chatGroupId = intent?.getStringExtra("session_id")
        val fragment = ChatGroupFragment.newInstance(chatGroupId)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, fragment)
            commit()
        }
    }
}
