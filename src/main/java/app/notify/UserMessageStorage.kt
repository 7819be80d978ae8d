/*
 * Keeps received news items in preferences. Each item is stored as JSON under its own id, and a
 * JSON list of ids under "USER_MSG_IDS" serves as the index that getAll walks. save always
 * rewrites the item but adds its id to the index only when nothing was stored under that id yet,
 * so ids stay unique. A separate boolean flag, on by default, switches the feature.
 */
package app.notify

import prefs.Preferences
import app.state.NewsBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UserMessageStorage {
    class StringListToken : TypeToken<List<String>>() {
    }

    companion object {

        private fun getMessageIds(): ArrayList<String> { // 反序列化
            val idsString = Preferences.getInstance()
                .getString("USER_MSG_IDS")
            // When no index is stored there are no messages, so an empty list is returned.
            if (idsString == null || idsString.isEmpty())
                return ArrayList<String>();
            val gson = Gson() // 创建 Gson 实例

            val restoredStringList: List<String> = gson.fromJson<List<String>>(
                idsString,
                StringListToken().getType()
            )
            // Gson builds an ArrayList for a List type, and this cast relies on that.
            return restoredStringList as ArrayList<String>
        }

        fun getAll(): ArrayList<NewsBean> {
            val result = ArrayList<NewsBean>()
            for (id in getMessageIds()) {
                val message = getMessage(id)
                // An id with no stored entry deserializes from the empty default to null and is
                // skipped.
                message?.also {
                    result.add(it)
                }
            }
            return result;
        }

        fun save(messageBean: NewsBean) {
            val key = messageBean.getId()
            val json = Preferences.getInstance().getString(key)
            if (json.isNullOrEmpty()) {
                Preferences.getInstance().putString(key, Gson().toJson(messageBean))

                val listIds = this.getMessageIds()
                listIds.add(key)
                Preferences.getInstance().putString(
                    "USER_MSG_IDS", Gson().toJson(listIds)
                )
            } else {
                Preferences.getInstance().putString(key, Gson().toJson(messageBean))
            }
        }


        fun getMessage(id: String): NewsBean? { // 反序列化
            val restoredMessage = Gson().fromJson<NewsBean>(
                Preferences.getInstance()
                    .getStringOrDefault(id, ""),
                NewsBean::class.java
            )

            return restoredMessage
        }

        fun isEnabled(): Boolean {
            return Preferences.getInstance().getBoolean(
                "USER_MSG_FLAG",
                true
            )
        }

        fun setEnabled(enabled: Boolean) {
            Preferences.getInstance()
                .putBoolean("USER_MSG_FLAG", enabled)
        }
    }
}
