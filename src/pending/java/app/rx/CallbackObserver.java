/*
 * Holds its subscription in the inherited AtomicReference and hands a single success value or an
 * error to the matching consumer.
 */
package app.rx;

import em.l_2;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<hm.b> implements l_2<T>, hm.b {


    private static final long serialVersionUID = -7012088219455310787L;

    final jm.d_2<? super T> onSuccessConsumer;

    final jm.d_2<? super Throwable> onErrorConsumer;

    public CallbackObserver(
            jm.d_2<? super T> onSuccessConsumer,
            jm.d_2<? super Throwable> onErrorConsumer
    ) {
        this.onSuccessConsumer = onSuccessConsumer;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    public void a(hm.b d) {
        km.b.f(this, d);
    }

    /**
     * Neither onSuccess nor onError checks for earlier disposal. Each sets km.b.DISPOSED first and
     * then calls its consumer. A consumer that throws goes to um.a_2.l, and on the error path it
     * is wrapped together with the original error in im.a_2.
     */
    @Override
    public void onSuccess(T value) {
        lazySet(km.b.DISPOSED);
        try {
            onSuccessConsumer.accept(value);
        } catch (Throwable ex) {
            im.b.b(ex);
            um.a_2.l(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        lazySet(km.b.DISPOSED);
        try {
            onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            im.b.b(ex);
            um.a_2.l(new im.a_2(e, ex));
        }
    }

    @Override
    public void dispose() {
        km.b.a(this);
    }
}
