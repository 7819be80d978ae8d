/*
 * Reads user notifications that are stored as Gson JSON in shared preferences, along with an
 * on/off flag. One key holds a JSON array of message ids, and each message's JSON is stored under
 * its own id as the key.
 */
package com.bratelio.sticker.moudle.message.function

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import prefs.Preferences
import app.state.NewsBean

abstract class UserNotificationDataStore {

    companion object {

        private const val USER_MESSAGE_FLAG = "USER_MSG_FLAG"
        private const val USER_MESSAGE_IDS = "USER_MSG_IDS";

        fun getMessages(): ArrayList<NewsBean> {
            val messages = ArrayList<NewsBean>()
            // The result keeps the order of the stored id list, and any id whose message does not
            // parse to an object is left out.
            getIdList().forEach { id ->
                getMessage(id)?.run {
                    messages.add(this)
                }
            }
            return messages
        }

        fun getMessage(id: String): NewsBean? {
            // For an id with no stored entry the empty default string is parsed, and Gson returns
            // null for it instead of throwing.
            return Gson().fromJson(
                Preferences.getInstance().getString(id, ""),
                NewsBean::class.java
            )
        }

        private fun getIdList(): ArrayList<String> {
            val json = Preferences.getInstance().getString(USER_MESSAGE_IDS)
            // If the id list was never stored or is empty, a fresh empty list is returned, so
            // callers get no messages.
            return if (json.isNullOrEmpty()) {
                ArrayList()
            } else {
                Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
            }
        }

        fun isEnabled(): Boolean {
            // Notifications count as enabled until the flag is first written.
            return Preferences.getInstance().getBoolean(USER_MESSAGE_FLAG, true)
        }

        fun setEnabled(enabled: Boolean) {
            Preferences.getInstance().putBoolean(USER_MESSAGE_FLAG, enabled)
        }
    }
}
