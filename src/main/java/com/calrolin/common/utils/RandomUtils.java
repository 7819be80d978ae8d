/*
 * Picks random ints and longs from ThreadLocalRandom in [min, max). When min >= max it returns
 * min, instead of letting ThreadLocalRandom throw for an empty range.
 */
package com.calrolin.common.utils;

import java.util.concurrent.ThreadLocalRandom;

/** Random numbers in [min, max) (max itself when min >= max). */
public final class RandomUtils {

    private RandomUtils() {
    }

    public static int nextInt(int min, int max) {
        if (min >= max) {
            return min;
        }
        return ThreadLocalRandom.current().nextInt(min, max);
    }

    public static int randomInt(int min, int max) {
        return nextInt(min, max);
    }

    public static long randomLong(long min, long max) {
        if (min >= max) {
            return min;
        }
        return ThreadLocalRandom.current().nextLong(min, max);
    }
}
