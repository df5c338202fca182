package common;

/**
 * The time source that {@link Ticker#systemTicker()} reads: the JVM's monotonic nanosecond clock.
 */
final class TimeSource {

    private TimeSource() {
    }

    static long currentTime() {
        return System.nanoTime();
    }
}
