package app.memory;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory at the time it is built: total, free (available) and used.
 */
public final class ScanResult {
    private final ByteSize total;
    private final ByteSize free;

    public ScanResult(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        this.total = new ByteSize(info.totalMem);
        this.free = new ByteSize(info.availMem);
    }

    public ByteSize getTotal() {
        return total;
    }

    public ByteSize getFree() {
        return free;
    }

    public ByteSize getUsed() {
        return total.minus(free);
    }
}
