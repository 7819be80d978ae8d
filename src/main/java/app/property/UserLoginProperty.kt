package app.property

import app.cache.CacheProperty
import com.calrolin.uc.UserCenter

/**
 * The "user_login" user property: whether the user is signed in (the application may set another
 * getter); update and refresh report it again when it changed.
 */
object UserLoginProperty : CacheProperty<Boolean>("user_login", { UserCenter.getInstance().isLoggedIn }) {

    fun update() = updateIfChanged()

    fun refresh() = updateIfChanged()
}
