/*
 * Open base that holds Twitter's identity fields; TwitterFileShareTarget inherits them and adds
 * the share.
 */
package app.share.target

import app.follow.FollowableUser
import com.style.sticker.R

open class TwitterShareTarget : FollowableUser {

    override val shortName: String = "TWT"
    override val displayName: String = "Twitter"
    override val packageName = "com.twitter.android"
    override val iconRes = R.drawable.icon_brand_twitter
}
