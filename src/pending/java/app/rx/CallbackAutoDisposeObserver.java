/*
 * Dispatches each signal to a supplied callback and holds its subscription in the inherited
 * AtomicReference, where the km.b.DISPOSED value marks it as finished. A callback that throws on
 * subscribe or on a value disposes the subscription and reroutes to onError. onError and
 * onComplete set the marker before their callback runs, so only the first of them is handled.
 */
package app.rx;

import em.h_2;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackAutoDisposeObserver<T> extends AtomicReference<hm.b>
        implements h_2<T>, hm.b {
    private static final long serialVersionUID = -7251123623727029452L;

    final jm.d_2<? super T> onNextConsumer;
    final jm.d_2<? super Throwable> onErrorConsumer;
    final jm.a_2 onCompleteAction;
    final jm.d_2<? super hm.b> onSubscribeConsumer;

    public CallbackAutoDisposeObserver(jm.d_2<? super T> onNextConsumer, jm.d_2<? super Throwable> onErrorConsumer, jm.a_2 onCompleteAction, jm.d_2<? super hm.b> onSubscribeConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeConsumer = onSubscribeConsumer;
    }

    @Override
    public void a(hm.b d) {
        if (km.b.f(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                im.b.b(ex);
                d.dispose();
                onError(ex);
            }
        }
    }


    @Override
    public void b(T value) {
        // Values that arrive after disposal are dropped without calling onNextConsumer.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(value);
            } catch (Throwable ex) {
                im.b.b(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    /**
     * An error that arrives after disposal goes to um.a_2.l. If the error consumer throws, both
     * throwables go there wrapped in im.a_2, so calling onError twice sends the second error to
     * um.a_2.l.
     */
    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(km.b.DISPOSED);
            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                im.b.b(ex);
                um.a_2.l(new im.a_2(e, ex));
            }
        } else {
            um.a_2.l(e);
        }
    }

    @Override
    public void onComplete() {
        // A completion after disposal is ignored silently.
        if (!isDisposed()) {
            lazySet(km.b.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                im.b.b(ex);
                um.a_2.l(ex);
            }
        }
    }

    @Override
    public void dispose() {
        km.b.a(this);
    }

    public boolean isDisposed() {
        return get() == km.b.DISPOSED;
    }
}
