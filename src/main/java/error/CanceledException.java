package error;

/**
 * The user declined a step (login, permission) that a task needed.
 */
public class CanceledException extends Exception {
    public CanceledException() {
        super("canceled");
    }
}
