/*
 * Subscribes a callback to refresh events from the bus when the owner is created, and disposes
 * that subscription when the owner is destroyed. The inner subscriber hands its disposable to the
 * shared composite from onSubscribe, so the composite must exist before subscribe is called.
 */
package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import event.EventBus
import bus.EventObserver
import event.RefreshEvent

class ActivityRxBusObserver(private val onNext: (RefreshEvent) -> Unit) : DefaultLifecycleObserver {

    private var disposable: CompositeDisposable? = null

    private fun subscribe() {
        // Drops any earlier subscription, so a repeated create never delivers each event twice.
        unsubscribe()
        disposable = CompositeDisposable()
        EventBus.getDefault().toObservable(RefreshEvent::class.java).subscribe(RxBusSubscriber(onNext))
    }

    private fun unsubscribe() {
        disposable?.let {
            if (!it.isDisposed) {
                it.clear()
                it.dispose()
            }
            disposable = null
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        subscribe()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        unsubscribe()
    }

    /**
     * It is an inner class so that onSubscribe can reach the outer composite.
     */
    inner class RxBusSubscriber(
        private val callback: (RefreshEvent) -> Unit
    ) : EventObserver<RefreshEvent>() {

        override fun onSubscribe(d: Disposable) {
            disposable?.add(d)
        }

        override fun onNext(msgEvent: RefreshEvent) {
            callback.invoke(msgEvent)
        }
    }
}
