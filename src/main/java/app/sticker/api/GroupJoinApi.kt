/*
 * Sends an HTTP DELETE to the group join path, with the client version as a parameter and the
 * current user id as a header.
 */
package app.sticker.api

import app.analytics.ServiceLocator
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import config.AppConfig

object GroupJoinApi {

    private const val GROUP_SPAM_URL = "/r/g/groups/waGroup/join"

    @JvmStatic
    fun joinWaGroup(callback: HttpCallback<Result>?) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["client_ver"] = Integer.valueOf(ServiceLocator.getService(AppConfig::class.java).getClientVersion())
        val headers = mutableMapOf("userId" to UserCenter.getInstance().userId)
        // With a null callback nothing is sent, because the request is made only inside run on a
        // non-null callback.
        callback?.run { HttpApiHelper.delete(GROUP_SPAM_URL, params, headers, listener = this) }
    }
}
