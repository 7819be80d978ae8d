/*
 * Keeps a refresh-event bus subscription alive from create to destroy of a lifecycle owner and
 * forwards each event to the callback. The lifecycle callbacks go through the connect and
 * disconnect methods, which a caller may also invoke directly. Subscribing first clears the
 * previous composite, so these calls can repeat without stacking subscriptions.
 */
package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import event.EventBus
import bus.EventObserver
import event.RefreshEvent

class FragmentRxBusObserver(private val callback: (RefreshEvent) -> Unit) :
    DefaultLifecycleObserver {

    private var disposable: CompositeDisposable? = null

    private fun subscribe() {
        unsubscribe()
        disposable = CompositeDisposable()
        // The anonymous observer adds its disposable to the composite created just above; with a
        // null composite the disposable would go untracked.
        EventBus.getDefault().toObservable(RefreshEvent::class.java).subscribe(object : EventObserver<RefreshEvent>() {

            override fun onSubscribe(d: Disposable) {
                disposable?.add(d)
            }

            override fun onNext(msgEvent: RefreshEvent) {
                callback.invoke(msgEvent)
            }
        })
    }

    private fun unsubscribe() {
        // A null composite means there is nothing to release.
        disposable?.let {
            if (!it.isDisposed) {
                it.clear()
                it.dispose()
            }
            disposable = null
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        connectListener()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        disconnectListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun connectListener() {
        subscribe()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun disconnectListener() {
        unsubscribe()
    }
}
