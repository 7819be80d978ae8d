/*
 * Describes the Facebook share-story dialog feature, with its action string and minimum platform
 * version.
 */
package app.share2

import com.facebook.internal.DialogFeature

enum class ShareStoryAction(private val minVersion: Int) : DialogFeature {
    SHARE_STORY_ASSET(20170417);

    override fun getMinVersion() = minVersion

    override fun getAction() = "com.facebook.platform.action.request.SHARE_STORY"
}
