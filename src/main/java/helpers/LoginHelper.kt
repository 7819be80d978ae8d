package helpers

import androidx.fragment.app.FragmentActivity
import app.content.ActionListener
import com.calrolin.uc.UserCenter
import io.reactivex.Observable

/**
 * Sign-in for a screen: a signed-in user passes at once, otherwise the login dialog opens and the
 * result tag of a finished sign-in is emitted; a closed dialog completes without a value.
 */
object LoginHelper {
    @JvmStatic
    fun isLoggedIn(): Boolean = UserCenter.getInstance().isLoggedIn()

    @JvmStatic
    fun login(activity: FragmentActivity): Observable<String> {
        if (isLoggedIn()) {
            return Observable.just("")
        }
        return Observable.create { emitter ->
            UserCenter.showLoginDialog(activity.supportFragmentManager, 0, "PackDetail", object : ActionListener {
                override fun onTypeSelected(type: String) {
                    emitter.onNext(type)
                    emitter.onComplete()
                }

                override fun onFlagChanged(isActive: Boolean) {}

                override fun onIndexChanged(index: Int) {
                    emitter.onComplete()
                }
            })
        }
    }
}
