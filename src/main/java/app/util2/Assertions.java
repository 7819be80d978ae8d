/*
 * Soft assertions: a failed check logs under "ASSERTION-FAILED" with a new Exception, whose stack
 * trace records the calling site, and execution then continues without throwing.
 */
package app.util2;

public final class Assertions {

    public static void fail(String summary) {
        if (summary == null) {
            summary = "invoke trace";
        }
        Logger.logException("ASSERTION-FAILED", summary, new Exception(summary));
    }

    public static void check(boolean condition, String summary) {
        if (!condition) {
            fail(summary);
        }
    }

    public static void checkNull(Object obj) {
        // Passes only when obj is null and logs when it is not, the reverse of checkNotNull.
        check(obj == null, null);
    }

    public static void checkTrue(boolean cond) {
        check(cond, null);
    }

    public static void checkNotBlank(String s) {
        // Whitespace-only strings count as blank. A null input is logged as "value = null".
        check(s != null && s.trim().length() != 0, "value = " + s);
    }

    public static void checkNotNull(Object obj) {
        check(obj != null, null);
    }

}
