package reactive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A chain of steps (login, permission, transfer) run one after another on RxJava. A step emits
 * values through its emitter; a step's error, or a consumer throwing, ends the chain in onError.
 */
public class PermissionTask {

    /**
     * A step: writes its values to the emitter, now or later.
     */
    public interface Source {
        @SuppressWarnings("rawtypes")
        void subscribe(SingleEmitter emitter) throws Exception;
    }

    private final Observable<Object> observable;

    private PermissionTask(Observable<Object> observable) {
        this.observable = observable;
    }

    public static PermissionTask create(Source source) {
        return new PermissionTask(Observable.create(e -> source.subscribe(new SingleEmitter<Object>() {
            @Override
            public void onNext(Object value) {
                e.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                e.onError(error);
            }

            @Override
            public void onComplete() {
                e.onComplete();
            }
        })));
    }

    public static PermissionTask just(Object value) {
        return new PermissionTask(Observable.just(value));
    }

    /**
     * Runs first, then second once first completes.
     */
    public static PermissionTask combine(PermissionTask first, PermissionTask second) {
        return new PermissionTask(Observable.concat(first.observable, second.observable));
    }

    public Disposable subscribe(Consumer<Object> onNext, Consumer<Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }
}
