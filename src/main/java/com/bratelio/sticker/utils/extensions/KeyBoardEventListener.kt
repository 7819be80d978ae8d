/*
 * On pause, finds the activity's root content view and calls removeOnGlobalLayoutListener on its
 * view tree observer.
 */
package com.bratelio.sticker.utils.extensions

import android.app.Activity
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class KeyBoardEventListener : LifecycleObserver {
    private lateinit var activity: FragmentActivity

    private fun findContentView(activity: Activity): View {
        return activity.findViewById(android.R.id.content)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @CallSuper
    private fun onLifecyclePause() {
        // The activity field is lateinit, so this guard returns quietly while it is still unset
        // instead of throwing.
        if (!::activity.isInitialized) return
        findContentView(activity).viewTreeObserver.removeOnGlobalLayoutListener(null)
    }
}
