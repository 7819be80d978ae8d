package com.bratelio.sticker.utils.extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import rx.disposables.a_2
import rx.disposables.b
import event.EventBus
import bus.EventObserver
import event.RefreshEvent

/**
 * Keeps a RefreshEvent subscription alive from the owner's onCreate until its onDestroy.
 */
class ActivityRxBusObserver(private val onNext: (RefreshEvent) -> Unit) : DefaultLifecycleObserver {

    private var disposable: a_2? = null

    private fun subscribe() {
        // Clears any earlier holder first, so a repeated subscribe does not leave one orphaned.
        unsubscribe()
        // Assigned before attaching the observer because onSubscribe hands its handle to
        // disposable; with a null holder, the safe call would drop it.
        disposable = a_2()
        EventBus.getDefault().toObservable(RefreshEvent::class.java).c(RxBusSubscriber(onNext))
    }

    private fun unsubscribe() {
        disposable?.let {
            if (!it.f()) {
                it.d()
                it.dispose()
            }
            // Cleared in both branches, so the next subscribe always starts from a new holder.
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

    inner class RxBusSubscriber(
        private val callback: (RefreshEvent) -> Unit
    ) : EventObserver<RefreshEvent>() {

        override fun onSubscribe(d: b) {
            disposable?.b(d)
        }

        override fun onNext(msgEvent: RefreshEvent) {
            callback.invoke(msgEvent)
        }
    }
}
