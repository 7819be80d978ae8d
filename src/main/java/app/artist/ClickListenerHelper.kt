/*
 * Builds click listeners that run an action only for a logged-in user, either at once or after a
 * login dialog reports success. Each public factory wraps a private handler, which launches a
 * coroutine in the activity's lifecycle scope or the fragment's view lifecycle scope and checks
 * UserCenter's login state. If the user is not logged in, the handler turns the dialog's flag
 * callback into a Boolean flow, and each true value runs the action.
 */
package app.artist

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.content.EmptyActionListener
import app.util2.Logger
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

object ClickListenerHelper {
    fun activityClickListener(
        context: AppCompatActivity,
        loginPortal: String,
        operate: () -> Unit
    ) : View.OnClickListener {
        return View.OnClickListener { v ->
            ClickListenerHelper.handleActivityClick(context, operate, loginPortal, v)
        }
    }



    /**
     * The collect callback runs synchronously on every click, before the coroutine starts and
     * whatever the login state.
     */
    fun fragmentClickListener(
        context: Fragment,
        loginPortal: String,
        collect: () -> Unit,
        operate: () -> Unit
    ) : View.OnClickListener {
        return View.OnClickListener { v ->
            ClickListenerHelper.handleFragmentClick(collect, context, operate, loginPortal, v)
        }
    }

    private fun handleFragmentClick(
        collect: () -> Unit,
        fragment: Fragment,
        operate: () -> Unit,
        loginPortal: String,
        v: View?
    ) {
        collect.invoke()
        // Tying the coroutine to the view lifecycle cancels a pending wait for the dialog once the
        // fragment's view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            if (UserCenter.getInstance().isLoggedIn()) {
                operate.invoke()
            } else {
                // Wait for the login dialog's result and run the operation only on success
                callbackFlow<Boolean> {
                    // With no attached activity, no dialog is shown, the flow never emits, and the
                    // collector stays suspended until the scope is cancelled.
                    if (fragment.activity != null) {
                        UserCenter.showLoginDialog(
                            fragment.childFragmentManager,
                            0,
                            loginPortal,
                            object : EmptyActionListener() {
                                override fun onFlagChanged(flag: Boolean) {
                                    Logger.log(
                                        "ClickListenerHelper",
                                        "setOperateAfterIsLoginCheckClickListener: back $flag"
                                    )
                                    // trySend does not suspend, so the listener can call it
                                    // directly; false flags are sent too but only logged.
                                    trySend(flag)
                                }
                            }
                        )
                    }
                    // awaitClose keeps the channel open for later callbacks, so collection never
                    // ends by itself and each repeated true flag runs operate again.
                    awaitClose {  }
                }.conflate().collect {
                    // Because of conflate, a slow collector sees only the latest flag: true
                    // quickly followed by false yields just false.
                    if (it) {
                        operate.invoke()
                    }
                }
            }
        }
    }



    private fun handleActivityClick(
        activity: AppCompatActivity,
        operate: () -> Unit,
        loginPortal: String,
        v: View?
    ) {
        activity.lifecycleScope.launch {
            if (UserCenter.getInstance().isLoggedIn()) {
                operate.invoke()
            } else {
                // Wait for the login dialog's result and run the operation only on success
                callbackFlow<Boolean> {
                    // No attachment check is needed here, since the activity itself supplies the
                    // fragment manager.
                    UserCenter.showLoginDialog(
                        activity.supportFragmentManager,
                        0,
                        loginPortal,
                        object : EmptyActionListener() {
                            override fun onFlagChanged(flag: Boolean) {
                                Logger.log(
                                    "ClickListenerHelper",
                                    "setOperateAfterIsLoginCheckClickListener: back $flag"
                                )
                                trySend(flag)
                            }
                        }
                    )
                    awaitClose {  }
                }.conflate().collect {
                    if (it) {
                        operate.invoke()
                    }
                }
            }
        }
    }
}
