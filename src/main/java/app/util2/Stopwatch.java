package app.util2;

/**
 * Measures intervals with System.nanoTime. Call start first; otherwise both fields are 0 and lap
 * and elapsedNanos return the raw nanoTime value.
 */
public final class Stopwatch {

    private long startNanos;

    private long lastLapNanos;

    /**
     * Returns the nanoseconds since the previous lap, or since start for the first lap.
     */
    public long lap() {
        final long now = System.nanoTime();
        final long ret = now - lastLapNanos;
        lastLapNanos = now;
        return ret;
    }

    public Stopwatch start() {
        lastLapNanos = startNanos = System.nanoTime();
        return this;
    }

    public long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

}
