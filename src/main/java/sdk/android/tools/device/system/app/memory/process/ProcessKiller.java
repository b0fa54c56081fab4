package sdk.android.tools.device.system.app.memory.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import java.util.Collections;

import app.memory.process.CallbackDispatcher;
import app.memory.process.KillCallback;
import app.memory.process.ProcessKillerThread;
import app.memory.process.RunningAppsGetter;

/**
 * Kills the background processes RunningAppsGetter picks, sparing this app's own, on a
 * ProcessKillerThread; the callback hears the killed names on the main looper.
 */
public final class ProcessKiller {
    private final Context context;

    public ProcessKiller(Context context) {
        this.context = context;
    }

    public void kill(KillCallback callback) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        new ProcessKillerThread(new RunningAppsGetter(activityManager, context.getPackageManager()), activityManager,
                new CallbackDispatcher(new Handler(context.getMainLooper()), callback),
                Collections.singletonList(context.getPackageName())).start();
    }
}
