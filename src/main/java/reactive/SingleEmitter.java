package reactive;

/**
 * The emitter a PermissionTask source writes to.
 */
public interface SingleEmitter<T> extends Emitter<T> {
}
