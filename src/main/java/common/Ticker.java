package common;

/**
 * A time source; returns a time value as a {@code long}.
 *
 */
public abstract class Ticker {
    /**
     * Constructor for use by subclasses.
     */
    protected Ticker() {
    }

    /**
     * Returns the current time value of this ticker.
     */
    public abstract long read();

    /**
     * A ticker that reads the current time from {@link TimeSource}.
     *
     */
    private static final Ticker SYSTEM_TICKER = new Ticker() {
        @Override
        public long read() {
            // Each call reads the current value; nothing is cached.
            return TimeSource.currentTime();
        }
    };
    
    /**
     * Returns the shared ticker that reads the current time from {@link TimeSource}.
     *
     * @return 返回ticker
     */
    public static Ticker systemTicker() {
        // The ticker holds no state, so one shared instance serves all callers.
        return SYSTEM_TICKER;
    }

}
