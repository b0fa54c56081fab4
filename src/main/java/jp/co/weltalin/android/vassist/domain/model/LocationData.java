/*
 * Holds an immutable latitude and longitude pair with value equality, so equal coordinates compare
 * equal and hash alike; the no-argument constructor gives 0.0, 0.0.
 */
package jp.co.weltalin.android.vassist.domain.model;

public final class LocationData {
    private final double latitude;
    private final double longitude;

    public LocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    /**
     * Exactly 0.0 in either coordinate counts as no position, so (0.0, 10.0) returns false just
     * like the default instance.
     */
    public final boolean hasCoordinates() {
        return this.latitude != 0.0D && this.longitude != 0.0D;
    }

    // Default-arguments constructor: each set bit in mask replaces that argument with 0.0
    public LocationData(double latitude, double longitude, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0D : latitude, (mask & 2) != 0 ? 0.0D : longitude);
    }

    public LocationData() {
        // Mask 3 sets bits 1 and 2, so both arguments become 0.0 whatever is passed.
        this(0.0D, 0.0D, 3, (kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LocationData) {
                LocationData other = (LocationData) o;
                // Double.compare, unlike ==, counts NaN equal to NaN and 0.0 different from -0.0,
                // in line with the bit patterns hashCode uses.
                if (Double.compare(this.latitude, other.latitude) == 0 && Double.compare(this.longitude, other.longitude) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long latitudeBits = Double.doubleToLongBits(this.latitude);
        long longitudeBits = Double.doubleToLongBits(this.longitude);
        // Folds each double's 64 bits into 32 by XOR of its high and low halves, then combines
        // them as latitude times 31 plus longitude.
        return (int) (latitudeBits ^ latitudeBits >>> 32) * 31
                + (int) (longitudeBits ^ longitudeBits >>> 32);
    }

    @Override
    public String toString() {
        return "LocationData(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }

}
