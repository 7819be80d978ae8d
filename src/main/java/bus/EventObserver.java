package bus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.util2.Logger;

/**
 * A bus subscriber: override onSubscribe (or a) to keep the Disposable, and onNext, b or onEvent
 * to handle events; onNext calls b, which calls onEvent. Errors are logged.
 */
public abstract class EventObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        a(d);
    }

    public void a(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        b(t);
    }

    public void b(T t) {
        onEvent(t);
    }

    public void onEvent(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.warn("EventObserver", "event stream failed", e);
    }

    @Override
    public void onComplete() {
    }
}
