package gb

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Whether the login dialog offers to go on without an account (remote config
 * "anonymous_login_enabled", off by default).
 */
object AnonymousLoginConfig {
    @JvmStatic
    fun isEnabled(): Boolean = FirebaseRemoteConfig.getInstance().getBoolean("anonymous_login_enabled")
}
