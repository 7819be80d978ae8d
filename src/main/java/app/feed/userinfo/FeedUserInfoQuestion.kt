/*
 * Shows one profile question card, for sex or age, in the feed, and uses shared AppContext keys so
 * that only the card whose asking value holds the claim renders, and none renders while a dialog
 * or fullscreen collector is flagged. On entering composition the card stores its asking value
 * under "feed_user_info_asking". On disposal it clears that key only if the key still holds its
 * own value. Answering a question sets expanded and releases the claim, which swaps the question
 * for a submit hint that calls onClick when it finishes.
 */
package app.feed.userinfo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import profile.MissingInfoType
import app.AppContext

@Composable
fun FeedUserInfoQuestion(missingInfoType: MissingInfoType?, asking: String, onClick: (() -> Unit)? = null) {
    // With no claim stored, any card may go ahead; with a claim stored, only the card with an
    // equal asking value renders.
    if (AppContext.get("feed_user_info_asking") != null && asking != AppContext.get("feed_user_info_asking")) {
        return
    }
    if (AppContext.get("dialog_user_info_asking") == true
        || AppContext.get("user_info_collect_fullscreen_show") == true
    ) {
        return
    }
    if (missingInfoType == null) return

    var expanded by remember { mutableStateOf(false) }
    // Because the key is a constant, the claim is made once for as long as this call stays in the
    // composition.
    LaunchedEffect(true) {
        AppContext.put("feed_user_info_asking", asking)
        if (expanded) {
            AppContext.remove("feed_user_info_asking")
        }
    }
    DisposableEffect(true) {
        onDispose {
            // Comparing before removing keeps a disposed card from clearing a claim that another
            // card has since made.
            if (AppContext.get("feed_user_info_asking") == asking) {
                AppContext.remove("feed_user_info_asking")
            }
        }
    }
    // A new missing type resets the card to question form, so after SEX is answered a switch to
    // AGE shows the age question, not the hint.
    LaunchedEffect(missingInfoType) {
        expanded = false
    }
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.TopStart) {
        if (!expanded) {
            // Any other type renders an empty box.
            when (missingInfoType) {
                MissingInfoType.SEX -> {
                    FeedUserSexQuestion(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        onSelect = {
                            expanded = true
                            AppContext.remove("feed_user_info_asking")
                        }
                    )
                }
                MissingInfoType.AGE -> {
                    FeedUserAgeQuestion(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        onSelect = {
                            expanded = true
                            AppContext.remove("feed_user_info_asking")
                        }
                    )
                }
                else -> {}
            }
        } else {
            FeedUserInfoSubmitHint(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                onFinished = { onClick?.invoke() }
            )
        }
    }
}
