package event;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The process event bus: post an event, observe events of a type. Events reach subscribers on the
 * posting thread; only subscribers present at the time of the post get it.
 */
public final class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /** Also read as {@code EventBus.instance} from Kotlin. */
    public static final EventBus instance = DEFAULT;

    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private Handler handler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public static EventBus get() {
        return DEFAULT;
    }

    public void post(Object event) {
        if (event != null) {
            subject.onNext(event);
        }
    }

    /** Posts from the main thread after {@code delayMillis}. */
    public void postDelayed(final Object event, long delayMillis) {
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(() -> post(event), delayMillis);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return subject.ofType(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return subject.ofType(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return subject.ofType(type);
    }

    public <T> Observable<T> register(Class<T> type) {
        return subject.ofType(type);
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }
}
