/*
 * Fills in and wires up an author block on detail screens: nickname, avatar, follow button and a
 * verified-user mark. setPgcInfo runs its work in a coroutine on the main dispatcher, fills the
 * views from a User, and then attaches click handlers. A follow click toggles the follow state
 * through UserFollowHelper and calls updateFollow to redraw the button. An avatar or nickname
 * click opens the user's profile and logs an analytics event. updateFollow can also be called on
 * its own to refresh the button from the current follow state.
 */
package sticker.helper

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.analytics3.AnalyticsParams
import app.artist.ClickListenerHelper
import app.AppContext
import app.config.ConfigLoader
import app.content.ContentOpener
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ViewUtils
import app.util2.Logger
import analytics2.EventTracker
import com.facebook.drawee.view.SimpleDraweeView
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.style.sticker.R
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object PgcHelper {
    private const val TAG = "PgcHelper"
    private val scope = MainScope()

    /**
     * Returns at once when the context is no longer usable; otherwise all view changes run later
     * on the main thread, after this call has returned.
     */
    fun setPgcInfo(context: Context, avatarView: SimpleDraweeView,
        pgcFollow: TextView,
        pgcNickname: TextView,
        user: User
    ) {
        if (ViewUtils.isContextInvalid(context)) return

        GlobalScope.launch(Dispatchers.Main) {
            try {
                Logger.d(TAG, "pgc user info = $user")

                pgcNickname.text = user.name
                ImageLoader.loadAvatarWithFallback(avatarView, user.photoUrl, user.name)
                pgcFollow.visibility = View.VISIBLE
                // The VISIBLE set just before may be replaced with INVISIBLE here when the user is
                // the signed-in user.
                updateFollow(context, pgcFollow, user)

                // The refer string tags both the follow toggle and the analytics event name; for
                // example, a pack details screen logs PackDetail_User_Click.
                val refer = if (context is StylePackDetailsActivity) "PackDetail" else "StickerDetail"

                // The button is redrawn right after the toggle so that its text and colour match
                // the new state.
                val onFollowClick = {
                    UserFollowHelper.toggleFollow(user, refer)
                    updateFollow(context, pgcFollow, user)
                }
                // When the config value equals 1, clicks go through ClickListenerHelper with the
                // activity and "PgcList". This path casts the context to AppCompatActivity. If
                // that cast throws, the catch below logs the error and the avatar and nickname
                // listeners are never attached.
                if (ConfigLoader.instance.isPgcFollowLoginStateCheckOpen == 1L) {
                    pgcFollow.setOnClickListener(
                        ClickListenerHelper.activityClickListener(context as AppCompatActivity, "PgcList") {
                            onFollowClick()
                        }
                    )
                } else {
                    pgcFollow.setOnClickListener {
                        onFollowClick()
                    }
                }

                // The avatar and the nickname share this handler, so both open the same profile
                // and log the same event.
                val onUserClick = { view: View ->
                    ContentOpener.openUserProfile(context, user, refer)
                    EventTracker.logEventWithParams("${refer}_User_Click",
                        AnalyticsParams().addUserAuthor(user))
                }
                avatarView.setOnClickListener {
                    onUserClick(it)
                }
                pgcNickname.setOnClickListener {
                    onUserClick(it)
                }


            } catch (e: Exception) {
                Logger.e(TAG, "pgc user error ", e)
            }
        }
    }

    /**
     * A null view is ignored. Passing false clears the end-of-text drawable, removing any mark set
     * earlier.
     */
    fun setVUserFlag(pgcName: TextView?, isPgcUser: Boolean) {
        Logger.d(TAG, "pgc user flag try add")
        if (pgcName != null) {
            pgcName.setCompoundDrawablesWithIntrinsicBounds(
                null, null, if (isPgcUser) ContextCompat.getDrawable(AppContext.context, R.drawable.icon_pl_vuser) else null, null)
            Logger.d(TAG, "pgc user flag added")
        }
    }

    /**
     * Any exception while reading the follow state or strings is only logged, and whatever was
     * already applied to the button stays.
     */
    fun updateFollow(context: Context, pgcFollow: TextView, user: User) {
        Logger.d(TAG, "updateFollow: ${UserFollowHelper.isFollowing(user)}")
        try {
            // The follow button is hidden on the current user's own profile
            pgcFollow.visibility = if (StringUtils.equalsText(UserCenter.instance.userId, user.id)) View.INVISIBLE else View.VISIBLE
            // Each follow state gets its own label string and its own text colour.
            if (UserFollowHelper.isFollowing(user)) {
                pgcFollow.text = context.getString(R.string.user_following)
                pgcFollow.setTextColor(Color.parseColor("#FF999999"))

            } else {
                pgcFollow.text = context.getString(R.string.user_follow)
                pgcFollow.setTextColor(Color.parseColor("#FF5DA8FF"))
            }
        } catch (e: Exception) {
            Logger.e(TAG, "pgc user error ", e)
        }
    }
}
