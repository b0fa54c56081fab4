package jp.co.weltalin.android.vassist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.smrtbeat.SmartBeat;

import java.util.Properties;

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary;
import jp.co.weltalin.android.common.AnalyticsServer;
import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.securedpreferences.SecretManager;
import jp.co.weltalin.android.vassist.data.repository.DebugConfig;
import jp.co.weltalin.android.vassist.notification.NotificationChannels;
import jp.co.weltalin.android.vassist.extra.common.versioncheck.YVersionCheckServiceReceiver;
import jp.co.weltalin.android.yas.core.YASLogManager;
import jp.co.weltalin.android.yas.useractionlogger.UserActionLogger;
import jp.co.weltalin.android.yssens2.SensorFacade;
import jp.co.weltalin.android.vassist.data.repository.FeatureGate2;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.model.receiver.BatteryChangedReceiver;
import jp.co.weltalin.android.vassist.presentation.model.receiver.CronGetWeatherReceiver;
import jp.co.weltalin.android.vassist.presentation.model.receiver.DailyLogReceiver;
import jp.co.weltalin.android.vassist.presentation.model.receiver.ScreenOnReceiver;
import jp.co.weltalin.android.vassist.presentation.model.updater.UpdateScheduler;

/**
 * The app's Application class (android:name in the manifest). It readies the secured settings
 * store and the notification channels before any screen runs, and starts the background jobs.
 */
public class GlobalApplication extends CommonApplication {

    /** Registered while the screen is on (ScreenOnReceiver switches it); null while off. */
    private BatteryChangedReceiver batteryReceiver;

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

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(new ScreenOnReceiver(), screenFilter);
        registerBatteryReceiver();
        DailyLogReceiver.start(this);
        new CronGetWeatherReceiver(this).scheduleNext();
        AppPreferences config = AppPreferences.getInstance();
        new UpdateScheduler(this, config, new FeatureGate2(config)).checkAndStartUpdate();
        startAnalytics();
    }

    /**
     * Starts the user-action logger, the ad cookie and the YSSens SDKs (the YAS logger and the
     * launch hooks start from their content providers). The analytics server setting, when
     * given, points the YAS and YSSens beacons at that server through their own switches.
     */
    private void startAnalytics() {
        String server = AnalyticsServer.host();
        if (server != null) {
            YASLogManager.getInstance().setBeaconServer(server, AnalyticsServer.isSecure());
        }
        UserActionLogger.init(this, "YOUR_TRACKING_TOKEN", new Properties());
        YJACookieLibrary.init(this, false);
        Properties sensorConfig = new Properties();
        // The app's own space id, numeric as the SDK requires; callers that pass a placeholder
        // fall back to it.
        sensorConfig.setProperty("CONFIG_KEY_APP_SPACEID", "0");
        if (server != null) {
            sensorConfig.setProperty("CONFIG_KEY_YQL_SERVER_PRODUCTION", server);
            sensorConfig.setProperty("CONFIG_KEY_SECURE_TRANSPORT", AnalyticsServer.isSecure() ? "1" : "0");
        }
        SensorFacade.getInstance().start(this, sensorConfig);
    }

    /**
     * Listens for battery changes; a second call while registered does nothing.
     */
    public void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryChangedReceiver();
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }
}
