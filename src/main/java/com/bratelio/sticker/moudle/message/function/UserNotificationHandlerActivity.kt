/*
 * Acts as a pass-through screen for a tapped notification. It reads a NewsBean from the intent,
 * opens the matching sticker or pack tagged with the "Noti" source, then closes.
 */
package com.bratelio.sticker.moudle.message.function

import android.os.Bundle
import app.content.ContentOpener
import app.content.PageActivity
import app.state.NewsBean
import app.util2.Logger

class UserNotificationHandlerActivity : PageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bean = intent.getSerializableExtra("bean")
        if (bean is NewsBean) {
            val id = bean.id
            Logger.log("测试推送消息 ", "id = ${bean.id} portal = Noti")
            // Type 0 treats the id as a sticker and type 1 as a pack. Any other type opens
            // nothing.
            if (bean.type == 0) {
                ContentOpener.openSticker(this, id, "Noti")
            } else if (bean.type == 1) {
                ContentOpener.openPackById(this, id, "Noti")
            }
        }
        // This runs on every path, even when the extra is missing or not a NewsBean.
        finish()
    }
}
