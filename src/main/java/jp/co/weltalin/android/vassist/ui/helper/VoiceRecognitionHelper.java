package jp.co.weltalin.android.vassist.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Tells the settings screen whether the charging notification can be shown right away when its
 * switch is turned on: that is while the device is charging (or full on the charger), the same
 * state in which the battery check service shows it.
 */
public class VoiceRecognitionHelper {

    public boolean canEnable(Context context) {
        // ACTION_BATTERY_CHANGED is sticky: a null receiver just reads the last broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
