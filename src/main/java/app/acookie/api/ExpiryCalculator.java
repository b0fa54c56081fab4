/*
 * Picks a random expiry time in seconds between eight and twelve hours after a given instant.
 */
package app.acookie.api;

final public class ExpiryCalculator {
    public static final ExpiryCalculator instance = new ExpiryCalculator();

    public long calculateExpiry(long epochSeconds) {
        // taken from the range of 8 to 12 hours after epochSeconds
        kotlin.ranges.LongRange expiryAdjustRange = new kotlin.ranges.LongRange(epochSeconds + 8 * 3600, epochSeconds + 12 * 3600);

        // The inclusive range holds 14401 values, and shuffling builds the whole list before the
        // first element is taken. With epochSeconds 1000 the result is one of 29800 to 44200.
        return ((Number) kotlin.collections.CollectionsKt.first(kotlin.collections.CollectionsKt.shuffled(expiryAdjustRange))).longValue();
    }

    /**
     * When the lowest bit of mask is set, the passed epochSeconds is ignored and the current time
     * in seconds is used instead.
     */
    public static long calculateExpiryDefault(ExpiryCalculator expiryCalculator, long epochSeconds, int mask) {
        if ((mask & 1) != 0) {
            epochSeconds = System.currentTimeMillis() / 1000;
        }
        return expiryCalculator.calculateExpiry(epochSeconds);
    }
}
