package util.common;

import java.util.Objects;

import app.function.ThrowingBiConsumer;

/**
 * A class containing utility methods related to {@code Object}s.
 */
public final class CommonUtil {

    static final ThrowingBiConsumer<Object, Object> IDENTITY = new EmptyConsumer();

    /**
     *
     * @param p 整数1
     * @param q 整数2
     * @return -1: p小于q 0:p等于q 1:p大于q
     */
    public static int compareInts(int p, int q){
        // Compares instead of subtracting, because p - q can overflow, e.g. MIN_VALUE - 1 would
        // give a positive result.
        return p < q ? -1 : p > q ? 1 : 0;
    }

    public static int compareLongs(long p, long q) {
        return p < q ? -1 : p > q ? 1 : 0;
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal, and the same reference matches without calling equals.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Ensures that an object reference passed as a parameter is nor null.
     * @param reference
     * @param errorMessage 如果object reference为null，就报errorMessage错
     * @return reference
     * @receive NullPointerException if reference == null
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        // Throws NullPointerException with errorMessage when reference is null.
        return Objects.requireNonNull(reference, errorMessage);
    }

    /**
     * Ensures that an object reference passed as a parameter is >0.
     * @param reference
     * @param errorMessage 如果reference不大于0，就报errorMessage错
     * @return reference
     * @receive IllegalArgumentException if reference <=0
     */
    public static int checkPositive(int reference, String errorMessage) {
        // Zero is rejected too. The message reads like "count > 0 required but it was 0".
        if (reference <= 0) {
            throw new IllegalArgumentException(errorMessage + " > 0 required but it was " + reference);
        }
        return reference;
    }

    static final class EmptyConsumer implements ThrowingBiConsumer<Object, Object> {
    }

}
