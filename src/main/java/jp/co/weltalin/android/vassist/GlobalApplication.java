package jp.co.weltalin.android.vassist;

import android.content.Context;

import com.smrtbeat.SmartBeat;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.securedpreferences.SecretManager;
import jp.co.weltalin.android.vassist.data.repository.DebugConfig;
import jp.co.weltalin.android.vassist.notification.NotificationChannels;
import jp.co.weltalin.android.vassist.extra.common.versioncheck.YVersionCheckServiceReceiver;

/**
 * The app's Application class (android:name in the manifest). It readies the secured settings
 * store and the notification channels before any screen runs.
 */
public class GlobalApplication extends CommonApplication {

    public static GlobalApplication getInstance() {
        return (GlobalApplication) CommonApplication.getInstance();
    }

    /**
     * Starts crash reporting. Called once the user has accepted the terms.
     */
    public static void initSmartBeat(CommonApplication application) {
        SmartBeat.initAndStartSession(application, "YOUR_SMARTBEAT_API_KEY");
    }

    /**
     * Schedules the daily check of the app's update information.
     */
    public static void checkVersion(Context context) {
        YVersionCheckServiceReceiver.scheduleDownload(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SecretManager.init(this);
        DebugConfig.initialize(this);
        NotificationChannels.createChannels(this);
    }
}
