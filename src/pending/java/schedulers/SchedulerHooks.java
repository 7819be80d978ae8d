package schedulers;

import core.Scheduler;

import exceptions.Exceptions;

import java.util.Objects;
import java.util.concurrent.Callable;

import functions.Function;

/**
 * Applies the optional hooks used when creating and wrapping schedulers.
 */
public final class SchedulerHooks {
    /**
     * volatile lets each call see the latest hook without locking. Callers read it once into a
     * local, so a concurrent change can't alter it between the null check and the call.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> onCallableScheduler;
    private static volatile Function<Scheduler, Scheduler> onScheduler;

    /**
     * Any throwable from the hook, checked or not, is rethrown through Exceptions.propagate.
     */
    static <T, R> R applyHook(Function<T, R> hook, T value) {
        try {
            return hook.apply(value);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> hook,
                                       Callable<Scheduler> c) {
        Scheduler s = applyHook(hook, c);
        // A hook returning null is rejected with the same message as a callable returning null.
        if (s == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return s;
    }

    static Scheduler callDirect(Callable<Scheduler> c) {
        // The null check's exception is thrown inside the try, so it also passes through
        // Exceptions.propagate.
        try {
            Scheduler s = c.call();
            if (s == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return s;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Create the default Scheduler with the provided callable, applying
     * the onCallableScheduler hook if set.
     *
     * @param c the callable to call to create the Scheduler
     * @return the Scheduler returned by the hook (if set) or the direct call
     * on the callable
     */
    public static Scheduler createScheduler(Callable<Scheduler> c) {
        Objects.requireNonNull(c, "scheduler == null");
        Function<Callable<Scheduler>, Scheduler> f = onCallableScheduler;
        if (f == null) {
            return callDirect(c);
        }
        return applyCallableHook(f, c);
    }

    /**
     * Wrap the given base scheduler with the onScheduler hook if set.
     *
     * @param scheduler the default base scheduler to wrap or decorate
     * @return the scheduler instance returned by the onScheduler hook or
     * just the given scheduler
     */
    public static Scheduler wrapScheduler(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler == null");
        Function<Scheduler, Scheduler> f = onScheduler;
        if (f == null) {
            return scheduler;
        }
        // The onScheduler result is returned as is, with no null check.
        return applyHook(f, scheduler);
    }
}
