/*
 * Keeps the Mine page's pack and sticker counts and profile fields in state flows that fetch
 * refreshes. fetch launches one coroutine in viewModelScope that reads the counts and then the
 * current user on the IO dispatcher, emitting each result back in the launching context, counts
 * first.
 */
package app.mine

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper

class MinePageViewModel : ViewModel() {

    val firstCount = MutableStateFlow(0)

    val secondCount = MutableStateFlow(0)

    val userName = MutableStateFlow("")

    val website = MutableStateFlow("")

    val photoUrl = MutableStateFlow<String?>(null)

    val pgcBackground = MutableStateFlow<String?>(null)

    val premium = MutableStateFlow(UserCenter.getInstance().isLoggedIn)

    fun fetch() {
        viewModelScope.launch {
            // 加载统计信息
            val (myPacks, myStickers) = withContext(Dispatchers.IO) {
                try {
                    PackHelper.countPacks() to LocalStickerHelper.getVisibleLocalStickerCount()
                } catch (t: Throwable) {
                    // A failure in either count reports both as zero, so the coroutine goes on to
                    // load the user fields instead of ending early.
                    0 to 0
                }
            }
            firstCount.emit(myPacks)
            secondCount.emit(myStickers)
            // 加载用户信息
            val user = withContext(Dispatchers.IO) {
                UserCenter.getInstance().currentUser
            }
            photoUrl.emit(user.photoUrl)
            pgcBackground.emit(user.pgcBackground)
            // Null or empty names become an empty string, which keeps null out of this non-null
            // flow.
            userName.emit(if (TextUtils.isEmpty(user.name)) "" else user.name)
            website.emit(if (TextUtils.isEmpty(user.website)) "" else user.website)
            premium.emit(UserCenter.getInstance().isLoggedIn)
        }
    }
}
