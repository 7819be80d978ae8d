/*
 * Merges a server user record into the current user and uploads profile images. mergeUser parses
 * the Result, records its group id in preferences and its group in the user center, copies chosen
 * fields onto the current user and saves it through setUser. The two upload methods post the file
 * as a multipart photoFile part with the client version and current user id, and differ only in
 * endpoint path.
 */
package app.user

import app.analytics.ServiceLocator
import config.AppConfig
import prefs.Preferences
import app.sticker.api.UserApi
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.HttpCallback
import com.bratelio.sticker.http.Result
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UserProfileApi {

    companion object Actions {
        fun mergeUser(result: Result?, skipFollows: Boolean) {
            val user = UserCenter.instance.currentUser
            // Throws when result is null; content that parses to null leaves the user untouched.
            val tempUser = UserApi.parseUser(result!!.content) ?: return
            tempUser.groupId?.let {
                Preferences.instance.put("remote_user_group_id", it)
            }
            tempUser.group?.let {
                UserCenter.instance.updateGroup(it)
            }
            // Role is always overwritten, while content language is taken only when positive and
            // social info only when the local one is null.
            user.role = tempUser.role
            if (tempUser.contentLang > 0L) user.contentLang = tempUser.contentLang
            if (user.snsInfo == null) user.snsInfo = tempUser.snsInfo
            // When skipFollows is true, the local follower and following values are kept.
            if (skipFollows.not()) {
                user.followers = tempUser.followers
                user.followings = tempUser.followings
            }
            UserCenter.instance.setUser(false, user)
        }

        fun uploadAvatar(file: File, listener: HttpCallback<Result>) {
            // A missing file returns early, and exceptions from the post are caught and ignored,
            // so in these cases the listener is not called here.
            if (!file.exists()) return
            try {
                HttpApiHelper.post(
                    "/r/u/users/{userId}/uploadAvatar",
                    linkedMapOf("client_ver" to ServiceLocator.get(AppConfig::class.java).clientVersion()),
                    file.asRequestBody().let {
                        val b = MultipartBody.Builder()
                        b.setType("multipart/form-data".toMediaTypeOrNull()!!)
                        b.addFormDataPart("photoFile", file.name, it)
                        b.build()
                    },
                    mapOf("userId" to UserCenter.instance.userId),
                    false,
                    0L,
                    15_000L,
                    listener
                )
            } catch (e: Throwable) {

            }
        }

        fun uploadBackground(file: File, listener: HttpCallback<Result>) {
            if (!file.exists()) return
            try {
                // Same request as uploadAvatar except for the path.
                HttpApiHelper.post(
                    "/r/u/users/{userId}/uploadBackground",
                    linkedMapOf("client_ver" to ServiceLocator.get(AppConfig::class.java).clientVersion()),
                    file.asRequestBody().let {
                        val b = MultipartBody.Builder()
                        b.setType("multipart/form-data".toMediaTypeOrNull()!!)
                        b.addFormDataPart("photoFile", file.name, it)
                        b.build()
                    },
                    mapOf("userId" to UserCenter.instance.userId),
                    false,
                    0L,
                    15_000L,
                    listener
                )
            } catch (e: Throwable) {

            }
        }
    }
}
