/*
 * Ties a MediaContentObserver, built from onChange, to the fragment's lifecycle: it is registered
 * for uri and all descendant URIs when the lifecycle reaches created, and unregistered when it is
 * destroyed.
 */
package com.bratelio.sticker.moudle.maker.gallery

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.AppContext
import app.gallery2.MediaContentObserver

fun Fragment.mixinMediaObserver(uri: Uri, onChange: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        // The observer is only built on first access, which is the first onCreate.
        private val contentObserverLazy = lazy { MediaContentObserver(onChange) }
        private val contentObserver by contentObserverLazy

        override fun onCreate(owner: LifecycleOwner) {
            // Unregistering first leaves at most one registration of this observer.
            AppContext.getContext().contentResolver.unregisterContentObserver(contentObserver)
            AppContext.getContext().contentResolver.registerContentObserver(uri, true, contentObserver)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            AppContext.getContext().contentResolver.unregisterContentObserver(contentObserver)
        }
    })
}
