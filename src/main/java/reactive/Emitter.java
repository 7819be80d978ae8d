package reactive;

/**
 * Receives the values of a PermissionTask.
 */
public interface Emitter<T> extends io.reactivex.Emitter<T> {
}
