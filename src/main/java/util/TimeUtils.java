/*
 * Reads the wall clock through System.currentTimeMillis; now and currentMillis return the same
 * value.
 */
package util;

/**
 * Wall-clock time in milliseconds.
 */
public class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long elapsedSince(long start) {
        // This is a wall-clock difference, so it turns negative if the clock is set back; a start
        // of 1000 with now at 4500 gives 3500.
        return now() - start;
    }
}
