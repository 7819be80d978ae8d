package com.bratelio.sticker.moudle.user.info.fullscreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.AppContext
import app.feed.userinfo.FeedUserAgeQuestion
import app.feed.userinfo.FeedUserInfoSubmitHint
import app.feed.userinfo.FeedUserSexQuestion
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import profile.MissingInfoType

/**
 * The fullscreen version of the feed's user-info questions: asks what the user's profile still
 * misses (sex, then age), each answer saved and synced by the question itself, then shows the
 * submit hint and closes. While it shows, the feed question stays hidden.
 */
@Composable
fun UserInfoCollectScreen(onClose: () -> Unit) {
    val missing = remember { UserCenter.getInstance().missingInfoType }
    var askAge by remember { mutableStateOf(missing == MissingInfoType.AGE) }
    var done by remember { mutableStateOf(missing == null) }
    DisposableEffect(Unit) {
        AppContext.put("user_info_collect_fullscreen_show", true)
        onDispose { AppContext.remove("user_info_collect_fullscreen_show") }
    }
    // Answered questions stay composed: each submits in its own scope.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.background).statusBarsPadding()) {
        Image(
            painter = painterResource(id = R.drawable.detail_close),
            contentDescription = null,
            modifier = Modifier.padding(15.dp).size(24.dp).clickable { onClose() }
        )
        if (missing == MissingInfoType.SEX) {
            FeedUserSexQuestion(Modifier.fillMaxWidth()) {
                if (UserCenter.getInstance().submitInfo?.age == null) askAge = true else done = true
            }
        }
        if (askAge) {
            FeedUserAgeQuestion(Modifier.fillMaxWidth()) { done = true }
        }
        if (done) {
            FeedUserInfoSubmitHint(modifier = Modifier.fillMaxWidth(), onFinished = onClose)
        }
    }
}
