package timer;

/** Nanosecond stopwatch: lap() gives the time since the previous lap (or start). */
public class StopWatch {

    private long startNanos;
    private long lastLapNanos;
    private boolean started;

    public void start() {
        startNanos = System.nanoTime();
        lastLapNanos = startNanos;
        started = true;
    }

    /** Nanoseconds since the previous lap or start, 0 before start. */
    public long lap() {
        if (!started) {
            return 0L;
        }
        long now = System.nanoTime();
        long lap = now - lastLapNanos;
        lastLapNanos = now;
        return lap;
    }

    /** Nanoseconds since start, 0 before start. */
    public long total() {
        return started ? System.nanoTime() - startNanos : 0L;
    }
}
