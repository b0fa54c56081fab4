/*
 * Immutable byte count whose arithmetic returns new instances.
 */
package app.memory;

import kotlin.jvm.internal.Intrinsics;

public final class ByteSize {

    public final ByteSize minus(ByteSize byteSize) {
        Intrinsics.checkNotNullParameter(byteSize, "byteSize");
        return new ByteSize(this.bytes - byteSize.bytes);
    }

    private final long bytes;

    public ByteSize(long bytes) {
        this.bytes = bytes;
    }

    public final int percentOf(ByteSize byteSize) {
        Intrinsics.checkNotNullParameter(byteSize, "byteSize");
        // Integer percent, truncated toward zero: 512 of 2048 gives 25. A zero divisor gives a
        // non-finite double, which the cast turns into 0 or an int extreme.
        return (int) ((((double) this.bytes) / ((double) byteSize.bytes)) * 100);
    }
}
