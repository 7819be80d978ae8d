/*
 * Logs the chosen index as a string parameter, stores it as the first UserSubmitInfo field, then
 * calls UserApi.registUser(true), in that order, on the calling thread.
 */
package app.feed.userinfo

import analytics2.EventTracker
import app.sticker.api.UserApi
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.UserSubmitInfo

internal fun SexSelectUploadRoutine(index: Int) {
    EventTracker.logEventWithParams(
        "UserInfo_Feed_Sex_Section",
        mapOf("index" to index.toString())
    )
    UserCenter.getInstance().updateSubmitInfo(
        UserSubmitInfo(index, null, null)
    )
    UserApi.registUser(true)
}
